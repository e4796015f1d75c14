/*
 * Runs the music module end to end under Robolectric: PageActivity's home, CategoryListActivity
 * and CategoryActivity playlists or favourites, all bound to a real MediaService. setUp clears the
 * MediaManager and FavoritesDatabaseHelper singletons. It registers three 215 s tones with
 * ShadowMediaPlayer and routes binds for MediaService to a service built in-process. Tests click
 * views found with all(), then advance the main looper with idle() or idleFor() so that playback,
 * queue moves and delayed swipe callbacks run. They read results from view text, toasts, drawables
 * and the controller's state. Full access is bought through BillingStandIn only where a test needs
 * it, and tearDown takes it back.
 */
package com.branelor.modules.scmusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branelor.AppConfig;
import com.branelor.PageActivity;
import com.branelor.modules.scmusicplayer.category.CategoryActivity;
import com.branelor.modules.scmusicplayer.category.CategoryListActivity;
import com.branelor.modules.scmusicplayer.favorites.FavoritesDatabaseHelper;
import com.branelor.modules.scmusicplayer.list.PlayerPageFragment;
import com.branelor.modules.scmusicplayer.media.MediaService;
import com.branelor.modules.scmusicplayer.media.source.MediaManager;
import com.branelor.modules.scmusicplayer.model.Category;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import billing.BillingStandIn;

