package com.branelor.modules.scmusicplayer.list;

import com.branelor.modules.scmusicplayer.model.MutableMediaMetadata;

/**
 * Swipes on a playlist row: to the right adds the track to favourites, to the left removes it.
 */
public interface PlaylistCallback {
    void onFavoriteChanged(MutableMediaMetadata metadata);

    void onTrackRemoved(MutableMediaMetadata metadata, int position);
}
