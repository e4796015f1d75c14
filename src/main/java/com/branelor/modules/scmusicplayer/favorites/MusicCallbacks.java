/*
 * Declares the callback-based contract between the music player and its content source: each load,
 * fetch or prepare method returns nothing and instead reports its result, or a failure, through
 * the callback it is given.
 */
package com.branelor.modules.scmusicplayer.favorites;

import com.branelor.modules.scmusicplayer.model.Category;
import com.branelor.modules.scmusicplayer.model.MusicPageConfig;
import com.branelor.modules.scmusicplayer.model.MutableMediaMetadata;

import java.util.ArrayList;

public interface MusicCallbacks {
    //songs callbacks
    void loadSongs(final String applicationId, String pageId, final String categId, ProgressCallback progressCallback);

    //general callbacks
    void onStop();

    /**
     * fetchMetadata reports only success or failure, while resolveMetadata hands the resolved
     * metadata back through MetadataCallback.
     */
    void fetchMetadata(MutableMediaMetadata song, StatusCallback callback);
    void resolveMetadata(MutableMediaMetadata metadata, MetadataCallback callback);
    void prepareSong(String httpThumbnailUrl, MutableMediaMetadata mediaMetadata, ActionCallback callback);

    //page callbacks
    void loadCategories(final String applicationId, final String pageId, final int maxCategoriesAllowed, CategoryListCallback categoryListCallback);
    void loadPageConfig(final String applicationId, final String pageId, PageConfigCallback callback);
    void loadCategory(String categoryId, String moduleToken, String pageId, CategoryCallback categoryCallback);
    void loadMetadataList(String categoryId, String moduleToken, String pageId, MetadataListCallback metadataListCallback);


    //callbacks interfaces
    interface StatusCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * StatusCallback, ProgressCallback and ActionCallback have the same two methods but are
     * distinct types, so one cannot be passed where another is expected.
     */
    interface ProgressCallback {
        void onSuccess();

        void onFailure();
    }

    interface ActionCallback {
        void onSuccess();

        void onFailure();
    }

    interface PageConfigCallback {
        void onLoaded(MusicPageConfig musicPageConfig);

        void onError();
    }

    interface CategoryCallback {
        void onLoaded(Category category);

        void onError();
    }

    /**
     * This and MetadataCallback declare only onLoaded, so an implementation has no error method to
     * call through them.
     */
    interface MetadataListCallback {
        void onLoaded(ArrayList<MutableMediaMetadata> metadataArrayList);
    }

    interface CategoryListCallback {
        void onLoaded(ArrayList<Category> categories);

        void onError();
    }

    interface MetadataCallback {
        void onLoaded(MutableMediaMetadata metadata);
    }

}
