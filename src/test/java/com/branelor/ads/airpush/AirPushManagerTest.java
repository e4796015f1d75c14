/*
 * Checks the AirPushManager singleton against the ad settings that credentials() writes into
 * AdHelpersTest.settings(), driving ad loads on Robolectric's main looper. Each test calls
 * credentials() if it needs it, then createInstance(), then preload() or showAdBanner(), then runs
 * queued work with AdHelpersTest.idle() before asserting. fillNextLoad() comes before each load
 * the test expects to fill, and no other load is expected to fill. Private statics are reached by
 * reflection: the shared listener, the ad-type mapping and the integration-error latch. destroy()
 * after each test removes the instance so the next test starts without one.
 */
package com.branelor.ads.airpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;
import android.view.View;

import com.branelor.ads.AdHelpersTest;
import com.branelor.ads.AdTestActivity;
import com.evlatra.bgljrc226839.AdActivity;
import com.evlatra.bgljrc226839.AdConfig.AdType;
import com.evlatra.bgljrc226839.AdListener;
import com.evlatra.bgljrc226839.AdView;
import com.evlatra.bgljrc226839.StandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AirPushManagerTest {

    /**
     * Puts appId 7, apiKey " key " (with its spaces) and the given ad-type code into the "airpush"
     * settings object; every caller does this before createInstance.
     */
    private static void credentials(int adType) throws Exception {
        JSONObject airpush = AdHelpersTest.settings().getJSONObject("airpush");
        airpush.put("appId", 7).put("apiKey", " key ").put("adType", adType);
    }

    /**
     * Without this, the next test's first getInstance() would return this test's manager instead
     * of throwing IllegalStateException.
     */
    @After
    public void destroy() {
        AirPushManager.destroyInstance();
    }

    @Test
    public void preloadsShowsAndPreloadsAgainAfterShowing() throws Exception {
        credentials(208);
        AdTestActivity activity = AdHelpersTest.open();
        AirPushManager.createInstance(activity);
        AirPushManager manager = AirPushManager.getInstance();
        // A second createInstance, with another activity, keeps the first instance, so
        // createInstance only creates once until destroyInstance.
        AirPushManager.createInstance(AdHelpersTest.open());
        assertSame(manager, AirPushManager.getInstance());

        StandIn.fillNextLoad();
        manager.preload();
        AdHelpersTest.idle();
        assertFalse(AirPushManager.hasIntegrationErrors());
        assertTrue(manager.show());
        // One filled load caches one ad, so the first show() uses it up and the second has nothing
        // to show.
        assertFalse("nothing cached", manager.show());
        StandIn.fillNextLoad();
        // Moving the clock 12 s runs a delayed preload that the first show() scheduled; the
        // fillNextLoad() just before it lets that reload succeed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        AdHelpersTest.idle();
        assertTrue("preloaded 12 s after showing", manager.show());

        StandIn.fillNextLoad();
        // Position 0 inserts the banner at index 0 of the layout, above the content; it stays GONE
        // until its load completes.
        View banner = AirPushManager.showAdBanner(activity, activity.getLayout(), 0);
        assertSame(banner, activity.getLayout().getChildAt(0));
        assertEquals(View.GONE, banner.getVisibility());
        AdHelpersTest.idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        AirPushManager.stopAdView(banner);
        assertEquals(View.GONE, banner.getVisibility());
        // Position 2 appends at the last index (childCount - 1); no fillNextLoad() comes before
        // it, so after idling it is still GONE.
        View bottom = AirPushManager.showAdBanner(activity, activity.getLayout(), 2);
        assertSame(bottom, activity.getLayout().getChildAt(activity.getLayout().getChildCount() - 1));
        AdHelpersTest.idle();
        assertEquals(View.GONE, bottom.getVisibility());
    }

    @Test
    public void withoutCredentialsNothingIsConfiguredOrShown() throws Exception {
        // Before any createInstance, getInstance() throws IllegalStateException instead of
        // returning null.
        try {
            AirPushManager.getInstance();
            fail();
        } catch (IllegalStateException expected) {
        }
        AdTestActivity activity = AdHelpersTest.open();
        AirPushManager.createInstance(activity);
        AirPushManager.getInstance().preload();
        assertFalse(AirPushManager.getInstance().show());
        // Without credentials, showAdBanner returns null and adds nothing, so the layout keeps
        // only its content TextView.
        assertNull(AirPushManager.showAdBanner(activity, activity.getLayout(), 0));
        assertEquals(1, activity.getLayout().getChildCount());
    }

    @Test
    public void destroyInstanceDropsTheCacheAndTheInstance() throws Exception {
        credentials(204);
        AirPushManager.createInstance(AdHelpersTest.open());
        StandIn.fillNextLoad();
        AirPushManager.getInstance().preload();
        AdHelpersTest.idle();
        // The ad cached by the old instance must not reach the new one; the new preload has no
        // fillNextLoad(), so show() stays false.
        AirPushManager.destroyInstance();
        try {
            AirPushManager.getInstance();
            fail();
        } catch (IllegalStateException expected) {
        }
        AirPushManager.createInstance(AdHelpersTest.open());
        AirPushManager manager = AirPushManager.getInstance();
        assertFalse(manager.show());
        manager.preload();
        AdHelpersTest.idle();
        assertFalse("no ad filled the new request", manager.show());
    }

    @Test
    public void anAdShowingWhenTheInstanceIsDestroyedDoesNotStopTheNextInstancePreloading() throws Exception {
        credentials(208);
        AirPushManager.createInstance(AdHelpersTest.open());
        StandIn.fillNextLoad();
        AirPushManager.getInstance().preload();
        AdHelpersTest.idle();
        // sAdListener is static, so it outlives destroyInstance; the test fires onAdShowing on it
        // by hand, then checks that this state does not stop the next instance from preloading.
        Field listener = AirPushManager.class.getDeclaredField("sAdListener");
        listener.setAccessible(true);
        ((AdListener) listener.get(null)).onAdShowing();
        assertTrue(AirPushManager.getInstance().show());
        AirPushManager.destroyInstance();

        AirPushManager.createInstance(AdHelpersTest.open());
        StandIn.fillNextLoad();
        AirPushManager.getInstance().preload();
        AdHelpersTest.idle();
        assertTrue(AirPushManager.getInstance().show());
        StandIn.fillNextLoad();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        AdHelpersTest.idle();
        assertTrue("preloaded 12 s after showing", AirPushManager.getInstance().show());
    }

    @Test
    public void adTypeCodes() throws Exception {
        Method getAdType = AirPushManager.class.getDeclaredMethod("getAdType", int.class);
        getAdType.setAccessible(true);
        // 203 to 206 and 208 each map to their own type; 0 and 207 are not in that set and fall
        // back to smartwall, like 203.
        int[] codes = {203, 204, 205, 206, 208, 0, 207};
        AdType[] types = {AdType.smartwall, AdType.overlay, AdType.video, AdType.appwall, AdType.interstitial,
                AdType.smartwall, AdType.smartwall};
        for (int i = 0; i < codes.length; i++) assertEquals(types[i], getAdType.invoke(null, codes[i]));
    }

    @Test
    public void anIntegrationErrorStopsAllAdsForGood() throws Exception {
        credentials(203);
        AdTestActivity activity = AdHelpersTest.open();
        // Removing AdActivity from the package manager makes the preload fail its integration
        // check.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .removeActivity(new ComponentName(activity, AdActivity.class));
        AirPushManager.createInstance(activity);
        AirPushManager.getInstance().preload();
        // Still false right after preload(): the latch is only set once queued work runs in
        // idle().
        assertFalse(AirPushManager.hasIntegrationErrors());
        AdHelpersTest.idle();
        // Once set, sHasIntegrationErrors survives destroyInstance and createInstance, which is
        // why the later show() and showAdBanner() calls fail.
        Field latch = AirPushManager.class.getDeclaredField("sHasIntegrationErrors");
        latch.setAccessible(true);
        try {
            assertTrue(AirPushManager.hasIntegrationErrors());
            AirPushManager.destroyInstance();
            AirPushManager.createInstance(activity);
            AirPushManager.getInstance().preload();
            assertFalse(AirPushManager.getInstance().show());
            assertNull(AirPushManager.showAdBanner(activity, activity.getLayout(), 0));
            assertTrue(AirPushManager.hasIntegrationErrors());
        } finally {
            // The finally clears the static latch, because nothing in AirPushManager shown here
            // resets it for later tests.
            latch.set(null, false);
        }
    }
}
