/*
 * Tests the ad helpers on AdTestActivity: banners placed by position in a layout, interstitial
 * loading and showing, native ads filling plain layouts, and native ad rows spread through a
 * RecyclerView. fillNextLoad is called before any load the test expects to fill; without it, loads
 * are expected to find no ad. The static helpers open an activity, run the main looper, read the
 * app's settings and read private static fields.
 */
package com.branelor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branelor.AppConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdHelpersTest {

    public static AdTestActivity open() {
        // setup runs create, start and resume, so the activity is visible when returned.
        return Robolectric.buildActivity(AdTestActivity.class).setup().get();
    }

    public static void idle() {
        // Runs the tasks queued on the main looper so far; the tests expect ad results only after
        // this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The settings file's values as the app read them. */
    public static JSONObject settings() throws Exception {
        // Returns whatever the private getSettings returns. The native-ad test puts adsDisabled
        // into it and expects the app to see the change.
        Method getSettings = AppConfig.class.getDeclaredMethod("getSettings");
        getSettings.setAccessible(true);
        return (JSONObject) getSettings.invoke(AppConfig.getInstance());
    }

    static Object staticField(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static Bundle extras(String unitKey, int position) {
        Bundle extras = new Bundle();
        // unitKey is the network's own key, fb_unit_id or ski_unit_id; ad_position gives the
        // banner's place in the layout.
        extras.putString(unitKey, "unit");
        extras.putInt("ad_position", position);
        return extras;
    }

    @Test
    public void bannersGoInAtTheirPositionAndHideWhenNoAdFills() {
        AdTestActivity activity = open();
        // Facebook asks for place 1 and then Skippables for place 0, which pushes the Facebook
        // banner to index 2 with the page content between the two.
        FBAdUtilBanner.showFBAdBanner(activity, extras("fb_unit_id", 1), activity.layout);
        SkiAdUtilBanner.showSkiAdBanner(activity, extras("ski_unit_id", 0), activity.layout);
        View skippables = activity.layout.getChildAt(0);
        View facebook = activity.layout.getChildAt(2);
        assertSame(activity.content, activity.layout.getChildAt(1));
        assertTrue(facebook instanceof com.facebook.ads.g);
        assertTrue(skippables instanceof com.mobiblocks.skippables.g);
        assertEquals(View.VISIBLE, facebook.getVisibility());

        idle();
        // No fillNextLoad was called, so both loads find no ad and both banners end up hidden.
        assertEquals(View.GONE, facebook.getVisibility());
        assertEquals(View.GONE, skippables.getVisibility());

        // Null extras still add banners; the test checks only the types at the first two indexes.
        FBAdUtilBanner.showFBAdBanner(activity, null, activity.layout);
        SkiAdUtilBanner.showSkiAdBanner(activity, null, activity.layout);
        assertTrue(activity.layout.getChildAt(0) instanceof com.mobiblocks.skippables.g);
        assertTrue(activity.layout.getChildAt(1) instanceof com.facebook.ads.g);
        idle();
    }

    @Test
    public void aLoadedBannerShowsUnderThePage() throws Exception {
        AdTestActivity activity = open();
        com.facebook.ads.StandIn.fillNextLoad();
        FBAdUtilBanner.showFBAdBanner(activity, extras("fb_unit_id", 1), activity.layout);
        idle();
        View banner = activity.layout.getChildAt(1);
        assertEquals(View.VISIBLE, banner.getVisibility());

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screens/ads-banner.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int[] at = new int[2];
        banner.getLocationInWindow(at);
        assertTrue(banner.getHeight() > 0);
        // The banner's top must sit at or below the content's bottom.
        assertTrue(at[1] >= activity.content.getBottom());
        // Samples the middle of the banner and a point 10 px below its bottom edge; the two
        // colours must differ.
        int below = bitmap.getPixel(screen.getWidth() / 2, at[1] + banner.getHeight() / 2);
        int page = bitmap.getPixel(screen.getWidth() / 2, at[1] + banner.getHeight() + 10);
        assertTrue(below != page);
    }

    @Test
    public void interstitialsLoadOnceAndShowOnlyWhenLoaded() throws Exception {
        AdTestActivity activity = open();
        // Called before any interstitial exists, this must return without error.
        FBAdUtilInterstitial.showAdFacebookInterstitial();
        com.facebook.ads.StandIn.fillNextLoad();
        FBAdUtilInterstitial.createAndLoadFacebookInterstitial(activity, "unit");
        com.facebook.ads.j facebook = (com.facebook.ads.j) staticField(FBAdUtilInterstitial.class, "interstitialAd");
        // A second create with another unit keeps the first instance, as the reflective read
        // shows.
        FBAdUtilInterstitial.createAndLoadFacebookInterstitial(activity, "other");
        assertSame(facebook, staticField(FBAdUtilInterstitial.class, "interstitialAd"));
        FBAdUtilInterstitial.showAdFacebookInterstitial();
        // b() is expected false until the looper runs the load, then true. Showing again with a
        // fill queued turns it false until the next idle, when the reload has filled.
        assertFalse(facebook.b());
        idle();
        assertTrue(facebook.b());
        com.facebook.ads.StandIn.fillNextLoad();
        FBAdUtilInterstitial.showAdFacebookInterstitial();
        assertFalse(facebook.b());
        idle();
        assertTrue("dismissed, it loads the next", facebook.b());

        com.mobiblocks.skippables.StandIn.fillNextLoad();
        SkiAdUtilInterstitial.createAndLoadSkiInterstitial(activity, "unit");
        com.mobiblocks.skippables.b_2 skippables =
                (com.mobiblocks.skippables.b_2) staticField(SkiAdUtilInterstitial.class, "interstitialAd");
        SkiAdUtilInterstitial.createAndLoadSkiInterstitial(activity, "other");
        assertSame(skippables, staticField(SkiAdUtilInterstitial.class, "interstitialAd"));
        idle();
        assertTrue(skippables.b());
        SkiAdUtilInterstitial.showAdSkiInterstitial();
        assertFalse(skippables.b());
        idle();
        // No fill is queued for the Skippables reload after closing, so b() stays false.
        assertFalse("closed, it loads the next, which finds none", skippables.b());
    }

    @Test
    public void nativeAdsFadeIntoTheirLayoutUnlessAdsAreDisabled() throws Exception {
        AdTestActivity activity = open();
        LinearLayout banners = new LinearLayout(activity);
        LinearLayout ads = new LinearLayout(activity);
        banners.setVisibility(View.GONE);
        ads.setVisibility(View.GONE);
        com.facebook.ads.StandIn.fillNextLoad();
        com.facebook.ads.StandIn.fillNextLoad();
        // A size of 120 yields the banner form and 400 the scroll form.
        assertTrue(FBAdUtilNative.createNativeAds(activity, banners, 120) instanceof FBAdUtilNative.NativeBannerAds);
        assertTrue(FBAdUtilNative.createNativeAds(activity, ads, 400) instanceof FBAdUtilNative.NativeScrollAds);
        idle();
        // Right after idle the ad layout is still empty; its child appears and both layouts show
        // only after 333 ms of looper time.
        assertEquals(0, ads.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(333));
        assertEquals(View.VISIBLE, banners.getVisibility());
        assertEquals(1, banners.getChildCount());
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertTrue(ads.getChildAt(0) instanceof com.facebook.ads.s);

        // With adsDisabled set, the returned helper is expected to hold neither a native ad nor an
        // activity reference.
        settings().put("adsDisabled", true);
        FBAdUtilNative disabled = FBAdUtilNative.createNativeAds(activity, new LinearLayout(activity), 300);
        assertNull(disabled.nativeAd);
        assertNull(disabled.activityRef);
    }

    /** Ten items with a native ad row at every adFrequency-th place once ads load. */
    static class ItemAdapter extends RecyclerView.a_2<RecyclerView.ViewHolder> {
        /**
         * Set after construction but before the adapter is attached, since every count and type
         * call reads it.
         */
        FBAdUtilNativeListView ads;
        final List<String> rows = new ArrayList<>();

        @Override
        public int getItemCount() {
            return ads.getCount(10);
        }

        @Override
        public int getItemViewType(int position) {
            // With frequency 4, the ad rows are positions 3, 7 and 11, where (position + 1) % 4 ==
            // 0.
            boolean ad = ads.isNativeAdsLoad() && (position + 1) % ads.getAdDisplayFrequency() == 0;
            return ad ? AdNativeManager.AD_VIEW_TYPE : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Uses an ad view when getView supplies one for this type, otherwise a plain TextView;
            // onBindViewHolder tells item rows from ad rows by that class.
            View ad = ads.getView(1, viewType);
            return new RecyclerView.ViewHolder(ad != null ? ad : new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            while (rows.size() <= position) rows.add(null);
            // getIndex maps a list position to an item number past earlier ad rows, so position 4
            // is item 3.
            rows.set(position, holder.itemView instanceof TextView ? "item " + ads.getIndex(position) : "ad");
        }
    }

    @Test
    public void listAdsJoinTheItemsOnceLoaded() {
        AdTestActivity activity = open();
        ItemAdapter adapter = new ItemAdapter();
        com.facebook.ads.StandIn.fillNextLoad();
        adapter.ads = FBAdUtilNative.createNativeAds(activity, adapter, 300, 4);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // Before idle the ads are not loaded, so the list binds ten plain items with unchanged
        // indexes.
        assertEquals(10, adapter.rows.size());
        assertEquals("item 9", adapter.rows.get(9));
        idle();
        // After the load, the list is expected to rebind to 13 rows, with an ad after every three
        // items.
        assertEquals(Arrays.asList("item 0", "item 1", "item 2", "ad", "item 3", "item 4", "item 5", "ad",
                "item 6", "item 7", "item 8", "ad", "item 9"), adapter.rows);
    }

    @Test
    public void listCountAndIndexMapping() {
        AdTestActivity activity = open();
        ItemAdapter adapter = new ItemAdapter();
        FBAdUtilNativeListView unloaded = FBAdUtilNative.createNativeAds(activity, adapter, 300, 4);
        idle();
        assertFalse(unloaded.isNativeAdsLoad());
        assertEquals(10, unloaded.getCount(10));
        assertEquals(5, unloaded.getIndex(5));
        assertNull(unloaded.getView(3, AdNativeManager.AD_VIEW_TYPE));

        com.facebook.ads.StandIn.fillNextLoad();
        com.facebook.ads.StandIn.fillNextLoad();
        FBAdUtilNativeListView everyFourth = FBAdUtilNative.createNativeAds(activity, adapter, 400, 4);
        FBAdUtilNativeListView everyRow = FBAdUtilNative.createNativeAds(activity, adapter, 400, 1);
        idle();
        // Loaded with frequency 4, 10 items plus 3 ad rows give 13. Position 5 has one ad row
        // before it, so it is item 4; position 8 has two, so it is item 6.
        assertEquals(13, everyFourth.getCount(10));
        assertEquals(4, everyFourth.getIndex(5));
        assertEquals(6, everyFourth.getIndex(8));
        // No ad view is expected at position 0 or for the plain type, and one is expected for the
        // ad type at position 3.
        assertNull(everyFourth.getView(0, AdNativeManager.AD_VIEW_TYPE));
        assertNull(everyFourth.getView(3, 0));
        assertNotNull(everyFourth.getView(3, AdNativeManager.AD_VIEW_TYPE));
        // With frequency 1 the ads load, but count and index stay unchanged, so no ad row is
        // inserted.
        assertTrue(everyRow.isNativeAdsLoad());
        assertEquals(10, everyRow.getCount(10));
        assertEquals(5, everyRow.getIndex(5));
    }
}
