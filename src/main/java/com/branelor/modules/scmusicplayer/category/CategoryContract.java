/*
 * Defines the MVP contract for the category playlist screen: the view extends PlayerCallback and
 * receives tracks, single removals, metadata updates, page configuration and the category itself,
 * while the presenter interface adds nothing to MusicPresenter.
 */
package com.branelor.modules.scmusicplayer.category;

import com.branelor.modules.scmusicplayer.MusicPresenter;
import com.branelor.modules.scmusicplayer.PlayerCallback;
import com.branelor.modules.scmusicplayer.model.Category;
import com.branelor.modules.scmusicplayer.model.MusicPageConfig;
import com.branelor.modules.scmusicplayer.model.MutableMediaMetadata;

import java.util.ArrayList;

/**
 * Contract for categories MVP elements
 */

public interface CategoryContract {

    interface CategoryPlaylistView extends PlayerCallback {

        void showTracks(ArrayList<MutableMediaMetadata> tracks);

        void removeTrack(MutableMediaMetadata track, int position);

        /**
         * The boolean carries the favourite state; CategoryPlaylistFragment uses it to pick which
         * favourite message to show.
         */
        void updateMetadata(MutableMediaMetadata metadata, boolean checked);

        void showPageConfig(MusicPageConfig pageConfig);

        void showCategory(Category category);

    }

    interface CategoryPresenter extends MusicPresenter {

    }
}
