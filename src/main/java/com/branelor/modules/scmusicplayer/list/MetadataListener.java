package com.branelor.modules.scmusicplayer.list;

import com.branelor.modules.scmusicplayer.model.MutableMediaMetadata;

/**
 * Told which track is now playing (null: none).
 */
public interface MetadataListener {
    void setNowPlaying(MutableMediaMetadata metadata, boolean isPlaying);
}