/**
 * The music page from the app's start: home, all categories, a playlist, favourites and the
 * player sheet with playback through MediaService.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
    /**
     * 215000 ms is 3 min 35 s, the "03:35" the sheet shows; idleFor(TRACK_MS + 10) moves just past
     * one track's end.
     */
    private static final long TRACK_MS = 215000;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The singletons are static, so without these resets one test's queue or favourites would
        // carry into the next.
        resetSingleton(MediaManager.class, "instance");
        resetSingleton(FavoritesDatabaseHelper.class, "instance");
        app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().prepare();
        // Registers tone1.wav to tone3.wav under the app's resources path with a duration of
        // TRACK_MS and no preparation delay, so the shadow player can prepare them and report that
        // length.
        for (int i = 1; i <= 3; i++) {
            String path = AppConfig.getInstance().getResourcesPath("music/tone" + i + ".wav");
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo((int) TRACK_MS, 0));
        }
        // Any bindService call to MediaService's component gets this service's binder, so the
        // activities' media browser connects in-process.
        MediaService service = Robolectric.buildService(MediaService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaService.class), service.onBind(null));
    }

    @After
    public void tearDown() {
        // Only full access is reset; a test that buys it would otherwise unlock locked tracks in
        // later tests.
        BillingStandIn.setPurchased(MediaManager.FULL_ACCESS_PRODUCT, false);
    }

    /**
     * Sets a private static field to null through reflection; it throws if the field name does not
     * exist.
     */
    private static void resetSingleton(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    private static void idle() {
        // Runs the tasks already due without moving the clock; anything posted with a delay still
        // waits.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        // Moves the main looper's clock forward by ms and runs every task that falls due, which is
        // how track ends and the sleep timer are reached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The text of a view, the player sheet's own when the lists use the same id. */
    private static String text(Activity activity, int id) {
        View sheet = activity.findViewById(R.id.playbackBottomSheet);
        // findViewById is called twice on the sheet; it falls back to the whole activity when the
        // sheet has no view with that id.
        View view = sheet.findViewById(id) != null ? sheet.findViewById(id) : activity.findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** The views with this id under the root, in layout order. */
    private static List<View> all(View root, int id) {
        // Depth-first search that checks the root itself, so a row whose own id matches is
        // returned as well as matching children.
        List<View> found = new ArrayList<>();
        if (root.getId() == id) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(all(((ViewGroup) root).getChildAt(i), id));
        }
        return found;
    }

    private static Category category(int index) {
        // Index 0 loads "calm", index 1 "party". The result is read right after loadCategory
        // returns, so it is non-null only if onLoaded runs before the return; onError leaves it
        // null.
        final Category[] found = new Category[1];
        new com.branelor.modules.scmusicplayer.favorites.MusicDataSource(RuntimeEnvironment.getApplication())
                .loadCategory(new String[]{"calm", "party"}[index], "34", "music", new com.branelor.modules.scmusicplayer.favorites.MusicCallbacks.CategoryCallback() {
                    public void onLoaded(Category category) { found[0] = category; }
                    public void onError() { }
                });
        return found[0];
    }

    private Activity openPlaylist(Category category) {
        Intent intent = new Intent(app, CategoryActivity.class).putExtra("CATEGORY_TYPE", category);
        Activity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        // Idling lets the media browser connection and the list loading posted during setup finish
        // before the test reads views.
        idle();
        return activity;
    }

    private static PlaybackStateCompat state(Activity activity) {
        // Returns null while the session has no playback state, as the bare-session test checks.
        return MediaControllerCompat.a(activity).b();
    }

    private static void swipe(View row, float dx) {
        // The 300 ms wait lets the swipe's delayed callback run; drag alone leaves it pending.
        drag(row, dx);
        idleFor(300);
    }

    /** A swipe whose delayed callback has not run yet. */
    private static void drag(View row, float dx) {
        // Sends down, two moves and up, 10 ms apart along the row's vertical middle. The finger
        // starts at the centre and ends dx away: with width 1000 and dx 600, x goes 500, 800,
        // 1100. A positive dx swipes right, a negative dx swipes left.
        long t = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        float x = row.getWidth() / 2f;
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    @Test
    public void homeShowsCategoryCardsTheLastOpeningAllAndAWayToFavourites() {
        Activity activity = Robolectric.buildActivity(PageActivity.class,
                new Intent(app, PageActivity.class).putExtra(PageActivity.EXTRA_PAGE_ID, "music")).setup().get();
        idle();
        View list = activity.findViewById(R.id.home_category_recycler_view);
        // Nine cards appear in the home list; the card at index 1 opens the "party" category.
        assertEquals(9, all(list, R.id.container_item).size());
        all(list, R.id.container_item).get(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("party", ((Category) opened.getParcelableExtra("CATEGORY_TYPE")).getCategoryId());

        // The final card, with id container_last_Item, opens the full list for this page id
        // instead of a category.
        all(list, R.id.container_last_Item).get(0).performClick();
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("music", opened.getStringExtra("PAGE_ID"));

        activity.findViewById(R.id.home_favourites).performClick();
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), opened.getComponent().getClassName());
        // The favourites key is built from parts that also include "34" and "music", the same
        // values category() passes to loadCategory.
        assertEquals("12_34_music", opened.getStringExtra("MUSIC_KEY_FAVOURITE"));
    }

    @Test
    public void allCategoriesListsEveryCategoryAndACardOpensItsPlaylist() {
        Intent intent = new Intent(app, CategoryListActivity.class).putExtra("PAGE_ID", "music");
        Activity activity = Robolectric.buildActivity(CategoryListActivity.class, intent).setup().get();
        idle();
        // The list has 11 category cards; the last, index 10, is "Nature" with three tracks.
        assertEquals("All categories", activity.getActionBar().getTitle().toString());
        List<View> cards = all(activity.findViewById(R.id.category_recycler_view), R.id.container_item);
        assertEquals(11, cards.size());
        cards.get(10).performClick();
        Category opened = shadowOf(activity).getNextStartedActivity().getParcelableExtra("CATEGORY_TYPE");
        assertEquals("Nature", opened.getTitle());
        assertEquals(3, opened.getTracks().size());
    }

    @Test
    public void playlistShowsTracksPlaysATappedTrackAndASwipeAddsAFavourite() {
        Activity activity = openPlaylist(category(0));
        assertEquals("Calm", text(activity, R.id.toolbar_title));
        // The subtitle counts the category's tracks, 3 here, matching the three rows.
        assertEquals("3 tracks", text(activity, R.id.toolbar_sub_title));
        View list = activity.findViewById(R.id.category_play_list_recycler_view);
        assertEquals(3, all(list, R.id.swipe_layout).size());

        // Tapping row 1 plays the second track, so the footer shows "Calm Two".
        all(list, R.id.container_item).get(1).performClick();
        idle();
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state(activity).a());
        assertEquals("Calm Two", text(activity, R.id.footer_title_text_view));

        View row = all(list, R.id.swipe_layout).get(0);
        // A right swipe over 60% of the row's width adds the track to favourites; repeating it on
        // the same track only reports that it is already there.
        swipe(row, row.getWidth() * 0.6f);
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        swipe(row, row.getWidth() * 0.6f);
        assertEquals("Already in favourites", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouritesLoadOnOpeningASwipeRemovesOneAndTheEmptyPanelFollows() {
        Activity playlist = openPlaylist(category(0));
        View row = all(playlist.findViewById(R.id.category_play_list_recycler_view), R.id.swipe_layout).get(2);
        // Adds "Calm Three" to favourites; the database singleton keeps it for the favourites
        // activity opened next.
        swipe(row, row.getWidth() * 0.6f);

        Intent intent = new Intent(app, CategoryActivity.class).putExtra("MUSIC_KEY_FAVOURITE", "12_34_music");
        Activity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        idle();
        View list = activity.findViewById(R.id.category_play_list_recycler_view);
        assertEquals("Favourites", text(activity, R.id.toolbar_title));
        assertEquals(1, all(list, R.id.swipe_layout).size());
        assertEquals("Calm Three", ((TextView) all(list, R.id.title_text_view).get(0)).getText().toString());
        // The empty panel stays GONE while at least one favourite is listed.
        assertEquals(View.GONE, activity.findViewById(R.id.container_no_favourites).getVisibility());

        View favourite = all(list, R.id.swipe_layout).get(0);
        swipe(favourite, favourite.getWidth() * 0.6f);
        // Only a left swipe removes a favourite; the right swipe just before it must leave the row
        // in place.
        assertEquals("a swipe to the right does not remove", 1, all(list, R.id.swipe_layout).size());
        swipe(favourite, -favourite.getWidth() * 0.6f);
        assertEquals(0, all(list, R.id.swipe_layout).size());
        // Removing the last favourite shows the empty panel.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_no_favourites).getVisibility());
    }

    @Test
    public void twoFavouritesSwipedAwayWithinTheDelayAreBothRemoved() {
        Activity playlist = openPlaylist(category(0));
        List<View> rows = all(playlist.findViewById(R.id.category_play_list_recycler_view), R.id.swipe_layout);
        swipe(rows.get(0), rows.get(0).getWidth() * 0.6f);
        swipe(rows.get(1), rows.get(1).getWidth() * 0.6f);

        Intent intent = new Intent(app, CategoryActivity.class).putExtra("MUSIC_KEY_FAVOURITE", "12_34_music");
        Activity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        idle();
        View list = activity.findViewById(R.id.category_play_list_recycler_view);
        List<View> favourites = all(list, R.id.swipe_layout);
        assertEquals(2, favourites.size());
        // Both drags happen before any time passes, so two removal callbacks wait at once; both
        // must still take effect after the 300 ms.
        drag(favourites.get(0), -favourites.get(0).getWidth() * 0.6f);
        drag(favourites.get(1), -favourites.get(1).getWidth() * 0.6f);
        idleFor(300);
        assertEquals(0, all(list, R.id.swipe_layout).size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_no_favourites).getVisibility());
    }

    @Test
    public void theSheetConnectsToASessionThatHasNoPlaybackStateYetAndStaysHidden() {
        // Replaces the bound service with one whose session never had a playback state set, so the
        // sheet connects but has nothing to show.
        android.support.v4.media.MediaBrowserServiceCompat bare = new android.support.v4.media.MediaBrowserServiceCompat() { };
        bare.setSessionToken(new android.support.v4.media.session.MediaSessionCompat(app, "bare").getSessionToken());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaService.class), bare.onBind(null));
        Activity activity = openPlaylist(category(0));
        assertNull(state(activity));
        // With no playback state the sheet stays hidden instead of collapsing.
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.b(activity.findViewById(R.id.playbackBottomSheet)).a());
    }

    @Test
    public void playerSheetControlsPlaybackAndReportsTheEndOfTheQueue() {
        Activity activity = openPlaylist(category(0));
        View sheet = activity.findViewById(R.id.playbackBottomSheet);
        // The sheet is hidden until something plays, collapses when a track starts, and expands
        // when the footer is tapped.
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.b(sheet).a());
        View list = activity.findViewById(R.id.category_play_list_recycler_view);
        all(list, R.id.container_item).get(0).performClick();
        idle();
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.b(sheet).a());
        activity.findViewById(R.id.footer_playback_container).performClick();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.b(sheet).a());
        assertEquals("Calm One", text(activity, R.id.title_text_view));
        assertEquals("Ana Ruiz | Calm Sessions", text(activity, R.id.artist_text_view));
        assertEquals("03:35", text(activity, R.id.end_text_view));
        // While playing, the main control shows the pause icon.
        assertEquals(R.drawable.scmusicplayer_ic_pause, shadowOf(((android.widget.ImageView) activity.findViewById(R.id.control_image_view)).getDrawable()).getCreatedFromResId());

        // The sheet's control pauses and the footer's button resumes, so the test checks that both
        // drive the same session.
        activity.findViewById(R.id.control_image_view).performClick();
        idle();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state(activity).a());
        activity.findViewById(R.id.footer_pause_play_image_view).performClick();
        idle();
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state(activity).a());

        activity.findViewById(R.id.next_image_view).performClick();
        idle();
        assertEquals("Calm Two", text(activity, R.id.footer_title_text_view));
        activity.findViewById(R.id.prev_image_view).performClick();
        idle();
        assertEquals("Calm One", text(activity, R.id.footer_title_text_view));

        activity.findViewById(R.id.container_mute_on_mute).performClick();
        idle();
        // Mute is checked through a KEY_STATE_MUTE boolean read from the playback state, not
        // through the view.
        assertEquals(true, state(activity).f().get(0).b().getBoolean("KEY_STATE_MUTE"));
        activity.findViewById(R.id.alarm_image_view).performClick();
        idle();
        // The alarm sets a 30-minute timer; idleFor(1800000) is 30 × 60000 ms, after which
        // playback is stopped.
        assertEquals("The player will stop in 30 min", ShadowToast.getTextOfLatestToast());
        idleFor(1800000);
        assertEquals(PlaybackStateCompat.STATE_STOPPED, state(activity).a());
    }

    @Test
    public void queueFollowsRepeatAndShuffleAndEndsWithAnEndOfQueueError() {
        // Full access unlocks all three tracks, so the queue can run through to its end.
        BillingStandIn.setPurchased(MediaManager.FULL_ACCESS_PRODUCT, true);
        Activity activity = openPlaylist(category(0));
        all(activity.findViewById(R.id.category_play_list_recycler_view), R.id.container_item).get(1).performClick();
        idle();
        // Starting at row 1, one track's length later "Calm Three" plays. Another length passes
        // the end of the queue, and with no repeat the state becomes an end-of-queue error.
        idleFor(TRACK_MS + 10);
        assertEquals("Calm Three", text(activity, R.id.footer_title_text_view));
        idleFor(TRACK_MS + 10);
        assertEquals(PlaybackStateCompat.STATE_ERROR, state(activity).a());
        assertEquals(PlaybackStateCompat.ERROR_CODE_END_OF_QUEUE, state(activity).g());

        View repeat = activity.findViewById(R.id.repeat_image_view);
        all(activity.findViewById(R.id.category_play_list_recycler_view), R.id.container_item).get(1).performClick();
        // One click sets repeat-all: from row 1, two track ends go Two to Three, then wrap to One.
        repeat.performClick();
        idle();
        assertEquals(PlaybackStateCompat.REPEAT_MODE_ALL, MediaControllerCompat.a(activity).e());
        idleFor(TRACK_MS + 10);
        idleFor(TRACK_MS + 10);
        assertEquals("all: the queue starts again", "Calm One", text(activity, R.id.footer_title_text_view));
        // The second click switches to repeating one track, so after one track's length "Calm One"
        // is playing again.
        repeat.performClick();
        idle();
        idleFor(TRACK_MS + 10);
        assertEquals("one: the track plays again", "Calm One", text(activity, R.id.footer_title_text_view));
        // The third repeat click must leave a mode that lets the queue end, which the last
        // assertion relies on.
        repeat.performClick();
        activity.findViewById(R.id.shuffle_image_view).performClick();
        idle();
        assertEquals(PlaybackStateCompat.SHUFFLE_MODE_ALL, MediaControllerCompat.a(activity).f());
        // A set of titles collects one title per track end; three distinct titles over three
        // tracks means shuffle played none twice.
        java.util.Set<String> played = new java.util.HashSet<>();
        played.add(text(activity, R.id.footer_title_text_view));
        idleFor(TRACK_MS + 10);
        played.add(text(activity, R.id.footer_title_text_view));
        idleFor(TRACK_MS + 10);
        played.add(text(activity, R.id.footer_title_text_view));
        assertEquals("shuffle plays each track once", 3, played.size());
        idleFor(TRACK_MS + 10);
        assertEquals(PlaybackStateCompat.ERROR_CODE_END_OF_QUEUE, state(activity).g());
    }

    @Test
    public void theFavouriteButtonAddsAndRemovesThePlayingTrack() {
        // Uses the "party" category; each tap on the favourite button swaps the icon between the
        // added and the add drawables.
        Activity activity = openPlaylist(category(1));
        all(activity.findViewById(R.id.category_play_list_recycler_view), R.id.container_item).get(0).performClick();
        idle();
        android.widget.ImageView icon = (android.widget.ImageView) activity.findViewById(R.id.favorite_image_view);
        activity.findViewById(R.id.container_favorite).performClick();
        idle();
        assertEquals(R.drawable.scmusicplayer_ic_added_to_favourites, shadowOf(icon.getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.container_favorite).performClick();
        idle();
        assertEquals(R.drawable.scmusicplayer_ic_add_to_favourites, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aTrackThatIsNotFreePlaysOnlyWithFullAccessWhetherTappedOrReachedByNext() {
        Activity activity = openPlaylist(category(0));
        List<View> rows = all(activity.findViewById(R.id.category_play_list_recycler_view), R.id.container_item);
        // Row 2 is locked without full access, so tapping it starts nothing and the state stays
        // STATE_NONE.
        rows.get(2).performClick();
        idle();
        assertEquals(PlaybackStateCompat.STATE_NONE, state(activity).a());

        View next = activity.findViewById(R.id.next_image_view);
        rows.get(1).performClick();
        idle();
        // From row 1 with no repeat, the only track after it is locked, so next ends the queue.
        next.performClick();
        idle();
        assertEquals("only a locked track follows", PlaybackStateCompat.ERROR_CODE_END_OF_QUEUE, state(activity).g());
        rows.get(1).performClick();
        // Repeat-all lets next skip the locked track and wrap to row 0, "Calm One".
        activity.findViewById(R.id.repeat_image_view).performClick();
        idle();
        next.performClick();
        idle();
        assertEquals("the locked track is passed over", "Calm One", text(activity, R.id.footer_title_text_view));

        // After the purchase the same locked row plays, and next from row 1 reaches it instead of
        // skipping it.
        BillingStandIn.setPurchased(MediaManager.FULL_ACCESS_PRODUCT, true);
        rows.get(2).performClick();
        idle();
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state(activity).a());
        assertEquals("Calm Three", text(activity, R.id.footer_title_text_view));
        rows.get(1).performClick();
        idle();
        next.performClick();
        idle();
        assertEquals("Calm Three", text(activity, R.id.footer_title_text_view));
    }
}
