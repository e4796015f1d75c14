/*
 * Wraps an ad library for one Activity: it configures the library once from App.config, preloads
 * and shows cached full-screen ads, and adds banner views to a layout. Static flags, set by the
 * shared listener, record which ad types are cached and whether an ad is on screen. preload checks
 * those flags before requesting an ad, and show clears one after displaying, then schedules a
 * fresh preload. createInstance must come before getInstance, and destroyInstance resets the
 * flags, aborts the instance and clears the library configuration. A reported integration error
 * blocks all later banner, preload and show calls.
 */
package com.branelor.ads.airpush;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.branelor.App;
import com.evlatra.bgljrc226839.AdConfig;
import com.evlatra.bgljrc226839.AdConfig.AdType;
import com.evlatra.bgljrc226839.AdListener;
import com.evlatra.bgljrc226839.AdView;
import com.evlatra.bgljrc226839.Main;

public class AirPushManager implements PreloadableAd {
    private static final String TAG = "AirPush";
    private static final boolean DEBUG = false;

    /**
     * One listener is registered with AdConfig for all ads; only the integration error, showing,
     * cached and closed callbacks change state, and the rest just log.
     */
    private static final AdListener sAdListener = new AdListener() {

        @Override
        public void noAdListener() {
            LogD("noAdListener");
        }

        @Override
        public void onIntegrationError(String errorMsgs) {
            // Once set, hasIntegrationErrors makes showAdBanner, preload and show return early.
            sHasIntegrationErrors = true;
            LogD("onIntegrationError: " + errorMsgs);
        }

        @Override
        public void onAdLoadingListener() {
            LogD("onAdLoadingListener");
        }

        @Override
        public void onAdLoadedListener() {
            LogD("onAdLoadedListener");
        }

        @Override
        public void onAdShowing() {
            LogD("onAdShowing");
            // delayPreload reads this and keeps postponing while it stays true.
            sAdIsShowing = true;
        }

        @Override
        public void onAdCached(AdType adType) {
            LogD("onAdCached: " + adType);
            // Lets _preload skip a second request for a type that is already held.
            setAdTypeCached(adType, true);
        }

        @Override
        public void onAdError(String error) {
            LogD("onAdError: " + error);
        }

        @Override
        public void onAdExpandedListner() {
            LogD("onAdExpandedListner");
        }

        @Override
        public void onCloseListener() {
            LogD("onCloseListener");
        }

        @Override
        public void onAdClickedListener() {
            LogD("onAdClickedListener");
        }

        @Override
        public void onAdClosed() {
            LogD("onAdClosed");
            sAdIsShowing = false;
        }
    };
    /**
     * True once AdConfig has received valid credentials; resetConfig clears it.
     */
    private static boolean sAirPushConfigured;
    private static AirPushManager sInstance;
    private static boolean sHasIntegrationErrors;
    private static boolean sAdIsShowing;

    /**
     * Keep track of cached interstitial types
     */
    private static boolean sSmartWallCached;
    private static boolean sOverlayCached;
    private static boolean sVideoCached;
    private static boolean sAppWallCached;
    private static boolean sInterstitialCached;

    private final Activity mActivity;
    /**
     * preload creates this and abort drops it; show returns false while it is null.
     */
    private Main mAirPushMain;
    /**
     * preload overwrites this from App.config on each configured call; it is smartwall until then.
     */
    private AdType mAdType = AdType.smartwall;
    /**
     * Checked by the delayed preload, so a callback posted before abort requests no ad.
     */
    private boolean mAborted;

    private AirPushManager(Activity activity) {
        mActivity = activity;
    }

    private void _preload() {
        if (isAdTypeCached(mAdType)) {
            LogD("adType:" + mAdType + " already cached, ignore");
            return;
        }

        // A later onAdCached callback for this type sets the flag checked above.
        mAirPushMain.startInterstitialAd(mAdType);
    }

    private static boolean configureAirPush() {
        if (sAirPushConfigured) {
            return true;
        }

        final int appId = App.config.getAppId();
        final String apiKey = App.config.getApiKey();
        // Both credentials must be present: an appId of 0, a null key, or a key of only spaces
        // leaves the library unconfigured and returns false, so callers skip the ad.
        if (appId != 0 && apiKey != null && apiKey.trim().length() != 0) {
            sAirPushConfigured = true;

            AdConfig.setAppId(appId);
            AdConfig.setApiKey(apiKey);

            AdConfig.setCachingEnabled(true);

            AdConfig.setTestMode(App.testMode);

            // Routes library callbacks to the static flags above.
            AdConfig.setAdListener(sAdListener);

            return true;
        }
        return false;
    }

    /**
     * Keeps the first Activity given; later calls are ignored until destroyInstance clears
     * sInstance.
     */
    public static void createInstance(Activity activity) {
        if (sInstance == null) {
            LogD("createInstance");

            sInstance = new AirPushManager(activity);
        }
    }

