/*
 * Stand-in for the support library's MediaMetadataCompat: a track's text and number values by key,
 * with the obfuscated (c) and real getter names this app calls, built through Builder.
 */
package android.support.v4.media;

import android.os.Bundle;

public class MediaMetadataCompat {
    public static final String METADATA_KEY_MEDIA_ID = "android.media.metadata.MEDIA_ID";
    public static final String METADATA_KEY_TITLE = "android.media.metadata.TITLE";
    public static final String METADATA_KEY_ARTIST = "android.media.metadata.ARTIST";
    public static final String METADATA_KEY_ALBUM = "android.media.metadata.ALBUM";
    public static final String METADATA_KEY_ALBUM_ART_URI = "android.media.metadata.ALBUM_ART_URI";

    private final Bundle values;

    MediaMetadataCompat(Bundle values) {
        this.values = values;
    }

    public String getString(String key) {
        CharSequence value = values.getCharSequence(key);
        return value != null ? value.toString() : null;
    }

    /** getString */
    public String c(String key) {
        return getString(key);
    }

    public static class Builder {
        private final Bundle values = new Bundle();

        public Builder putString(String key, String value) {
            values.putCharSequence(key, value);
            return this;
        }

        public MediaMetadataCompat build() {
            return new MediaMetadataCompat(new Bundle(values));
        }
    }
}
