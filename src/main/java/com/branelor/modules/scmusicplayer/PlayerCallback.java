package com.branelor.modules.scmusicplayer;

import com.branelor.modules.scmusicplayer.model.Category;
import com.branelor.modules.scmusicplayer.model.MutableMediaMetadata;

import java.util.ArrayList;

/**
 * Callback interface for media player state changes.
 */
public interface PlayerCallback {
    /**
     * Called when categories are loaded.
     *
     * @param categories types of categories
     */
    void onCategoriesLoaded(ArrayList<Category> categories);

    /**
     * Progress tracking callback.
     *
     * @param position new track position
     */
    void onPositionChanged(int position);

    /**
     * Notifies about track change.
     *
     * @param metadata new track
     */
    void onTrackChanged(MutableMediaMetadata metadata);

    /**
     * Resets media player.
     */
    void onReset();
}
