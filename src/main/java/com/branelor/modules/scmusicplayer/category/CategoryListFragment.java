/*
 * Shows categories in a two-column grid, filled either from a list saved in the instance state or
 * by asking a CategoryListPresenter to load data. The presenter answers through PlayerCallback:
 * onCategoriesLoaded stores the list and redraws the grid, while showError clears the spinner, and
 * both do their view work inside runOnUiThread and only while t() is non-null. The cached list is
 * written back to the saved state in b, and x_ detaches and drops the presenter. Favourite clicks
 * and metadata changes from the page are forwarded to the same presenter.
 */
package com.branelor.modules.scmusicplayer.category;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bumptech.glide.c_2;
import com.branelor.modules.scmusicplayer.AppResources;
import com.branelor.modules.scmusicplayer.MusicPresenter;
import com.branelor.modules.scmusicplayer.PlayerCallback;
import com.branelor.modules.scmusicplayer.utils.CategoryImages;
import com.branelor.modules.scmusicplayer.list.CategoryAdapter;
import com.branelor.modules.scmusicplayer.list.OnItemMovedListener;
import com.branelor.modules.scmusicplayer.list.PlayerPageFragment;
import com.branelor.modules.scmusicplayer.model.Category;
import com.branelor.modules.scmusicplayer.model.MutableMediaMetadata;

import java.util.ArrayList;

/**
 * Fragment to show list of categories with metadata for them
 */

public class CategoryListFragment extends PlayerPageFragment implements PlayerCallback {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    /**
     * Last list shown; kept so b can save it under "KEY_LIST_CATEGORIES_STATE" and a later
     * inflation can restore it without loading again.
     */
    private ArrayList<Category> categories;

    private CategoryAdapter adapter;
    private MusicPresenter presenter;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.Layout.scmusicplayer_category_list, container, false);

        AppCompatActivity appCompatActivity = (AppCompatActivity) t();
        if (appCompatActivity != null) {
            ActionBar actionBar = appCompatActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.a(u().getString(AppResources.StringRes.scmusicplayer_category_list_all));
            }
        }

        recyclerView = view.findViewById(AppResources.Id.category_recycler_view);
        progressBar = view.findViewById(AppResources.Id.category_progress_bar);

        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(r());
        horizontalLayoutManager.b(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(r(), 2));

        // The adapter starts with an empty list so the grid has an adapter before any categories
        // arrive; showCategories swaps in the real list.
        adapter = new CategoryAdapter(this, c_2.a(this));
        adapter.setCategories(new ArrayList<Category>());
        adapter.setLayoutMode(1916);
        recyclerView.setAdapter(adapter);

        // currentId is passed as it stands at this point; a(Bundle) sets it from the "PAGE_ID"
        // entry, falling back to an empty string when that key is missing.
        presenter = new CategoryListPresenter(currentId, this, r().getApplicationContext());
        // A saved list is reused only when the key is present and the list read back is non-null;
        // in every other case the presenter loads fresh data.
        if (savedInstanceState != null && savedInstanceState.containsKey("KEY_LIST_CATEGORIES_STATE")) {
            categories = savedInstanceState.getParcelableArrayList("KEY_LIST_CATEGORIES_STATE");
            if (categories != null) {
                showCategories(categories);
            } else {
                presenter.loadData();
            }
        } else {
            presenter.loadData();
        }

        bindViews(view);
        setListener(new Listener() {
            @Override
            public void onFavoriteClick(MutableMediaMetadata metadata) {
                presenter.toggleFavourite(metadata);
            }

            @Override
            public void onMetadataChanged(MutableMediaMetadata metadata) {
                presenter.updateTrack(metadata);
            }
        });

        setSlideListener(new OnItemMovedListener() {
            @Override
            public void onItemMoved(int fromPosition, int toPosition) {
                CategoryImages.moveItem(recyclerView, fromPosition, toPosition);
            }
        });

        return view;
    }

    /**
     * Whatever the code, the grid is shown and the spinner hidden; only 404 adds the no-category
     * message. Nothing happens when t() is null.
     */
    @Override
    public void showError(final int code) {
        if (t() != null) {
            t().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recyclerView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);

                    if (404 == code) {
                        showMessage(AppResources.StringRes.scmusicplayer_common_no_category);
                    }
                }
            });
        }
    }

    @Override
    public void a(Bundle savedInstanceState) {
        Bundle extras = n();
        // currentId is overwritten only when the bundle exists, and it is set before super.a runs.
        if (extras != null) {
            //Take screen page id from arguments.
            currentId = extras.getString("PAGE_ID", "");
        }
        super.a(savedInstanceState);
    }

    /**
     * Only the favourite icon reacts to track changes here; the grid is not redrawn.
     */
    @Override
    public void onTrackChanged(MutableMediaMetadata metadata) {
        updateFavoriteIcon(metadata);
    }

    /**
     * Both the field write and the redraw happen inside the UI-thread runnable, so categories is
     * only written on that thread; when t() is null the loaded list is dropped.
     */
    @Override
    public void onCategoriesLoaded(final ArrayList<Category> loadedCategories) {
        if (t() != null) {
            t().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    categories = loadedCategories;
                    showCategories(categories);
                }
            });
        }
    }

    /**
     * INVISIBLE, unlike GONE, keeps the grid's layout space while the spinner shows.
     */
    @Override
    public void showLoading() {
        recyclerView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void showCategories(ArrayList<Category> categoriesList) {
        recyclerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // A null list still swaps the spinner for the grid but keeps the adapter's current
        // contents.
        if (categoriesList != null) {
            adapter.setCategories(categoriesList);
            adapter.f();
        }
    }

    @Override
    public void b(Bundle outState) {
        // Nothing is saved before the first list arrives, so a restore without this key falls back
        // to presenter.loadData.
        if (categories != null) {
            outState.putParcelableArrayList("KEY_LIST_CATEGORIES_STATE", categories);
        }
        super.b(outState);
    }

    @Override
    public void x_() {
        super.x_();
        // The null check lets this run more than once without detaching twice.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }

        if (r() != null) {
            c_2.a(r()).f();
        }
    }
}
