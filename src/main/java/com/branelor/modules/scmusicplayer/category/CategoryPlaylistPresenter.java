/*
 * Serves a playlist screen in two modes. loadData shows the tracks of the category named by
 * categoryId. setAlbumId switches to a stored favourites list and loads it at once. loadPageConfig
 * fetches the page's header separately. Results go to the view only while it is attached;
 * detachView stops all later updates, including callbacks of loads already started.
 */
package com.branelor.modules.scmusicplayer.category;

import android.content.Context;

import com.branelor.AppConfig;
import com.branelor.modules.scmusicplayer.favorites.MusicCallbacks;
import com.branelor.modules.scmusicplayer.favorites.MusicDataSource;
import com.branelor.modules.scmusicplayer.model.Category;
import com.branelor.modules.scmusicplayer.model.MusicPageConfig;
import com.branelor.modules.scmusicplayer.model.MutableMediaMetadata;

/**
 * Loads one category's tracks, or a favourites list (album id "&lt;account&gt;_&lt;app&gt;_&lt;page&gt;")
 * and its page header, and adds, removes and toggles favourites.
 */
public class CategoryPlaylistPresenter implements CategoryContract.CategoryPresenter {
    private final String pageId;
    private final String categoryId;
    private final MusicDataSource dataSource;
    private CategoryPlaylistFragment view;
    /**
     * Null until setAlbumId is called; until then loadFavourites does nothing.
     */
    private String albumId;

    public CategoryPlaylistPresenter(String pageId, String categoryId, CategoryPlaylistFragment view, Context context) {
        this.pageId = pageId;
        this.categoryId = categoryId;
        this.view = view;
        this.dataSource = new MusicDataSource(context);
    }

    /** Sets the favourites list shown, and loads it. */
    public void setAlbumId(String albumId) {
        this.albumId = albumId;
        loadFavourites();
    }

    public void loadPageConfig() {
        dataSource.loadPageConfig(AppConfig.getInstance().getAppId(), pageId, new MusicCallbacks.PageConfigCallback() {
            @Override
            public void onLoaded(MusicPageConfig musicPageConfig) {
                if (view != null) view.showPageConfig(musicPageConfig);
            }

            // A missing or unreadable page file leaves the view without a header, and nothing is
            // shown in its place.
            @Override
            public void onError() {
            }
        });
    }

    @Override
    public void loadData() {
        if (view == null) return;
        view.showLoading();
        dataSource.loadCategory(categoryId, AppConfig.getInstance().getAppId(), pageId, new MusicCallbacks.CategoryCallback() {
            @Override
            public void onLoaded(Category category) {
                if (view != null) view.showCategory(category);
            }

            @Override
            public void onError() {
                // A category id absent from the page file, or an unreadable file, ends here as
                // 404.
                if (view != null) view.showError(404);
            }
        });
    }

    public void loadFavourites() {
        // The list id looks like "acc_app_home" for account acc, app app and page home. Stored
        // tracks that are no longer in the page file are dropped.
        if (view != null && albumId != null) view.showTracks(dataSource.getFavourites(albumId, pageId));
    }

    @Override
    public void toggleFavourite(MutableMediaMetadata metadata) {
        dataSource.toggleFavourite(metadata);
        if (view != null) view.onTrackChanged(metadata);
    }

    @Override
    public void updateTrack(MutableMediaMetadata metadata) {
        dataSource.markFavourite(metadata);
        if (view != null) view.onTrackChanged(metadata);
    }

    /** Adds the track to its page's favourites; the view is told whether it was new. */
    public void updateFavourite(MutableMediaMetadata metadata) {
        // The list id comes from the track's own page. The track is marked as a favourite whether
        // or not it was already stored, and added tells the view which case it was.
        boolean added = dataSource.addFavourite(MusicDataSource.getFavouritesId(metadata.getPageId()), metadata);
        metadata.setType(1);
        if (view != null) view.updateMetadata(metadata, added);
    }

    public void removeFavourite(int position, String pageId, MutableMediaMetadata metadata) {
        // Unlike updateFavourite, this picks the list from the pageId argument, not from the
        // track. position tells the view which row to drop.
        dataSource.removeFavourite(MusicDataSource.getFavouritesId(pageId), metadata);
        metadata.setType(0);
        if (view != null) view.removeTrack(metadata, position);
    }

    @Override
    public void detachView() {
        view = null;
    }
}
