/*
 * Keeps one track and moves it across a Parcel. writeToParcel writes the five string keys in KEYS,
 * then the fields in a fixed order, and CREATOR reads them back in exactly that order. Only those
 * five metadata strings survive the trip, and any other metadata entry is dropped. playlistId and
 * type are set after construction, so CREATOR restores them by direct assignment once the object
 * exists.
 */
package com.branelor.modules.scmusicplayer.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.MediaMetadataCompat;

/**
 * One track of a page: its media metadata, the page and category (list) it belongs to, the
 * favourites list it was loaded from (playlist id, null outside favourites), the favourite type
 * (1 = favourite), whether it is free and whether its audio file is on the device (source).
 */
public class MutableMediaMetadata implements Parcelable {
    /**
     * Must not be null: getMediaId and writeToParcel both read from it without a check.
     */
    private final MediaMetadataCompat metadata;
    private final String pageId;
    private final String listId;
    private final String source;
    private final boolean free;
    private final boolean local;
    /**
     * Stays null and type stays 0 until the setters run, and both are carried through the parcel.
     */
    private String playlistId;
    private int type;

    public MutableMediaMetadata(MediaMetadataCompat metadata, String pageId, String listId, String source,
                                boolean free, boolean local) {
        this.metadata = metadata;
        this.pageId = pageId;
        this.listId = listId;
        this.source = source;
        this.free = free;
        this.local = local;
    }

    public MediaMetadataCompat getMetadata() {
        return metadata;
    }

    public String getMediaId() {
        return metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
    }

    public String getPageId() {
        return pageId;
    }

    public String getListId() {
        return listId;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSource() {
        return source;
    }

    public boolean isFree() {
        return free;
    }

    public boolean isLocal() {
        return local;
    }

    /**
     * Sets the parcel layout for both directions. writeToParcel and CREATOR walk this same array,
     * so adding or reordering a key keeps them in step, while any key left out is lost when
     * parcelled.
     */
    private static final String[] KEYS = {MediaMetadataCompat.METADATA_KEY_MEDIA_ID, MediaMetadataCompat.METADATA_KEY_TITLE,
            MediaMetadataCompat.METADATA_KEY_ARTIST, MediaMetadataCompat.METADATA_KEY_ALBUM,
            MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI};

    @Override
    public void writeToParcel(Parcel out, int flags) {
        for (String key : KEYS) out.writeString(metadata.getString(key));
        out.writeString(pageId);
        out.writeString(listId);
        out.writeString(source);
        // Booleans go as ints 1 or 0, and CREATOR turns them back with == 1.
        out.writeInt(free ? 1 : 0);
        out.writeInt(local ? 1 : 0);
        out.writeString(playlistId);
        out.writeInt(type);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<MutableMediaMetadata> CREATOR = new Creator<MutableMediaMetadata>() {
        @Override
        public MutableMediaMetadata createFromParcel(Parcel in) {
            MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
            for (String key : KEYS) builder.putString(key, in.readString());
            // Java evaluates the arguments left to right, so the three readString calls fill
            // pageId, listId and source, and the two readInt calls fill free and local, matching
            // the write order at 101 to 105.
            MutableMediaMetadata track = new MutableMediaMetadata(builder.build(), in.readString(), in.readString(),
                    in.readString(), in.readInt() == 1, in.readInt() == 1);
            // Private fields are reachable from this nested class. These two reads must follow the
            // constructor's reads to mirror the writes at 106 and 107.
            track.playlistId = in.readString();
            track.type = in.readInt();
            return track;
        }

        @Override
        public MutableMediaMetadata[] newArray(int size) {
            return new MutableMediaMetadata[size];
        }
    };
}
