package com.branelor.modules.scmusicplayer.list;

/**
 * A screen showing a playlist.
 */
public interface PlaylistView extends PlaylistCallback {
    void onAutoPlay(boolean forcePlay);
}
