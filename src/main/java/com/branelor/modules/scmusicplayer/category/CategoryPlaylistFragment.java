/*
 * Drives one playlist page in two modes: a category playlist, chosen when the host intent carries
 * a Category or a category and page id pair, and a favourites playlist, chosen by an album id
 * under "MUSIC_KEY_FAVOURITE". a(Bundle) reads those extras into currentId, currentCategoryId,
 * currentAlbum and isFavourites before calling super, and the layout-inflating a(...) uses them to
 * build a CategoryPlaylistPresenter and decide what to load or restore. The presenter answers
 * through CategoryContract callbacks such as showCategory, showTracks, showPageConfig and
 * removeTrack, which update views inside runOnUiThread. A track tap sets up a queue on mediaSource
 * and starts playback through the transport controls.
 */
package com.branelor.modules.scmusicplayer.category;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.c_2;
import com.branelor.AppConfig;
import com.branelor.modules.scmusicplayer.AppResources;
import com.branelor.modules.scmusicplayer.utils.CategoryImages;
import com.branelor.modules.scmusicplayer.favorites.MusicDataSource;
import com.branelor.modules.scmusicplayer.list.OnItemClickListener;
import com.branelor.modules.scmusicplayer.list.OnItemMovedListener;
import com.branelor.modules.scmusicplayer.list.PlayerPageFragment;
import com.branelor.modules.scmusicplayer.list.PlaylistAdapter;
import com.branelor.modules.scmusicplayer.list.PlaylistView;
import com.branelor.modules.scmusicplayer.media.MediaFeatures;
import com.branelor.modules.scmusicplayer.model.Category;
import com.branelor.modules.scmusicplayer.model.MusicPageConfig;
import com.branelor.modules.scmusicplayer.model.MutableMediaMetadata;

import java.util.ArrayList;
import java.util.List;

/**
 * Category playlist screen with metadata and player
 */

public class CategoryPlaylistFragment extends PlayerPageFragment implements OnItemClickListener, PlaylistView, CategoryContract.CategoryPlaylistView {

    private TextView titleView, infoMessageView;
    private ImageView headerImage, maskImage, backButton;
    private ProgressBar progressBar;

    private CollapsingToolbarLayout collapsingToolbar;

    /**
     * Category taken from the page config in favourites mode; it styles the header and is saved
     * under "KEY_PAGE_CONFIG_STATE".
     */
    private Category pageConfigCategory = null;
    /**
     * Category of a category page: set from the "CATEGORY_TYPE" extra, from saved state, or from
     * the first non-empty showCategory result; onItemClick indexes its track list.
     */
    private Category category;
    //Views
    private PlaylistAdapter adapter;
    private RecyclerView playlistRecyclerView;
    //A presenter to retrieve tracks for the specific category
    private CategoryPlaylistPresenter playlistPresenter;

