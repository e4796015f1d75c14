/*
 * Drives a category-list screen. loadData shows the loading state, asks MusicDataSource for the
 * page's categories, and reports them or an error code to the view. The favourite methods update
 * storage, or read it, and then refresh the view. The view is held until detachView; after that,
 * every callback and method leaves it alone.
 */
package com.branelor.modules.scmusicplayer.category;

import android.content.Context;

import com.branelor.AppConfig;
import com.branelor.modules.scmusicplayer.MusicPresenter;
import com.branelor.modules.scmusicplayer.PlayerCallback;
import com.branelor.modules.scmusicplayer.favorites.MusicCallbacks;
import com.branelor.modules.scmusicplayer.favorites.MusicDataSource;
import com.branelor.modules.scmusicplayer.list.PlayerPageFragment;
import com.branelor.modules.scmusicplayer.model.Category;
import com.branelor.modules.scmusicplayer.model.MutableMediaMetadata;

import java.util.ArrayList;

/**
 * Loads a page's categories (at most maxCategories) and keeps the playing track's favourite state.
 */
public class CategoryListPresenter<V extends PlayerPageFragment & PlayerCallback> implements MusicPresenter {
    private final String pageId;
    private final int maxCategories;
    private final MusicDataSource dataSource;
    private V view;

    public CategoryListPresenter(String pageId, V view, Context context) {
        // Integer.MAX_VALUE means no cap, since the data source keeps min(cap, count) categories.
        this(pageId, view, context, Integer.MAX_VALUE);
    }

    public CategoryListPresenter(String pageId, V view, Context context, int maxCategories) {
        this.pageId = pageId;
        this.view = view;
        this.maxCategories = maxCategories;
        this.dataSource = new MusicDataSource(context);
    }

    @Override
    public void loadData() {
        if (view == null) return;
        view.showLoading();
        // With maxCategories 3 and a page of five categories, only the first three reach onLoaded.
        dataSource.loadCategories(AppConfig.getInstance().getAppId(), pageId, maxCategories, new MusicCallbacks.CategoryListCallback() {
            @Override
            public void onLoaded(ArrayList<Category> categories) {
                if (view == null) return;
                // A page that exists but has no categories counts as not found (404). A missing or
                // unreadable page file arrives through onError as 500.
                if (categories.isEmpty()) view.showError(404);
                else view.onCategoriesLoaded(categories);
            }

            @Override
            public void onError() {
                if (view != null) view.showError(500);
            }
        });
    }

    @Override
    public void toggleFavourite(MutableMediaMetadata metadata) {
        dataSource.toggleFavourite(metadata);
        if (view != null) view.onTrackChanged(metadata);
    }

    @Override
    public void updateTrack(MutableMediaMetadata metadata) {
        // Only reads whether the track is a favourite and marks it; unlike toggleFavourite,
        // nothing is written.
        dataSource.markFavourite(metadata);
        if (view != null) view.onTrackChanged(metadata);
    }

    @Override
    public void detachView() {
        view = null;
    }
}
