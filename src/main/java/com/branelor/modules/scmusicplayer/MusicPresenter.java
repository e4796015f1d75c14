package com.branelor.modules.scmusicplayer;

import com.branelor.modules.scmusicplayer.model.MutableMediaMetadata;

/**
 * Loads a music screen's data and keeps the playing track's favourite state.
 */
public interface MusicPresenter {
    void loadData();

    void toggleFavourite(MutableMediaMetadata metadata);

    void updateTrack(MutableMediaMetadata metadata);

    void detachView();
}
