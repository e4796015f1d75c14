/*
 * A parcelable record of one photo, written to and read from a Parcel field by field in the same
 * order, whose equality and hash depend only on the path.
 */
package com.branelor.modules.scphotoprintingservice.mosaic;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo of an order: its file path, caption and title. Two entries are equal when their
 * paths are.
 */
public class ImgMetadata implements Parcelable {
    public String path;
    public String caption;
    public String title;

    public ImgMetadata() {
    }

    /**
     * Must read path, caption and title in the order writeToParcel writes them; changing one order
     * without the other shifts the values between fields.
     */
    protected ImgMetadata(Parcel in) {
        path = in.readString();
        caption = in.readString();
        title = in.readString();
    }

    public static final Creator<ImgMetadata> CREATOR = new Creator<ImgMetadata>() {
        @Override
        public ImgMetadata createFromParcel(Parcel in) {
            return new ImgMetadata(in);
        }

        @Override
        public ImgMetadata[] newArray(int size) {
            return new ImgMetadata[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(caption);
        dest.writeString(title);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImgMetadata)) return false;
        String other = ((ImgMetadata) o).path;
        // Two null paths count as equal, and caption and title are ignored, so the same file with
        // different text is one entry to equals and collections.
        return path == null ? other == null : path.equals(other);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null path hashes to 0.
        return path == null ? 0 : path.hashCode();
    }
}