    /**
     * Written only by a(Bundle); its value when the adapter is built picks the adapter mode, and
     * it also decides whether loadData runs and whether onAutoPlay and refreshPlayingTrack reload
     * favourites.
     */
    private boolean isFavourites = false;
    private LinearLayout noFavouritesContainer;
    /**
     * Favourites shown on the page, set by showTracks to an empty list rather than null when no
     * tracks come back; removeTrack and onItemClick skip their favourites work while it is still
     * null.
     */
    private List<MutableMediaMetadata> favouriteTracks = null;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.Layout.scmusicplayer_category_playlist, container, false);

        Toolbar toolBar = view.findViewById(AppResources.Id.category_toolbar);
        final AppCompatActivity appCompatActivity = (AppCompatActivity) t();
        if (appCompatActivity != null) {
            appCompatActivity.setSupportActionBar(toolBar);
            ActionBar actionBar = appCompatActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.a(false);
                actionBar.b(false);
            }
        }

        collapsingToolbar = view.findViewById(AppResources.Id.appbar_scrolling_view_behavior);
        headerImage = view.findViewById(AppResources.Id.category_header_image_view);
        maskImage = view.findViewById(AppResources.Id.category_mask_image_view);
        titleView = view.findViewById(AppResources.Id.toolbar_title);
        // headerView is an inherited field; showTrackCount later writes the track count into it.
        headerView = view.findViewById(AppResources.Id.toolbar_sub_title);
        infoMessageView = view.findViewById(AppResources.Id.songs_info_message);
        noFavouritesContainer = view.findViewById(AppResources.Id.container_no_favourites);

        backButton = view.findViewById(AppResources.Id.toolbar_ic_back);

        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (t() != null) {
                        t().onBackPressed();
                    }
                }
            });
        }
        //Recycler VIEW
        playlistRecyclerView = view.findViewById(AppResources.Id.category_play_list_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(r());
        adapter = new PlaylistAdapter(this,
                isFavourites ? 1919 : 1999,
                c_2.a(this));
        // Starts empty so the list has an adapter before showCategory or showTracks supplies rows.
        adapter.setTracks(new ArrayList<MutableMediaMetadata>());
        adapter.setItemClickListener(this);
        playlistRecyclerView.a(new DividerItemDecoration(playlistRecyclerView.getContext(), layoutManager.h()));
        playlistRecyclerView.setLayoutManager(layoutManager);
        playlistRecyclerView.setAdapter(adapter);
        // Fixed size is turned off for favourites pages, whose row count changes through
        // removeTrack.
        playlistRecyclerView.setHasFixedSize(!isFavourites);
        bindViews(view);
        setMetadataListener(adapter);

        setSlideListener(new OnItemMovedListener() {
            @Override
            public void onItemMoved(int fromPosition, int toPosition) {
                CategoryImages.moveItem(playlistRecyclerView, fromPosition, toPosition);
            }
        });


        progressBar = view.findViewById(AppResources.Id.category_progress_bar);

        // currentId and currentCategoryId must already hold the values taken from the extras in
        // a(Bundle).
        playlistPresenter = new CategoryPlaylistPresenter(currentId, currentCategoryId, this, r());

        setListener(new Listener() {
            @Override
            public void onFavoriteClick(MutableMediaMetadata metadata) {
                playlistPresenter.toggleFavourite(metadata);
            }

            @Override
            public void onMetadataChanged(MutableMediaMetadata metadata) {
                playlistPresenter.updateTrack(metadata);
            }
        });

        // Favourites mode is recognised by an album id with no category. For favourites, a(Bundle)
        // sets only currentAlbum.
        if (currentCategoryId == null && currentAlbum != null) {
            // The album id reaches the presenter before any page config is requested. In this
            // file, favourites tracks are requested only through loadFavourites in onAutoPlay and
            // refreshPlayingTrack, not here.
            playlistPresenter.setAlbumId(currentAlbum);
            // A saved page config is reused when present; otherwise the presenter fetches it and
            // the result arrives through showPageConfig.
            if (savedInstanceState == null || !savedInstanceState.containsKey("KEY_PAGE_CONFIG_STATE")) {
                playlistPresenter.loadPageConfig();
            } else {
                pageConfigCategory = savedInstanceState.getParcelable("KEY_PAGE_CONFIG_STATE");
                bindCategory(pageConfigCategory);
            }
            //Tittle for favourites configured in AppResources.
            titleView.setText(AppResources.StringRes.scmusicplayer_home_favourites);
        } else {
            // Any page with a category id, or with neither id, starts with the spinner and list
            // hidden and the info message shown; a restored category below, or a later
            // showCategory or showError, replaces this state.
            progressBar.setVisibility(View.GONE);
            playlistRecyclerView.setVisibility(View.GONE);
            infoMessageView.setVisibility(View.VISIBLE);
        }

        //Download playlist if it is not favourites
        if (!isFavourites) {
            // A saved category is shown straight away with its tracks and count, without calling
            // loadData; b saves it only while MediaFeatures.forceReload is false, so with that
            // flag set the page always loads again.
            if (savedInstanceState != null && savedInstanceState.containsKey("KEY_CATEGORY_STATE")) {
                Category recoveredCategory = savedInstanceState.getParcelable("KEY_CATEGORY_STATE");
                if (recoveredCategory != null) {
                    category = recoveredCategory;
                    progressBar.setVisibility(View.GONE);
                    infoMessageView.setVisibility(View.GONE);
                    playlistRecyclerView.setVisibility(View.VISIBLE);
                    adapter.setTracks(category.getTracks());
                    adapter.f();
                    showTrackCount(headerView, category.getTracks().size());
                } else {
                    playlistPresenter.loadData();
                }
            } else {
                playlistPresenter.loadData();
            }
        }

        // Styles the header from the intent or restored category; when it is still null nothing
        // happens here and showCategory binds the first category it receives.
        bindCategory(category);

        return view;
    }

    /**
     * Any code hides the spinner and list and shows the info message; only 404 adds the no-songs
     * message. Nothing happens when t() is null.
     */
    @Override
    public void showError(final int code) {
        if (t() != null) {
            t().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    playlistRecyclerView.setVisibility(View.GONE);
                    infoMessageView.setVisibility(View.VISIBLE);
                    if (code == 404) {
                        showMessage(AppResources.StringRes.scmusicplayer_category_no_songs);
                    }
                }
            });
        }
    }

    /**
     * Extras are checked in a fixed priority: "CATEGORY_TYPE" first, then the category and page id
     * pair, then "MUSIC_KEY_FAVOURITE", so a bundle holding several uses only the first match.
     */
    @Override
    public void a(Bundle savedInstanceState) {
        if (t() != null) {
            Bundle extras = t().getIntent().getExtras();
            if (extras != null) {
                if (extras.containsKey("CATEGORY_TYPE")) {
                    category = extras.getParcelable("CATEGORY_TYPE");
                    // A null parcelable under "CATEGORY_TYPE" leaves every id unset and does not
                    // fall through to the other keys.
                    if (category != null) {
                        currentCategoryId = category.getCategoryId();
                        currentId = category.getPageId();
                        isFavourites = false;
                    }
                } else if (extras.containsKey("MUSIC_KEY_CATEGORY") && extras.containsKey("MUSIC_KEY_PAGE_ID")) {
                    // Both keys must be present; with only one of them neither is read.
                    // currentAlbum stays unset, so the inflating a(...) takes the category path.
                    currentCategoryId = extras.getString("MUSIC_KEY_CATEGORY");
                    currentId = extras.getString("MUSIC_KEY_PAGE_ID");
                    isFavourites = false;
                } else if (extras.containsKey("MUSIC_KEY_FAVOURITE")) {
                    String albumId = extras.getString("MUSIC_KEY_FAVOURITE", null);
                    // A null album id leaves isFavourites false and currentAlbum unset.
                    if (albumId != null) {
                        // Worked example: with account id "acc" and app id "app" the prefix is
                        // "acc_app_", so album id "acc_app_page7" gives currentId "page7";
                        // String.replace removes every occurrence of the prefix, not only a
                        // leading one.
                        String prefix = AppConfig.getInstance().getAccountId() + "_" + AppConfig.getInstance().getAppId() + "_";
                        currentAlbum = albumId;
                        //Strip the prefix to get the page id
                        currentId = albumId.replace(prefix, "");
                        isFavourites = true;
                    }
                }
            }
        }

        super.a(savedInstanceState);
    }

    /**
     * A null category or an empty track list hides the list, shows the info message and sets the
     * count to 0. Otherwise the first result becomes category and is bound to the header, while
     * later results only replace its tracks, so header styling from the first result stays.
     */
    @Override
    public void showCategory(final Category newCategory) {
        if (t() != null) {
            t().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    infoMessageView.setVisibility(View.GONE);

                    // Starts empty so the adapter and the count fall back to zero rows when the
                    // result has no tracks.
                    List<MutableMediaMetadata> currentTracks = new ArrayList<>();

                    if (newCategory != null && newCategory.getTracks() != null && !newCategory.getTracks().isEmpty()) {
                        playlistRecyclerView.setVisibility(View.VISIBLE);
                        if (category == null) {
                            category = newCategory;
                            bindCategory(category);
                        } else {
                            category.setTracks(newCategory.getTracks());
                        }
                        currentTracks = category.getTracks();
                    } else {
                        playlistRecyclerView.setVisibility(View.GONE);
                        infoMessageView.setVisibility(View.VISIBLE);
                    }
                    adapter.setTracks(currentTracks);
                    adapter.f();

                    showTrackCount(headerView, currentTracks.size());
                }
            });
        }
    }

    /**
     * A null config, or one without a category, is ignored and any restored config stays;
     * otherwise it replaces pageConfigCategory and restyles the header.
     */
    @Override
    public void showPageConfig(final MusicPageConfig pageConfig) {
        if (t() != null) {
            t().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (pageConfig != null && pageConfig.getCategory() != null) {
                        pageConfigCategory = pageConfig.getCategory();
                        bindCategory(pageConfigCategory);
                    }
                }
            });
        }
    }


    @Override
    public void onTrackChanged(MutableMediaMetadata metadata) {
        updateFavoriteIcon(metadata);
        refreshPlayingTrack(metadata);
    }

    /**
     * showFavouriteMessage posts its work to the UI thread, while the icon update and the
     * favourites reload are called directly on the calling thread.
     */
    @Override
    public void updateMetadata(MutableMediaMetadata metadata, boolean isFavourite) {
        showFavouriteMessage(isFavourite);
        updateFavoriteIcon(metadata);
        refreshPlayingTrack(metadata);
    }

    /**
     * position must be a valid index in favouriteTracks: the entry is removed by index, the
     * shortened list is passed to mediaSource under currentAlbum, and adapter.e gets the same
     * index. Example: removing index 0 from two tracks leaves one and no container; removing the
     * last one shows noFavouritesContainer. While favouriteTracks is null only the icon updates.
     */
    @Override
    public void removeTrack(final MutableMediaMetadata metadata, final int position) {
        if (t() != null) {
            t().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (favouriteTracks != null) {
                        favouriteTracks.remove(position);
                        mediaSource.updateFavourites(favouriteTracks, currentAlbum);
                        adapter.setTracks(favouriteTracks);
                        adapter.e(position);
                        //If playlist of favourites is empty show the no favourites container
                        if (favouriteTracks.isEmpty() && noFavouritesContainer != null) {
                            noFavouritesContainer.setVisibility(View.VISIBLE);
                        }
                    }
                    updateFavoriteIcon(metadata);
                }
            });
        }
    }

    /**
     * Left empty; this page shows no category list.
     */
    @Override
    public void onCategoriesLoaded(ArrayList<Category> categories) {
    }

    /**
     * Favourites are reloaded only for a forced play on a favourites page with mediaSource flagged
     * for refresh; the flag is cleared right after the request, so the next forced play does not
     * reload again.
     */
    @Override
    public void onAutoPlay(boolean forcePlay) {
        if (forcePlay && isFavourites && mediaSource.isRefreshNeeded()) {
            playlistPresenter.loadFavourites();
            mediaSource.setRefreshNeeded(false);
        }
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        playlistRecyclerView.setVisibility(View.GONE);
        infoMessageView.setVisibility(View.GONE);
    }

    /**
     * Nothing happens without transport controls. Category mode is checked first, so when category
     * is set, position indexes its tracks even if an album is also set.
     */
    @Override
    public void onItemClick(int position) {
        MediaControllerCompat.TransportControls controls = getTransportControls();
        if (controls != null) {
            MutableMediaMetadata selectedMetadata = null;
            if (category != null) {
                // position must be within category's track list.
                selectedMetadata = category.getTracks().get(position);
                //If we select another category we need to init list of queue and play selected position.
                if (!mediaSource.initCategoryQueue(currentId, category.getTracks(), category.getCategoryId(), false)) {
                    //When the same track is already playing, do nothing
                    if (currentMetadata != null && currentMetadata.getMediaId().equals(selectedMetadata.getMediaId()) && isPlaying()) {
                        // The tap is ignored only when initCategoryQueue returns false and the
                        // tapped track is the one already playing; a true result always goes on to
                        // play the tapped track.
                        return;
                    }
                }
            } else if (currentAlbum != null && favouriteTracks != null) {
                selectedMetadata = favouriteTracks.get(position);
                //If we select favorites category
                if (!mediaSource.initFavouritesQueue(favouriteTracks, currentAlbum, true)) {
                    if (currentMetadata != null && currentMetadata.getMediaId().equals(selectedMetadata.getMediaId()) && isPlaying()) {
                        return;
                    }
                }
            }
            // Playback starts only for a free track or when hasFullAccess is true; otherwise
            // nothing plays, although the queue init call above has already run.
            if (selectedMetadata != null && (selectedMetadata.isFree() || hasFullAccess())) {
                controls.a(selectedMetadata.getMediaId(), null);
            }
        }
    }

    /**
     * Example: a count of 12 with the resource text "songs" gives "12 songs"; a null view or a
     * null resource string leaves the subtitle unchanged.
     */
    private void showTrackCount(TextView subTitleBox, int count) {
        if (subTitleBox != null) {
            String songsCountText = getResourceString(r(), AppResources.StringRes.scmusicplayer_number_of_tracks);
            if (songsCountText != null) {
                subTitleBox.setText(count + " " + songsCountText);
            }
        }
    }

    /**
     * Applies only the parts that are set: the header image when an image name exists and z() is
     * true, colours when they differ from NO_COLOR, the title when non-null; anything missing
     * keeps its current look.
     */
    private void bindCategory(Category category) {
        if (category != null) {

            if (category.getImageName() != null && !category.getImageName().isEmpty() && z()) {
                c_2.a(this)
                        .a(CategoryImages.buildImageUrl(category.getImageName(), category.getImagePath()))
                        .a(com.bumptech.glide.load.resource.b.c_2.c())
                        .a(headerImage);
            }

            //-1922 means no color is set
            int titleBackground = category.getBackgroundColor();
            if (titleBackground != MusicDataSource.NO_COLOR) {
                maskImage.setBackgroundColor(titleBackground);
                collapsingToolbar.setContentScrimColor(titleBackground);
                // setStatusBarColor exists only from API 21 (Lollipop), hence the version check.
                if (t() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    t().getWindow().setStatusBarColor(titleBackground);
                }
            }
            if (category.getTitle() != null) {
                titleView.setText(category.getTitle());
                // titleHeader is inherited and may be null here, so it is checked before use.
                if (titleHeader != null) {
                    titleHeader.setText(category.getTitle());
                }
            }

            // Text colour is skipped for -1 as well as NO_COLOR; a colour that passes is also
            // stored in the inherited textColor field.
            if (category.getTextColor() != MusicDataSource.NO_COLOR && category.getTextColor() != -1) {
                titleView.setTextColor(category.getTextColor());
                headerView.setTextColor(category.getTextColor());
                textColor = category.getTextColor();
                if (backButton != null) {
                    backButton.setColorFilter(category.getTextColor());
                }
            }
        }
    }

    private void showFavouriteMessage(final boolean isFavorite) {
        if (t() != null) {
            t().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFavorite) {
                        showMessage(AppResources.StringRes.scmusicplayer_add_to_favorites);
                    } else {
                        showMessage(AppResources.StringRes.scmusicplayer_exist_favorites);
                    }
                }
            });
        }
    }

    /**
     * metadata must be non-null, since getPlaylistId is called on it without a check.
     */
    private void refreshPlayingTrack(MutableMediaMetadata metadata) {
        if (isFavourites && metadata.getPlaylistId() != null && metadata.getPlaylistId().equals(currentAlbum)) {
            playlistPresenter.loadFavourites();
        }
    }

    /**
     * Two separate keys are written; the category is left out while MediaFeatures.forceReload is
     * set, so the next inflation calls loadData instead of restoring.
     */
    @Override
    public void b(Bundle outState) {
        if (pageConfigCategory != null) {
            outState.putParcelable("KEY_PAGE_CONFIG_STATE", pageConfigCategory);
        }
        //If playlist of tracks exist in category save it compare with current category playback.
        if (category != null && !MediaFeatures.forceReload) {
            outState.putParcelable("KEY_CATEGORY_STATE", category);
        }
        super.b(outState);
    }

    @Override
    public void onFavoriteChanged(MutableMediaMetadata metadata) {
        playlistPresenter.updateFavourite(metadata);
    }

    /**
     * currentId, not currentAlbum, goes to removeFavourite; on a favourites page it is the album
     * id with the account and app prefix removed.
     */
    @Override
    public void onTrackRemoved(MutableMediaMetadata metadata, int position) {
        playlistPresenter.removeFavourite(position, currentId, metadata);
    }

    /**
     * A null or empty result becomes a new empty list and shows noFavouritesContainer; otherwise
     * the given list is used as is and the list view is shown. Either way the count and adapter
     * are refreshed, the playing position reset to -1, mediaSource updated when an album is set,
     * and refreshNowPlaying called.
     */
    @Override
    public void showTracks(final ArrayList<MutableMediaMetadata> tracks) {
        if (t() != null) {
            t().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    if (tracks == null || tracks.isEmpty()) {
                        favouriteTracks = new ArrayList<>();
                        noFavouritesContainer.setVisibility(View.VISIBLE);
                    } else {
                        noFavouritesContainer.setVisibility(View.GONE);
                        playlistRecyclerView.setVisibility(View.VISIBLE);
                        favouriteTracks = tracks;
                    }
                    showTrackCount(headerView, favouriteTracks.size());

                    adapter.setPlayingPosition(-1);
                    adapter.setTracks(favouriteTracks);
                    adapter.f();
                    if (currentAlbum != null) {
                        mediaSource.updateFavourites(favouriteTracks, currentAlbum);
                    }
                    refreshNowPlaying();
                }
            });
        }
    }

    @Override
    public void x_() {
        super.x_();
        // The null check lets this run more than once without detaching twice.
        if (playlistPresenter != null) {
            playlistPresenter.detachView();
            playlistPresenter = null;
        }

        if (r() != null) {
            c_2.a(r()).f();
        }
    }
}
