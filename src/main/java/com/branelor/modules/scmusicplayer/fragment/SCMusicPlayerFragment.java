/*
 * Shows the page's categories as cards in a two-column grid and opens the page's favourites list
 * in CategoryActivity. The page id comes from the arguments under KEY_ARGUMENTS_PAGE_ID and feeds
 * the favourites button, the presenter and the favourites id. The presenter is built in the
 * view-building method and told to load, and it answers through onCategoriesLoaded and showError.
 * Favourite clicks and track changes reaching the listener are passed on to it. It is detached and
 * dropped in x_.
 */
package com.branelor.modules.scmusicplayer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.c_2;
import com.branelor.modules.scmusicplayer.PlayerCallback;
import com.branelor.modules.scmusicplayer.R;
import com.branelor.modules.scmusicplayer.category.CategoryActivity;
import com.branelor.modules.scmusicplayer.category.CategoryListPresenter;
import com.branelor.modules.scmusicplayer.favorites.MusicDataSource;
import com.branelor.modules.scmusicplayer.list.CategoryAdapter;
import com.branelor.modules.scmusicplayer.list.OnItemMovedListener;
import com.branelor.modules.scmusicplayer.list.PlayerPageFragment;
import com.branelor.modules.scmusicplayer.model.Category;
import com.branelor.modules.scmusicplayer.model.MutableMediaMetadata;
import com.branelor.modules.scmusicplayer.utils.CategoryImages;

import java.util.ArrayList;

/**
 * The music page: the page's categories as cards (past nine, the last card opens all of them),
 * the way to the favourites and the player.
 */
public class SCMusicPlayerFragment extends PlayerPageFragment implements PlayerCallback {
    /**
     * Card limit handed to CategoryListPresenter when it is built.
     */
    private static final int MAX_CATEGORIES = 10;

    private RecyclerView recyclerView;
    private CategoryAdapter adapter;
    private CategoryListPresenter<SCMusicPlayerFragment> presenter;

    @Override
    public void a(Bundle savedInstanceState) {
        // currentId is set before super.a runs; when n() returns null, currentId keeps its earlier
        // value.
        if (n() != null) {
            currentId = n().getString("KEY_ARGUMENTS_PAGE_ID");
        }
        super.a(savedInstanceState);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scmusicplayer_home, container, false);

        recyclerView = view.findViewById(R.id.home_category_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(r(), 2));
        adapter = new CategoryAdapter(this, c_2.a(this));
        // An empty list gives the grid an adapter at once; the real categories arrive later
        // through onCategoriesLoaded.
        adapter.setCategories(new ArrayList<Category>());
        recyclerView.setAdapter(adapter);

        view.findViewById(R.id.home_favourites).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(r(), CategoryActivity.class);
                // The favourites list id is derived from the page id by
                // MusicDataSource.getFavouritesId and passed to CategoryActivity under
                // MUSIC_KEY_FAVOURITE.
                intent.putExtra("MUSIC_KEY_FAVOURITE", MusicDataSource.getFavouritesId(currentId));
                startActivity(intent);
            }
        });

        bindViews(view);
        // Built after the views are bound, with the application context rather than the
        // fragment's, and with the currentId read in a(Bundle).
        presenter = new CategoryListPresenter<>(currentId, this, r().getApplicationContext(), MAX_CATEGORIES);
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
        // A moved item is reordered in the grid through CategoryImages.moveItem with the two
        // positions as given.
        setSlideListener(new OnItemMovedListener() {
            @Override
            public void onItemMoved(int fromPosition, int toPosition) {
                CategoryImages.moveItem(recyclerView, fromPosition, toPosition);
            }
        });
        // Loading starts only after both listeners are set; the results come back through
        // onCategoriesLoaded.
        presenter.loadData();
        return view;
    }

    @Override
    public void onCategoriesLoaded(final ArrayList<Category> categories) {
        // The adapter is changed inside runOnUiThread; when t() returns null the loaded list is
        // dropped.
        if (t() != null) {
            t().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.setCategories(categories);
                    adapter.f();
                }
            });
        }
    }

    @Override
    public void showError(int code) {
        // Only code 404 shows the no-category message; any other code is ignored.
        if (code == 404) {
            showMessage(R.string.scmusicplayer_common_no_category);
        }
    }

    @Override
    public void onTrackChanged(MutableMediaMetadata metadata) {
        updateFavoriteIcon(metadata);
    }

    @Override
    public void x_() {
        super.x_();
        // Detaching first and then clearing the field makes a second call to x_ do nothing here.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }
}