    private void delayPreload() {
        // wait after showing an ad until calling preload
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // While an ad is on screen this re-posts itself and checks again every 12 s (1000
                // * 12 ms). The first check after the ad closes preloads, unless abort ran in the
                // meantime.
                if (sAdIsShowing) {
                    LogD("ad is showing, delay preload");
                    delayPreload();
                } else if (!mAborted && mAirPushMain != null) {
                    _preload();
                    LogD("preload");
                }
            }
        }, 1000 * 12);
    }

    /**
     * Clears cache flags, the showing flag (its closed callback can no longer arrive) and
     * configuration, but leaves sHasIntegrationErrors as it is.
     */
    public static void destroyInstance() {
        LogD("destroyInstance");

        sSmartWallCached = false;
        sOverlayCached = false;
        sVideoCached = false;
        sAppWallCached = false;
        sInterstitialCached = false;
        sAdIsShowing = false;

        if (sInstance != null) {
            sInstance.abort();
            sInstance = null;
        }

        resetConfig();
    }

    /**
     * Maps the configured numeric type to a library ad type; any value not in the switch falls
     * back to smartwall, the same as the field default.
     */
    private static AdType getAdType(int c2dmAdTypeValue) {
        switch (c2dmAdTypeValue) {
            case 208: {
                return AdType.interstitial;
            }
            case 203: {
                return AdType.smartwall;
            }
            case 206: {
               return AdType.appwall;
            }
            case 205: {
               return AdType.video;
            }
            case 204: {
               return AdType.overlay;
            }
        }

        return AdType.smartwall;
    }

    /**
     * Throws rather than creating an instance, because the constructor needs the Activity passed
     * to createInstance.
     */
    public static AirPushManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("createInstance should be called before getInstance");
        }
        return sInstance;
    }

    public static boolean hasIntegrationErrors() {
        if (sHasIntegrationErrors) {
            LogD("hasIntegrationErrors, ignore ad request");
            return true;
        }

        return false;
    }

    /**
     * Any enum value not listed counts as not cached.
     */
    private static boolean isAdTypeCached(AdType adType) {
        switch (adType) {
            case overlay: {
                return sOverlayCached;
            }

            case smartwall: {
                return sSmartWallCached;
            }

            case appwall: {
                return sAppWallCached;
            }

            case video: {
                return sVideoCached;
            }

            case interstitial: {
               return sInterstitialCached;
            }
        }

        return false;
    }

    /**
     * DEBUG is a constant false, so LogD writes nothing unless DEBUG is changed.
     */
    private static void LogD(String s) {
        if (DEBUG) {
            Log.d(TAG, s);
        }
    }

    /**
     * Unlike configureAirPush, this leaves the test mode setting as it was.
     */
    private static void resetConfig() {
        sAirPushConfigured = false;

        AdConfig.setAppId(0);
        AdConfig.setApiKey(null);

        AdConfig.setCachingEnabled(false);

        AdConfig.setAdListener(null);
    }

    private static void setAdTypeCached(AdType adType, boolean cached) {
        switch (adType) {
            case overlay: {
                sOverlayCached = cached;
                break;
            }

            case smartwall: {
                sSmartWallCached = cached;
                break;
            }

            case appwall: {
                sAppWallCached = cached;
                break;
            }

            case video: {
                sVideoCached = cached;
                break;
            }

            case interstitial: {
               sInterstitialCached = cached;
               break;
            }
        }
    }

    public static View showAdBanner(final Activity activity, final LinearLayout container, int position) {
        if (hasIntegrationErrors()) {
            return null;
        }

        if (configureAirPush()) {
            final AdView adView = new AdView(activity);
            // Starts hidden so an empty banner takes no space; the listener below reveals it once
            // the library adds content.
            adView.setVisibility(View.GONE);
            adView.setBannerType("inappad");
            adView.setBannerAnimation("fade");

            adView.showMRinInApp(false);

            adView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                // Counts the current children. The view is shown on the first add and hidden again
                // only when the count drops to 0; for example, add, add, remove leaves 1 and the
                // banner stays visible.
                private int childCount = 0;
                @Override
                public void onChildViewAdded(View parent, View child) {
                    adView.setVisibility(View.VISIBLE);
                    childCount++;
                    LogD("show child count: " + childCount);
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                    childCount--;
                    if (childCount == 0) {
                        adView.setVisibility(View.GONE);
                    }
                    LogD("hide child count: " + childCount);
                }
            });

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;

            // Position 0 inserts at index 0, the top of the container; any other value appends at
            // the end.
            if (position == 0) {
                LogD("Showing AirPush ad at the top");
                container.addView(adView, 0, lp);
            } else {
                LogD("Showing AirPush ad at the bottom");
                container.addView(adView, lp);
            }

            // The AdView is returned so the caller can later pass it to stopAdView.
            adView.loadAd();
            return adView;
        }
        return null;
    }

    /**
     * Meant for the View returned by showAdBanner; null or any other view fails the instanceof
     * check and is ignored.
     */
    public static void stopAdView(View adView) {
        if (adView instanceof AdView) {
            ((AdView) adView).stopAd();
        }
    }

    /**
     * Dropping mAirPushMain makes show return false and lets the next preload build a new Main.
     */
    public void abort() {
        mAborted = true;
        mAirPushMain = null;
    }

    @Override
    public void preload() {
        if (hasIntegrationErrors()) {
            return;
        }

        if (configureAirPush()) {
            // Clears an earlier abort, so a delayed preload that is already pending may run again.
            mAborted = false;

            mAdType = getAdType(App.config.getAdType());

            // Only the first preload after creation or abort requests an ad; later calls just
            // refresh mAdType, and show refills the cache through delayPreload.
            if (mAirPushMain == null) {
                mAirPushMain = new Main(mActivity);

                _preload();
            }
        }
    }

    @Override
    public boolean show() {
        if (hasIntegrationErrors()) {
            return false;
        }

        // Reset here as well, so an earlier abort does not cancel the delayPreload scheduled
        // below.
        mAborted = false;

        if (mAirPushMain == null) {
            return false;
        }

        try {
            mAirPushMain.showCachedAd(mAdType);
            // Marks the type empty, so the delayed preload 12 s later requests a replacement
            // instead of skipping it.
            setAdTypeCached(mAdType, false);

            delayPreload();

            return true;
        } catch (Exception e) {
            LogD("show: " + e);
        }

        return false;
    }
}
