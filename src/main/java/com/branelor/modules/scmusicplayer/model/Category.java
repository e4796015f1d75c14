/*
 * Holds one category's fields and its track list, and passes them between components as a
 * Parcelable.
 */
package com.branelor.modules.scmusicplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A music category of a page: title, colours (-1922 = not set), image and tracks.
 */
public class Category implements Parcelable {
    private final String categoryId;
    private final String pageId;
    private final String title;
    private final int textColor;
    private final int backgroundColor;
    private final String imageName;
    private final String imagePath;
    /**
     * Not a constructor argument; starts empty and is filled by setTracks or, when unparcelled, by
     * createFromParcel.
     */
    private ArrayList<MutableMediaMetadata> tracks = new ArrayList<>();

    public Category(String categoryId, String pageId, String title, int textColor, int backgroundColor,
                    String imageName, String imagePath) {
        this.categoryId = categoryId;
        this.pageId = pageId;
        this.title = title;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.imageName = imageName;
        this.imagePath = imagePath;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getPageId() {
        return pageId;
    }

    public String getTitle() {
        return title;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getImageName() {
        return imageName;
    }

    public String getImagePath() {
        return imagePath;
    }

    /**
     * Returns the stored list itself, so a caller changing it changes this category's tracks.
     */
    public ArrayList<MutableMediaMetadata> getTracks() {
        return tracks;
    }

    public void setTracks(List<MutableMediaMetadata> tracks) {
        // Copies the given list, so later changes to the caller's list do not reach this category.
        this.tracks = new ArrayList<>(tracks);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write order must equal the read order in createFromParcel: three strings, two ints, two
        // strings, then the tracks; adding a field means changing both.
        out.writeString(categoryId);
        out.writeString(pageId);
        out.writeString(title);
        out.writeInt(textColor);
        out.writeInt(backgroundColor);
        out.writeString(imageName);
        out.writeString(imagePath);
        out.writeTypedList(tracks);
    }

    @Override
    public int describeContents() {
        // 0: no file descriptors are written.
        return 0;
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so these reads follow the write order above.
            Category category = new Category(in.readString(), in.readString(), in.readString(), in.readInt(),
                    in.readInt(), in.readString(), in.readString());
            // Tracks are read last, matching writeTypedList at the end of writeToParcel.
            category.tracks = in.createTypedArrayList(MutableMediaMetadata.CREATOR);
            return category;
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
