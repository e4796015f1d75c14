/*
 * Runs a player page that connects to MediaService through MediaBrowserCompat, binds a
 * MediaControllerCompat to the session token it gets back, and mirrors the session onto a bottom
 * sheet that holds a footer bar and a full player view. The mirrored parts are playback state,
 * metadata, shuffle, repeat, mute and sleep settings. User taps go out through the controls from
 * getTransportControls, and the session's answers come back through controllerCallback into the
 * update methods. A single-thread scheduled executor moves the seek bar and elapsed time once per
 * second while the state is PLAYING, and posts each change back to the UI thread. bindViews must
 * have run before any state arrives, because the update methods write to the views it binds; w_
 * creates the browser and executor and z_ releases them.
 */
package com.branelor.modules.scmusicplayer.list;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.g;
import com.branelor.AppConfig;
import com.branelor.BaseFragment;
import com.branelor.modules.scmusicplayer.AppResources;
import com.branelor.modules.scmusicplayer.media.MediaFeatures;
import com.branelor.modules.scmusicplayer.media.MediaService;
import com.branelor.modules.scmusicplayer.media.source.MediaManager;
import com.branelor.modules.scmusicplayer.model.MutableMediaMetadata;
import com.branelor.modules.scmusicplayer.utils.RoundedCornersTransform;
import com.branelor.modules.scmusicplayer.utils.Utils;
import com.branelor.modules.scmusicplayer.widget.circleprogress.CircleProgressView;
import com.branelor.modules.scmusicplayer.widget.circleprogress.TextMode;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class PlayerPageFragment extends BaseFragment {

    private static final String TAG = "PlayerPageFragment";

    protected int textColor = -1;
    protected TextView headerView;
    protected TextView titleHeader;
    /**
     * Shared instance from MediaManager.getInstance(); loadMetadata resolves ids through it, and
     * it holds the current source and app key that updateMetadata and bindSession compare against.
     */
    protected MediaManager mediaSource;
    /**
     * Metadata of the track last resolved by loadMetadata, or null until an id resolves;
     * updateMetadata, the favorite tap and the STOPPED replay all read it.
     */
    protected MutableMediaMetadata currentMetadata;
    /**
     * Together with currentAlbum and currentId, compared in updateMetadata against the playing
     * track's list, playlist and page ids to decide whether a row is highlighted.
     */
    protected String currentCategoryId;
    protected String currentAlbum;
    protected String currentId;
    private View expandContainer;
    private View headerPlaybackContainer;
    private RelativeLayout footerContainer;
    private RelativeLayout playbackContainer;
    private TextView footerTitle;
    private TextView footerArtist;
    private ImageView footerPlayButton;
    private LinearLayout bottomSheet;
    private BottomSheetBehavior sheetBehavior;
    private CircleProgressView circleView;
    private CircleProgressView controlCircleView;
    private ImageView backgroundImage;
    private ImageView coverImage;
    private View controlContainer;
    private TextView endText;
    private TextView startText;
    private AppCompatSeekBar seekBar;
    private TextView titleText;
    private TextView artistText;
    private ImageView repeatImage;
    private ImageView controlImage;
    private ImageView shuffleImage;
    private ImageView favoriteImage;
    private ImageView muteImage;
    private ImageView alarmImage;
    private ImageView expandImage;
    private MediaBrowserCompat mediaBrowser;
    /**
     * Given the sheet's state and peekHeight whenever the sheet settles in a state, and again when
     * the page becomes visible.
     */
    private OnItemMovedListener slideListener = null;
    private MetadataListener metadataListener;
    /**
     * Last state passed to updatePlaybackState; togglePlayPause, isPlaying, isPlaybackActive and
     * the ticker thread all read it.
     */
    private PlaybackStateCompat playbackState;
    /**
     * Toast currently on screen, cancelled before the next one is made so messages replace each
     * other instead of queueing.
     */
    private Toast toast = null;
    private Listener listener;
    /**
     * The click handlers compute the next mode from these two fields, and updateShuffleState and
     * updateRepeatState store only the values they were able to draw.
     */
    private int shuffleMode = PlaybackStateCompat.SHUFFLE_MODE_NONE;
    private int repeatMode = PlaybackStateCompat.REPEAT_MODE_NONE;
    /**
     * Track length in milliseconds taken from the state's extras, or -1 when unknown; -1 blocks
     * touches on the seek bar, seek requests and ticker writes to the bar.
     */
    private int duration;
    /**
     * Collapsed height of the sheet in pixels, read from a dimension in setupBottomSheet and 0
     * before that.
     */
    private int peekHeight = 0;
    /**
     * Drawn behind the playback container while the sheet is less than half open.
     */
    private int backgroundColor;
    /**
     * Created in w_ and shut down and nulled in z_; progressTask holds the fixed-rate tick
     * scheduled on it and is replaced on each start.
     */
    private ScheduledExecutorService progressExecutor;
    private ScheduledFuture<?> progressTask;
    /**
     * Last sleep flag drawn on the alarm icon; an alarm tap asks the session for the opposite
     * value.
     */
    private boolean sleepModeOn = false;
    /**
     * Set once the default artwork has been loaded so that later tracks without art do not load it
     * again; any track with art clears it.
     */
    private boolean placeholderShown = false;
    /**
     * Set by an alarm tap that actually sent the action, and cleared by the next extras callback.
     */
    private boolean sleepRequested = false;
    /**
     * Cleared when a circle view is tapped; while it is true, a STOPPED state hides the sheet.
     */
    private boolean autoExpandEnabled = true;
    /**
     * Set after a seek request; while it is set, BUFFERING and PAUSED leave the buttons unchanged,
     * and PLAYING or STOPPED clear it.
     */
    private boolean seekPending = false;
    /**
     * Only on tablets does bindSession compare the stored app key with this configuration's key.
     */
    private boolean isTablet = false;
    /**
     * Error toasts in updatePlaybackState are shown only while this is true.
     */
    private boolean isVisibleToUser = false;

    /**
     * Returns null when there is no context, and showToast treats null as nothing to show.
     */
    private String formatString(Context aContext, @StringRes int aResId, Object... aArgs) {
        if (aContext != null) {
            Resources resources = aContext.getResources();
            return resources.getString(aResId, aArgs);
        }
        return null;
    }

    /**
     * Maps the sheet offset to a rotation: 0 gives 0 degrees, 0.5 gives -90 and 1 gives -180, so
     * the arrow turns over as the sheet opens.
     */
    private void rotateExpandIcon(float offset) {
        if (expandImage != null) {
            expandImage.setRotation(-180.0f * offset);
        }
    }

    /**
     * Acts only when the bundle carries ACTION_ARGUMENT_SLEEP_MODE. The SHOW_MESSAGE flag can only
     * turn the toast off: showMessage true with the flag false gives no toast, while showMessage
     * false stays false whatever the flag holds.
     */
    private void applySleepArgs(Bundle args, boolean showMessage) {
        if (args != null && args.containsKey("ACTION_ARGUMENT_SLEEP_MODE")) {
            if (showMessage && args.containsKey("ACTION_ARGUMENT_SHOW_MESSAGE_SLEEP_MODE") && !args.getBoolean("ACTION_ARGUMENT_SHOW_MESSAGE_SLEEP_MODE")) {
                showMessage = false;
            }
            setSleepMode(args.getBoolean("ACTION_ARGUMENT_SLEEP_MODE"), showMessage);
        }
    }

    /**
     * Its three overrides either log the token from mediaBrowser.c() and bind to it, or remove the
     * controller callback, or log a failure. A RemoteException while binding is logged, and the
     * page then stays without a registered callback.
     */
    private MediaBrowserCompat.b_2 connectionCallback = new MediaBrowserCompat.b_2() {
        @Override
        public void a() {
            MediaFeatures.log(TAG, "onConnected: session token " + mediaBrowser.c());

            try {
                bindSession(mediaBrowser.c());
            } catch (RemoteException e) {
                MediaFeatures.log(TAG, "RemoteException", e.getMessage());
            }
        }

        @Override
        public void b() {
            unregisterControllerCallback();
        }

        @Override
        public void c() {
            MediaFeatures.log(TAG, "onConnectionFailed");
        }
    };

    /**
     * Registered on the controller in bindSession and removed in unregisterControllerCallback;
     * each override forwards one kind of session change to the matching update method.
     */
    private MediaControllerCompat.a_2 controllerCallback = new MediaControllerCompat.a_2() {
        @Override
        public void a(int repeatMode) {
            updateRepeatState(repeatMode);
        }

        @Override
        public void a(Bundle extras) {
            // Both branches pass true as showMessage; only the first also clears sleepRequested,
            // so the flag lasts for a single extras update.
            if (sleepRequested) {
                applySleepArgs(extras, sleepRequested);
                sleepRequested = false;
            } else {
                applySleepArgs(extras, !sleepRequested);
            }
        }

        @Override
        public void a(MediaMetadataCompat metadata) {
            // Only the media id is passed on; loadMetadata looks the full record up in mediaSource
            // and returns early when that id is already loaded.
            if (metadata != null) {
                loadMetadata(metadata.c(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
            }
        }

        @Override
        public void a(PlaybackStateCompat state) {
            // Routed through onPlaybackStateChanged so that callback states always allow an error
            // toast.
            PlayerPageFragment.this.onPlaybackStateChanged(state);
        }

        @Override
        public void a(List<MediaSessionCompat.QueueItem> queue) {
            MediaFeatures.log(TAG, "onQueueChanged ", queue.toString());
        }

        @Override
        public void b(int shuffleMode) {
            updateShuffleState(shuffleMode);
        }
    };

    /**
     * Reads the shared MediaManager, the background color and the tablet flag before super runs,
     * so these fields are set before anything later in the fragment uses them.
     */
    @Override
    public void a(Bundle savedInstanceState) {
        mediaSource = MediaManager.getInstance();
        backgroundColor = u().getColor(AppResources.Color2.scmusicplayer_playback_background);
        isTablet = Utils.isTablet(u());
        super.a(savedInstanceState);
    }

    /**
     * loadMetadata calls onMetadataChanged when it fills the views for a new track, and the
     * favorite area calls onFavoriteClick when a track is loaded.
     */
    public interface Listener {
        void onFavoriteClick(MutableMediaMetadata metadata);

        void onMetadataChanged(MutableMediaMetadata metadata);
    }

    public void setSlideListener(OnItemMovedListener listener) {
        slideListener = listener;
    }

    public void setMetadataListener(MetadataListener listener) {
        metadataListener = listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * When the page becomes visible and a controller exists, re-reads the shuffle and repeat
     * modes, redraws only those that differ, and reports the sheet's current state to
     * slideListener. The flag is stored after these checks, and error toasts depend on it.
     */
    @Override
    public void a(boolean isVisibleToUser) {
        if (isVisibleToUser && t() != null) {
            MediaControllerCompat controller = MediaControllerCompat.a(t());
            if (controller != null) {
                int shuffleMode = controller.f();
                if (this.shuffleMode != shuffleMode) {
                    updateShuffleState(shuffleMode);
                }
                int repeatMode = controller.e();
                if (this.repeatMode != repeatMode) {
                    updateRepeatState(repeatMode);
                }
            }

            if (sheetBehavior != null && slideListener != null) {
                slideListener.onItemMoved(sheetBehavior.a(), peekHeight);
            }
        }
        this.isVisibleToUser = isVisibleToUser;
        super.a(isVisibleToUser);
    }

    /**
     * Formats the string resource with aArgs; without a context no toast appears.
     */
    protected void showMessage(@StringRes int aResId, Object... aArgs) {
        showToast(formatString(r(), aResId, aArgs));
    }

    /**
     * Must run before setupBottomSheet, which attaches listeners to the containers bound here.
     * currentMetadata and placeholderShown are cleared so loadMetadata fills the new views, default
     * artwork included, even for the same id.
     * duration ends at -1, so seeking stays blocked until a state reports a length.
     */
    protected void bindViews(View rootView) {
        currentMetadata = null;
        placeholderShown = false;

        expandContainer = rootView.findViewById(AppResources.Id.expand_playback_container);
        expandImage = rootView.findViewById(AppResources.Id.expand_image_view);
        headerPlaybackContainer = rootView.findViewById(AppResources.Id.header_playback_container);
        titleHeader = rootView.findViewById(AppResources.Id.title_header_text_view);
        footerContainer = rootView.findViewById(AppResources.Id.footer_playback_container);
        playbackContainer = rootView.findViewById(AppResources.Id.playback_container);
        footerTitle = rootView.findViewById(AppResources.Id.footer_title_text_view);
        footerArtist = rootView.findViewById(AppResources.Id.footer_artist_text_view);
        footerPlayButton = rootView.findViewById(AppResources.Id.footer_pause_play_image_view);
        bottomSheet = rootView.findViewById(AppResources.Id.playbackBottomSheet);

        footerPlayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                togglePlayPause();
            }
        });

        // Clears the elapsed text and the bar but keeps the end time, and sets duration to -1
        // until a new state reports a length, before calling d() on the controls.
        rootView.findViewById(AppResources.Id.footer_next_image_view).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MediaControllerCompat.h controls = getTransportControls();
                if (controls != null) {
                    resetTimerDisplay(false);
                    controls.d();
                }
            }
        });

        coverImage = rootView.findViewById(AppResources.Id.cover_image_playback);
        backgroundImage = rootView.findViewById(AppResources.Id.background_image_playback);
        controlContainer = rootView.findViewById(AppResources.Id.container_control_playback);
        endText = rootView.findViewById(AppResources.Id.end_text_view);
        startText = rootView.findViewById(AppResources.Id.start_text_view);
        seekBar = rootView.findViewById(AppResources.Id.seek_bar);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only while PAUSED or PLAYING and with a known duration; the progress is in
                // milliseconds, the same unit as the bar's max. seekPending then holds the buttons
                // steady through later BUFFERING and PAUSED states.
                if (isPlaybackActive()) {
                    MediaControllerCompat.h controls = getTransportControls();
                    if (duration != -1 && controls != null) {
                        controls.a((long) seekBar.getProgress());
                        seekPending = true;
                    }
                }
            }
        });

        // Block seeking while the track duration is unknown
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Consuming every event here means the thumb cannot move, so onStopTrackingTouch
                // does not fire either.
                if (duration == -1) {
                    return true;
                }
                return false;
            }
        });

        titleText = rootView.findViewById(AppResources.Id.title_text_view);
        artistText = rootView.findViewById(AppResources.Id.artist_text_view);
        repeatImage = rootView.findViewById(AppResources.Id.repeat_image_view);
        repeatImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaControllerCompat.h controls = getTransportControls();
                if (controls != null) {
                    // Cycles NONE to ALL, ALL to ONE, and ONE or any other mode back to NONE. The
                    // icon is redrawn at once instead of waiting for the session's repeat
                    // callback.
                    int repeatModeValue = PlaybackStateCompat.REPEAT_MODE_NONE;
                    if (repeatMode == PlaybackStateCompat.REPEAT_MODE_NONE) {
                        repeatModeValue = PlaybackStateCompat.REPEAT_MODE_ALL;
                    } else if (repeatMode == PlaybackStateCompat.REPEAT_MODE_ALL) {
                        repeatModeValue = PlaybackStateCompat.REPEAT_MODE_ONE;
                    }
                    controls.a(repeatModeValue);
                    updateRepeatState(repeatModeValue);
                }
            }
        });

        ImageView prevImage = rootView.findViewById(AppResources.Id.prev_image_view);
        prevImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaControllerCompat.h controls = getTransportControls();
                if (controls != null) {
                    // Same reset as the next buttons: the end time stays, the elapsed time and bar
                    // go to zero, and seeking is blocked until a new length arrives.
                    resetTimerDisplay(false);
                    controls.e();
                }
            }
        });

        controlImage = rootView.findViewById(AppResources.Id.control_image_view);
        controlImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                togglePlayPause();
            }
        });

        View nextImage = rootView.findViewById(AppResources.Id.next_image_view);
        nextImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaControllerCompat.h controls = getTransportControls();
                if (controls != null) {
                    resetTimerDisplay(false);
                    controls.d();
                }
            }
        });

        shuffleImage = rootView.findViewById(AppResources.Id.shuffle_image_view);
        shuffleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaControllerCompat.h controls = getTransportControls();
                if (controls != null) {
                    // Toggles between ALL and NONE; any stored mode other than ALL becomes ALL.
                    int shuffleModeValue = shuffleMode == PlaybackStateCompat.SHUFFLE_MODE_ALL ? PlaybackStateCompat.SHUFFLE_MODE_NONE : PlaybackStateCompat.SHUFFLE_MODE_ALL;
                    controls.b(shuffleModeValue);
                    updateShuffleState(shuffleModeValue);
                }
            }
        });

        View muteContainer = rootView.findViewById(AppResources.Id.container_mute_on_mute);
        muteContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaControllerCompat.h controls = getTransportControls();
                if (controls != null && r() != null) {
                    // Sends the custom action named by getMuteAction with empty extras; the mute
                    // icon changes only when a later state's extras report KEY_STATE_MUTE.
                    controls.b(MediaFeatures.getMuteAction(r()), new Bundle());
                }
            }
        });

        muteImage = rootView.findViewById(AppResources.Id.mute_image_view);

        View favoriteContainer = rootView.findViewById(AppResources.Id.container_favorite);
        favoriteContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && currentMetadata != null) {
                    listener.onFavoriteClick(currentMetadata);
                }
            }
        });

        // The layout may have no alarm view; setSleepMode then returns without changing anything.
        alarmImage = rootView.findViewById(AppResources.Id.alarm_image_view);
        if (alarmImage != null) {
            alarmImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle arguments = new Bundle();
                    // Requests the opposite of the drawn state; sleepModeOn itself changes only
                    // when the session reports back through extras or state.
                    arguments.putBoolean("ACTION_ARGUMENT_SLEEP_MODE", !sleepModeOn);

                    MediaControllerCompat.h controls = getTransportControls();
                    if (controls != null && r() != null) {
                        sleepRequested = true;
                        controls.b(MediaFeatures.getSleepModeAction(r()), arguments);
                    }
                }
            });
        }

        favoriteImage = rootView.findViewById(AppResources.Id.favorite_image_view);
        NestedScrollView nestedScrollView = rootView.findViewById(AppResources.Id.nested_scroll_view);
        if (nestedScrollView != null) {
            // Posted rather than called directly, so the scroll runs after this method has
            // returned.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    nestedScrollView.d(View.FOCUS_DOWN);
                }
            });
        }

        // The circle views are set up after the sheet; both share the same click and text setup.
        setupBottomSheet();
        circleView = rootView.findViewById(AppResources.Id.circle_view);
        setupCircleView(circleView);
        controlCircleView = rootView.findViewById(AppResources.Id.control_circle_View);
        setupCircleView(controlCircleView);

        duration = -1;
    }

    /**
     * Marks the source as needing a refresh even when nothing is drawn. The icon changes only when
     * both page id and media id match the loaded track: type 1 shows the added icon, and any other
     * type shows the add icon. runOnUiThread lets callers on any thread use it.
     */
    protected void updateFavoriteIcon(MutableMediaMetadata metadata) {
        mediaSource.setRefreshNeeded(true);
        if (t() != null && metadata != null) {
            if (currentMetadata != null) {
                t().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (currentMetadata.getPageId().equals(metadata.getPageId()) && currentMetadata.getMediaId().equals(metadata.getMediaId())) {
                            if (metadata.getType() == 1) {
                                setIcon(favoriteImage, AppResources.Drawable2.scmusicplayer_ic_added_to_favourites);
                            } else {
                                setIcon(favoriteImage, AppResources.Drawable2.scmusicplayer_ic_add_to_favourites);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns false only when there are no controls or no state yet; BUFFERING, ERROR and other
     * states return true without sending anything. PLAYING calls b(), PAUSED calls a(), and
     * STOPPED replays the loaded track by media id with null extras.
     */
    protected boolean togglePlayPause() {
        MediaControllerCompat.h controls = getTransportControls();
        if (controls == null || playbackState == null) {
            return false;
        }

        switch (playbackState.a()) {
            case PlaybackStateCompat.STATE_PLAYING:
                controls.b();
                break;
            case PlaybackStateCompat.STATE_PAUSED:
                controls.a();
                break;
            case PlaybackStateCompat.STATE_STOPPED:
                if (currentMetadata != null) {
                    controls.a(currentMetadata.getMediaId(), null);
                }
                break;
        }
        return true;
    }

    /**
     * Reapplies the row highlight for the loaded track using the stored state; nothing happens
     * before the first state arrives.
     */
    protected void refreshNowPlaying() {
        if (playbackState != null) {
            updateMetadata(currentMetadata, playbackState.a() == PlaybackStateCompat.STATE_PLAYING);
        }
    }

    /**
     * Looks the controller up through t() on every call and returns null when t() is null or
     * MediaControllerCompat.a(t()) is null, so every caller checks for null.
     */
    protected MediaControllerCompat.h getTransportControls() {
        if (t() == null) {
            return null;
        }
        if (MediaControllerCompat.a(t()) != null) {
            return MediaControllerCompat.a(t()).a();
        }
        return null;
    }

    /** Shows that the screen's data is loading; screens with a list override it. */
    public void showLoading() {
    }

    /** Shows that the screen's data failed to load (404: there is none); screens with a list override it. */
    public void showError(int code) {
    }

    /**
     * Unlike isPlaybackActive, PAUSED counts as false here.
     */
    public boolean isPlaying() {
        return playbackState != null && playbackState.a() == PlaybackStateCompat.STATE_PLAYING;
    }

    /** Purchase check: the page's tracks that are not free play only when the full access was bought. */
    protected boolean hasFullAccess() {
        return MediaManager.hasFullAccess();
    }

    /** The seek bar follows the position through the progress ticker. */
    public void onPositionChanged(int position) {
    }

    /** The player's views are reset by the STOPPED state. */
    public void onReset() {
    }

    /**
     * Returns null without a context, which showMessageResource then turns into no toast.
     */
    protected String getResourceString(Context aContext, @StringRes int aResId) {
        if (aContext != null) {
            Resources resources = aContext.getResources();
            return resources.getString(aResId);
        }
        return null;
    }

    protected void showMessageResource(@StringRes int aResId) {
        showToast(getResourceString(r(), aResId));
    }

    /**
     * When offline, shows the no-network toast and returns false so that the caller can skip the
     * work.
     */
    protected boolean checkNetworkAvailable() {
        if (Utils.isOffline(r())) {
            showMessageResource(AppResources.StringRes.scmusicplayer_no_network);
            return false;
        }
        return true;
    }

    /**
     * Brings the header, footer, background and arrow in line with an EXPANDED or COLLAPSED sheet,
     * as the slide callback would at offset 1 or 0; HIDDEN and the other states leave the views as
     * they are.
     */
    @Override
    public void k(@Nullable Bundle savedInstanceState) {
        super.k(savedInstanceState);
        if (sheetBehavior != null) {
            int currentState = sheetBehavior.a();
            if (currentState == BottomSheetBehavior.STATE_EXPANDED) {
                if (headerPlaybackContainer != null) {
                    headerPlaybackContainer.setVisibility(View.VISIBLE);
                }
                footerContainer.setVisibility(View.INVISIBLE);
                playbackContainer.setBackgroundColor(Color.TRANSPARENT);
                rotateExpandIcon(1.0f);
            }
            if (currentState == BottomSheetBehavior.STATE_COLLAPSED) {
                if (headerPlaybackContainer != null) {
                    headerPlaybackContainer.setVisibility(View.INVISIBLE);
                }
                footerContainer.setVisibility(View.VISIBLE);
                playbackContainer.setBackgroundColor(backgroundColor);
                rotateExpandIcon(0.0f);
            }
        }
    }

    /**
     * Builds a browser for MediaService with connectionCallback, calls a() on it and creates the
     * ticker executor; nothing happens when r() is null.
     */
    @Override
    public void w_() {
        super.w_();
        if (r() != null) {
            mediaBrowser = new MediaBrowserCompat(r(), new ComponentName(r(), MediaService.class), connectionCallback, null);
            mediaBrowser.a();
            progressExecutor = Executors.newSingleThreadScheduledExecutor();
        }
    }

    /**
     * Removes the controller callback, calls b() on the browser, cancels the tick and shuts down
     * the executor. Nulling the executor makes startProgressUpdates schedule nothing until w_
     * creates a new one.
     */
    @Override
    public void z_() {
        super.z_();
        unregisterControllerCallback();
        if (mediaBrowser != null) {
            mediaBrowser.b();
        }
        stopProgressUpdates();
        if (progressExecutor != null) {
            progressExecutor.shutdown();
            progressExecutor = null;
        }
    }

    /**
     * Reuses the controller already set on t() when it holds this same token, and otherwise builds
     * a new one; it then sets that controller on t() and registers controllerCallback. Current
     * metadata, state, modes and sleep extras are then read directly, so the views match the
     * session without waiting for callbacks.
     */
    private void bindSession(MediaSessionCompat.Token token) throws RemoteException {
        if (t() == null) {
            return;
        }
        MediaControllerCompat mediaController = MediaControllerCompat.a(t());
        if (mediaController == null || mediaController.g() == null || !mediaController.g().equals(token)) {
            mediaController = new MediaControllerCompat(t(), token);
        }

        MediaControllerCompat.a(t(), mediaController);
        mediaController.a(controllerCallback);

        MediaMetadataCompat metadata = mediaController.c();
        if (metadata != null) {
            loadMetadata(metadata.c(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
        }

        PlaybackStateCompat state = mediaController.b();
        // The initial state allows an error toast unless it is itself ERROR, so an error that was
        // already present is not announced when binding; a null state is dropped by
        // updatePlaybackState.
        updatePlaybackState(state, state == null || state.a() != PlaybackStateCompat.STATE_ERROR, true);
        updateShuffleState(mediaController.f());
        updateRepeatState(mediaController.e());
        // Sleep extras read at bind time are drawn without a toast.
        applySleepArgs(mediaController.d(), false);

        if (isTablet) {
            // Stop playback started by another app configuration
            AppConfig appConfig = AppConfig.getInstance();
            // The key joins app id, publisher id and username with underscores; when the stored
            // key matches it, the method returns at once.
            String key = appConfig.getAppId() + "_" + appConfig.getPublisherId() + "_" + appConfig.getUsername();
            String source = mediaSource.getAppKey();
            if (source != null) {
                if (key.equals(source)) {
                    return;
                }
                MediaControllerCompat.h controls = mediaController.a();
                // Playback stored under another key is acted on only when it is PLAYING or PAUSED;
                // otherwise the method returns before storing this key, so the same check runs
                // again on the next bind.
                if (controls == null || state == null || state.a() != PlaybackStateCompat.STATE_PLAYING && state.a() != PlaybackStateCompat.STATE_PAUSED) {
                    return;
                }
                // After c() the sheet is hidden and this configuration's key is stored as the
                // source.
                controls.c();
                if (sheetBehavior != null) {
                    sheetBehavior.b(BottomSheetBehavior.STATE_HIDDEN);
                }
            }
            // Also reached when no key had been stored yet, which makes this configuration the
            // source.
            mediaSource.setAppKey(key);
        }
    }

    /**
     * Called from z_ and from the connection callback; any exception from removing the callback is
     * logged and dropped.
     */
    private void unregisterControllerCallback() {
        if (t() != null && controllerCallback != null) {
            try {
                MediaControllerCompat controller = MediaControllerCompat.a(t());
                if (controller != null) {
                    controller.b(controllerCallback);
                }
            } catch (Exception e) {
                Log.w(TAG, "MediaController unregisterCallback", e);
            }
        }
    }

    private void onPlaybackStateChanged(PlaybackStateCompat state) {
        updatePlaybackState(state, true, false);
    }

    /**
     * Stores the state, then sets buttons, spinner, sheet and row highlight according to a().
     * After that it reads the first custom action's extras for mute, duration, seek reset and
     * sleep. isInitial matters only for a first state that is PAUSED, whose position is shown at
     * once because the ticker runs only while PLAYING.
     */
    private void updatePlaybackState(PlaybackStateCompat state, boolean showMessage, boolean isInitial) {
        if (state == null) {
            return;
        }

        playbackState = state;

        switch (state.a()) {
            case PlaybackStateCompat.STATE_PLAYING:
                // PLAYING ends any pending seek, starts the ticker and brings a hidden sheet back
                // as collapsed.
                seekPending = false;
                startProgressUpdates();
                showPlayButton(circleView, footerPlayButton);
                showPlayButton(controlCircleView, controlImage);
                setIcon(footerPlayButton, AppResources.Drawable2.scmusicplayer_ic_pause);
                setIcon(controlImage, AppResources.Drawable2.scmusicplayer_ic_pause);
                updateMetadata(currentMetadata, true);
                if (sheetBehavior != null) {
                    if (sheetBehavior.a() == BottomSheetBehavior.STATE_HIDDEN)
                        sheetBehavior.b(BottomSheetBehavior.STATE_COLLAPSED);
                }
                break;
            case PlaybackStateCompat.STATE_BUFFERING:
                // Buffering that follows a seek keeps the play button; otherwise the spinner
                // replaces it. The ticker stops in both cases.
                if (!seekPending) {
                    if (sheetBehavior.a() == BottomSheetBehavior.STATE_HIDDEN) {
                        sheetBehavior.b(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                    showProgressView(circleView, footerPlayButton);
                    showProgressView(controlCircleView, controlImage);
                }
                stopProgressUpdates();
                break;
            case PlaybackStateCompat.STATE_PAUSED:
                stopProgressUpdates();
                // A PAUSED that follows a seek leaves the buttons as they were and keeps
                // seekPending set.
                if (!seekPending) {
                    showPlayButton(circleView, footerPlayButton);
                    showPlayButton(controlCircleView, controlImage);
                    setIcon(footerPlayButton, AppResources.Drawable2.scmusicplayer_ic_play);
                    setIcon(controlImage, AppResources.Drawable2.scmusicplayer_ic_play);
                    if (sheetBehavior.a() == BottomSheetBehavior.STATE_HIDDEN) {
                        sheetBehavior.b(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                    updateMetadata(currentMetadata, false);
                }
                break;
            case PlaybackStateCompat.STATE_STOPPED:
                // STOPPED clears both times and the duration through resetTimer; the sheet is
                // hidden only while autoExpandEnabled is still true.
                seekPending = false;
                resetTimer();
                stopProgressUpdates();
                showPlayButton(circleView, footerPlayButton);
                showPlayButton(controlCircleView, controlImage);
                if (autoExpandEnabled) {
                    sheetBehavior.b(BottomSheetBehavior.STATE_HIDDEN);
                }
                updateMetadata(currentMetadata, false);
                setIcon(footerPlayButton, AppResources.Drawable2.scmusicplayer_ic_play);
                setIcon(controlImage, AppResources.Drawable2.scmusicplayer_ic_play);
                break;
            case PlaybackStateCompat.STATE_ERROR:
                stopProgressUpdates();
                showPlayButton(circleView, footerPlayButton);
                showPlayButton(controlCircleView, controlImage);
                // ERROR clears the row highlight. The toast uses the end-of-queue text when g()
                // equals ERROR_CODE_END_OF_QUEUE and the generic retry text otherwise, and it
                // needs both showMessage and isVisibleToUser.
                if (metadataListener != null) metadataListener.setNowPlaying(null, false);
                setIcon(footerPlayButton, AppResources.Drawable2.scmusicplayer_ic_play);
                setIcon(controlImage, AppResources.Drawable2.scmusicplayer_ic_play);
                if (showMessage && isVisibleToUser) {
                    int message = state.g() == PlaybackStateCompat.ERROR_CODE_END_OF_QUEUE ? AppResources.StringRes.scmusicplayer_common_error_end_of_queue : AppResources.StringRes.scmusicplayer_common_error_action_failed_try_again;
                    showMessageResource(message);
                }
                break;
            case PlaybackStateCompat.STATE_NONE:
                stopProgressUpdates();
                showPlayButton(circleView, footerPlayButton);
                showPlayButton(controlCircleView, controlImage);
                if (metadataListener != null) {
                    metadataListener.setNowPlaying(null, false);
                }
                // Unlike STOPPED, NONE hides the sheet whatever autoExpandEnabled holds.
                sheetBehavior.b(BottomSheetBehavior.STATE_HIDDEN);
                setIcon(footerPlayButton, AppResources.Drawable2.scmusicplayer_ic_play);
                setIcon(controlImage, AppResources.Drawable2.scmusicplayer_ic_play);
                break;
            default:
                stopProgressUpdates();
                break;
        }

        // Only the first custom action's extras are read; with no actions, the mute, duration and
        // sleep views keep their last values.
        List<PlaybackStateCompat.CustomAction> actions = state.f();
        if (actions != null && !actions.isEmpty()) {
            Bundle extras = actions.get(0).b();
            if (extras != null) {
                setMuteState(extras.getBoolean("KEY_STATE_MUTE", false));
                // KEY_STATE_DURATION is a long in milliseconds, cast to int, and a missing key
                // gives -1. For example, 215000 sets the bar max to 215000 and the end text to
                // 03:35.
                int metaDuration = (int) extras.getLong("KEY_STATE_DURATION", -1);

                // This reset sets duration to -1, so the check below finds duration !=
                // metaDuration and writes the max and end text again whenever a length is present.
                if (extras.getBoolean("MUSIC_SERVICE_CUSTOM_ACTION_RESET_SEEK", false)) {
                    resetTimerDisplay(false);
                }

                if (metaDuration != -1) {
                    // The bar max and end text are rewritten only when the length changes.
                    if (duration != metaDuration) {
                        duration = metaDuration;
                        seekBar.setMax(metaDuration);
                        endText.setText(DateUtils.formatElapsedTime(metaDuration / 1000));
                    }
                    // For example, a position b() of 65000 shows 01:05 and puts the bar at 65000.
                    if (isInitial && state.a() == PlaybackStateCompat.STATE_PAUSED) {
                        long currentPosition = playbackState.b();
                        startText.setText(DateUtils.formatElapsedTime(currentPosition / 1000));
                        seekBar.setProgress((int) currentPosition);
                    }
                } else {
                    // Extras without a length clear both times and block seeking.
                    resetTimer();
                }
                // Drawn on every state that has extras, without a toast; a missing key counts as
                // off.
                setSleepMode(extras.getBoolean("STORAGE_KEY_SLEEP_MODE"), false);
            }
        }
    }

    private void setIcon(ImageView view, int aDrawableResId) {
        view.setImageResource(aDrawableResId);
    }

    /**
     * Only acts for metadata of the current page when a listener is set. The row is highlighted
     * only when the track belongs to the list on screen. That means either the list id and the
     * current source both equal currentCategoryId, or it is a type-1 track whose playlist id and the
     * source both equal currentAlbum. Anything else clears the highlight.
     */
    private void updateMetadata(MutableMediaMetadata metadata, boolean isNowPlaying) {
        if (metadata != null && metadataListener != null && metadata.getPageId().equals(currentId)) {
            String source = mediaSource.getCurrentSource();
            if (source != null) {
                boolean isPlaylistMediaMetadata = metadata.getListId().equals(currentCategoryId) && source.equals(currentCategoryId);
                boolean isTrackListMediaMetadata = 1 == metadata.getType() && metadata.getPlaylistId() != null && metadata.getPlaylistId().equals(currentAlbum) && source.equals(currentAlbum);
                if (isPlaylistMediaMetadata || isTrackListMediaMetadata) {
                    metadataListener.setNowPlaying(metadata, isNowPlaying);
                    return;
                }
            }
            // Also reached when getCurrentSource returns null, which clears the highlight.
            metadataListener.setNowPlaying(null, false);
        }
    }

    /**
     * A tap on either circle view calls c() on the controls and clears autoExpandEnabled, so a
     * later STOPPED no longer hides the sheet. The text settings make the view keep showing a
     * fixed-size "x" while it spins.
     */
    private void setupCircleView(CircleProgressView circleProgressView) {
        if (circleProgressView != null) {
            circleProgressView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediaControllerCompat.h controls = getTransportControls();
                    if (controls != null) {
                        controls.c();
                        autoExpandEnabled = false;
                    }
                }
            });
            circleProgressView.setShowTextWhileSpinning(true);
            circleProgressView.setTextMode(TextMode.TEXT);
            circleProgressView.setUnitVisible(false);
            circleProgressView.setText("x");
            circleProgressView.setTextSize(50);
            circleProgressView.setAutoTextSize(false);
        }
    }

    /**
     * Swaps a button for its spinner; INVISIBLE instead of GONE keeps the button's space, so the
     * layout does not shift.
     */
    private void showProgressView(CircleProgressView circleProgressView, ImageView imageView) {
        if (circleProgressView != null) {
            circleProgressView.setVisibility(View.VISIBLE);
            circleProgressView.startSpinning();
        }
        if (imageView != null) {
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Without an alarm view nothing changes, sleepModeOn included. Turning it on tints the icon
     * blue when r() exists and can show a toast with MediaService.SLEEP_DELAY in whole minutes, so
     * 90000 ms shows 1; turning it off tints the icon white.
     */
    private void setSleepMode(boolean state, boolean message) {
        if (alarmImage == null) {
            return;
        }
        sleepModeOn = state;
        if (state) {
            if (r() != null) {
                alarmImage.setColorFilter(android.support.v4.content.b_2.c(r(), AppResources.Color2.scmusicplayer_color_blue));

                if (message) {
                    showMessage(AppResources.StringRes.scmusicplayer_player_will_stop, TimeUnit.MILLISECONDS.toMinutes(MediaService.SLEEP_DELAY));
                }
            }
        } else {
            alarmImage.setColorFilter(Color.WHITE);

            if (message) {
                showMessageResource(AppResources.StringRes.scmusicplayer_sleep_mode_turned_off);
            }
        }
    }

    /**
     * True only for PAUSED or PLAYING; the seek listener uses it so that a stopped or buffering
     * player gets no seek request.
     */
    private boolean isPlaybackActive() {
        boolean isActive = false;
        if (playbackState != null) {
            int state = playbackState.a();
            isActive = state == PlaybackStateCompat.STATE_PAUSED || state == PlaybackStateCompat.STATE_PLAYING;
        }
        return isActive;
    }

    /**
     * The sheet starts HIDDEN with peekHeight as its collapsed height; the PLAYING, BUFFERING and
     * PAUSED states later bring it back as collapsed.
     */
    private void setupBottomSheet() {
        if (bottomSheet != null) {
            sheetBehavior = BottomSheetBehavior.b(bottomSheet);
            peekHeight = (int) u().getDimension(AppResources.Dimen.scmusicplayer_behavior_peek_height);
            sheetBehavior.a(peekHeight);
            sheetBehavior.b(true);
            sheetBehavior.b(BottomSheetBehavior.STATE_HIDDEN);

            sheetBehavior.a(new BottomSheetBehavior.a_2() {
                @Override
                public void a(View view, float offset) {
                    rotateExpandIcon(offset);
                    // Half open is the switch point: from 0.5 up the header shows and the footer
                    // hides over a transparent background, and below 0.5 the reverse happens.
                    if (offset >= 0.5) {
                        if (headerPlaybackContainer != null) {
                            headerPlaybackContainer.setVisibility(View.VISIBLE);
                        }
                        footerContainer.setVisibility(View.INVISIBLE);
                        playbackContainer.setBackgroundColor(Color.TRANSPARENT);
                    } else {
                        if (headerPlaybackContainer != null) {
                            headerPlaybackContainer.setVisibility(View.INVISIBLE);
                        }
                        footerContainer.setVisibility(View.VISIBLE);
                        playbackContainer.setBackgroundColor(backgroundColor);
                    }
                }

                @Override
                public void a(View view, int newState) {
                    if (slideListener != null) {
                        slideListener.onItemMoved(newState, peekHeight);
                    }
                }
            });
            if (expandContainer != null) {
                expandContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An expanded sheet collapses; any other state, hidden included, expands.
                        int state = sheetBehavior.a();
                        sheetBehavior.b(BottomSheetBehavior.STATE_EXPANDED == state ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED);
                    }
                });
            }
            if (footerContainer != null) {
                footerContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int state = sheetBehavior.a();
                        sheetBehavior.b(BottomSheetBehavior.STATE_EXPANDED == state ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED);
                    }
                });
            }
        }
    }

    /**
     * Unlike the track buttons, this also resets the end time.
     */
    private void resetTimer() {
        resetTimerDisplay(true);
    }

    /**
     * Cancels any earlier tick first, so only one runs at a time. The first tick comes after 100
     * ms and the next ones every 1000 ms on the executor thread; each estimates the position from
     * the last state and posts the view update to the UI thread.
     */
    private void startProgressUpdates() {
        stopProgressUpdates();
        if (progressExecutor != null && !progressExecutor.isShutdown()) {
            progressTask = progressExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (playbackState == null) {
                        return;
                    }
                    final long lastKnownPosition = playbackState.b();
                    if (playbackState.a() == PlaybackStateCompat.STATE_PLAYING) {
                        long timeDelta = SystemClock.elapsedRealtime() - playbackState.c();
                        float playbackSpeed = playbackState.d();
                        // currentPosition = b() + (elapsedRealtime - c()) * d(); for example, b()
                        // 30000, c() 2500 ms ago and d() 1.0 give 32500, shown as 00:32.
                        final long currentPosition = (long) (lastKnownPosition + (int) timeDelta * playbackSpeed);

                        if (t() != null) {
                            t().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The bar moves only while the duration is known, but the
                                    // elapsed text always updates.
                                    if (duration != -1) {
                                        seekBar.setProgress((int) currentPosition);
                                    }

                                    startText.setText(DateUtils.formatElapsedTime(currentPosition / 1000));
                                }
                            });
                        }
                    }
                }
            }, 100L, 1000L, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * cancel(false) lets a tick that is already running finish, so one more posted update can
     * still arrive after this.
     */
    private void stopProgressUpdates() {
        if (progressTask != null) {
            progressTask.cancel(false);
        }
    }

    /**
     * Only ALL and NONE are drawn and stored, and other values return without touching
     * shuffleMode. ALL without r() still stores the mode, but the tint stays as it was.
     */
    private void updateShuffleState(int shuffleMode) {
        if (shuffleImage == null) {
            return;
        }
        switch (shuffleMode) {
            case PlaybackStateCompat.SHUFFLE_MODE_ALL:
                if (r() != null) {
                    shuffleImage.setColorFilter(android.support.v4.content.b_2.c(r(), AppResources.Color2.scmusicplayer_color_blue));
                }
                break;
            case PlaybackStateCompat.SHUFFLE_MODE_NONE:
                shuffleImage.setColorFilter(Color.WHITE);
                break;
            default:
                return;
        }
        this.shuffleMode = shuffleMode;
    }

    /**
     * Stops the spinner and shows the button again, the reverse of showProgressView.
     */
    private void showPlayButton(CircleProgressView circleProgressView, ImageView imageView) {
        if (circleProgressView != null) {
            circleProgressView.setVisibility(View.INVISIBLE);
            circleProgressView.stopSpinning();
        }
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts the timer_start string into the elapsed text, and also into the end text when resetEnd
     * is true. It always sets duration to -1 and the bar to 0, so seeking stays blocked until a
     * state reports a length again.
     */
    private void resetTimerDisplay(boolean resetEnd) {
        String timeReset = c(AppResources.StringRes.scmusicplayer_timer_start);
        startText.setText(timeReset);
        if (resetEnd) {
            endText.setText(timeReset);
        }
        duration = -1;
        seekBar.setProgress(0);
    }

    /**
     * A null message does nothing. Otherwise the old toast is cancelled even when r() is null, and
     * a new one is shown only when r() exists.
     */
    private void showToast(String aMessage) {
        if (aMessage != null) {
            if (toast != null) {
                toast.cancel();
            }
            if (r() != null) {
                toast = Toast.makeText(r(), aMessage, Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    /**
     * Returns when the id matches the loaded track. Otherwise currentMetadata is replaced even if
     * the views are not bound, and the views and listener are updated only when the lookup
     * succeeded and cover, control container and background are all bound.
     */
    private void loadMetadata(String id) {
        if (currentMetadata != null && currentMetadata.getMediaId().equals(id)) {
            return;
        }
        currentMetadata = mediaSource.getMetadata(id);

        if (currentMetadata != null && coverImage != null && controlContainer != null && backgroundImage != null) {
            if (listener != null) {
                listener.onMetadataChanged(currentMetadata);
            }

            String artist = currentMetadata.getMetadata().c(MediaMetadataCompat.METADATA_KEY_ARTIST);
            String title = currentMetadata.getMetadata().c(MediaMetadataCompat.METADATA_KEY_TITLE);
            String album = currentMetadata.getMetadata().c(MediaMetadataCompat.METADATA_KEY_ALBUM);
            String albumArtUri = currentMetadata.getMetadata().c(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI);
            // With an art URI, Glide loads it twice: as is into the cover, with the placeholder
            // shown while it loads, and with RoundedCornersTransform(8, 3) into the background.
            if (albumArtUri != null && !albumArtUri.isEmpty()) {
                placeholderShown = false;
                com.bumptech.glide.c_2.a(this).a(albumArtUri)
                        .a(com.bumptech.glide.load.resource.b.c_2.c())
                        .a(new g()
                                .b(AppResources.Drawable2.scmusicplayer_common_placeholder)
                        )
                        .a(g.b())
                        .a(coverImage);
                controlContainer.setBackgroundResource(AppResources.Drawable2.scmusicplayer_common_bottom_header);
                com.bumptech.glide.c_2.a(this).a(albumArtUri)
                        .a(g.a(new RoundedCornersTransform(8, 3)))
                        .a(com.bumptech.glide.load.resource.b.c_2.c())
                        .a(backgroundImage);
            } else {
                // Default artwork loads only once across consecutive tracks without art; bindViews
                // and any track with art reset the flag.
                if (!placeholderShown) {
                    placeholderShown = true;
                    com.bumptech.glide.c_2.a(this)
                            .a(u().getDrawable(AppResources.Drawable2.scmusicplayer_default_artwork))
                            .a(com.bumptech.glide.load.resource.b.c_2.c())
                            .a(g.b())
                            .a(coverImage);
                    com.bumptech.glide.c_2.a(this)
                            .a(u().getDrawable(AppResources.Drawable2.scmusicplayer_common))
                            .a(com.bumptech.glide.load.resource.b.c_2.c())
                            .a(backgroundImage);
                    controlContainer.setBackgroundResource(AppResources.Drawable2.scmusicplayer_default_footer_image);
                }
            }

            // For example, artist "A" and album "B" give "A | B"; a null or empty album gives the
            // artist alone.
            String subtitle = (album != null && !album.isEmpty()) ? (artist + " | " + album) : artist;
            footerArtist.setText(artist);
            footerTitle.setText(title);
            titleText.setText(title);
            artistText.setText(subtitle);
        }
    }

    /**
     * ONE swaps in the repeat-once icon and keeps the tint it had; ALL tints the icon blue and
     * keeps the current icon; NONE restores white and the playlist icon. ALL without r(), and any
     * unknown mode, return without storing, so repeatMode keeps the last value drawn.
     */
    private void updateRepeatState(int repeatMode) {
        if (repeatImage == null) {
            return;
        }
        switch (repeatMode) {
            case PlaybackStateCompat.REPEAT_MODE_ONE:
                setIcon(repeatImage, AppResources.Drawable2.scmusicplayer_ic_repeat_once);
                break;
            case PlaybackStateCompat.REPEAT_MODE_ALL:
                if (r() != null) {
                    repeatImage.setColorFilter(android.support.v4.content.b_2.c(r(), AppResources.Color2.scmusicplayer_color_blue));
                    break;
                } else {
                    return;
                }
            case PlaybackStateCompat.REPEAT_MODE_NONE:
                repeatImage.setColorFilter(Color.WHITE);
                setIcon(repeatImage, AppResources.Drawable2.scmusicplayer_ic_repeat_playlist);
                break;
            default:
                return;
        }
        this.repeatMode = repeatMode;
    }

    private void setMuteState(boolean muteOn) {
        if (muteImage == null) {
            return;
        }
        // Called from every state whose first custom action has extras, and a missing
        // KEY_STATE_MUTE shows the unmuted icon.
        setIcon(muteImage, !muteOn ? AppResources.Drawable2.scmusicplayer_ic_volume : AppResources.Drawable2.scmusicplayer_ic_volume_mute);
    }
}
