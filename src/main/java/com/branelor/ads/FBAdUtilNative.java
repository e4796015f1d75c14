/*
 * Wraps Facebook native ad objects so they can be shown in a container layout or a RecyclerView
 * adapter. When AdManager does not disable ads, the base constructor picks by height. Heights up
 * to 120 create a v object from the native banner unit id, and larger ones create a u object from
 * the native unit id with 10 as the third argument. createNativeAds returns the matching subclass,
 * whose listener builds the ad view and fades it into the container after a 333 ms delay. The
 * activity and the container are held only through weak references.
 */
package com.branelor.ads;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeBannerAdView;
import com.facebook.ads.r;
import com.facebook.ads.s;
import com.facebook.ads.u;
import com.facebook.ads.v;
import com.branelor.App;

import java.lang.ref.WeakReference;

public class FBAdUtilNative {
    /**
     * Stays null when ads are disabled, and so do bannerAd and nativeAd.
     */
    protected WeakReference<Activity> activityRef;
    WeakReference<LinearLayout> containerRef;
    v bannerAd;
    u nativeAd;

    /**
     * When ads are enabled exactly one of bannerAd and nativeAd is set. The 120 threshold matches
     * createNativeAds, so each subclass finds the field it uses non-null.
     */
    FBAdUtilNative(Activity activity, int adHeight) {

        if (!AdManager.getInstance().areAdsDisabled()) {
            this.activityRef = new WeakReference<>(activity);
            if (adHeight <= 120) {
                this.bannerAd = new v(this.activityRef.get(), App.appSettings.getNativeBannerAdUnitId());
                this.bannerAd.j();
            } else {
                this.nativeAd = new u(this.activityRef.get(), App.appSettings.getNativeAdUnitId(), 10);
                this.nativeAd.a();
            }
        }
    }

    FBAdUtilNative(Activity activity, LinearLayout containerLayout, int adHeight) {
        // containerRef is assigned after the delegated constructor has already created and called
        // the ad object, and it is assigned even when ads are disabled.
        this(activity, adHeight);
        containerRef = new WeakReference<>(containerLayout);
    }

    /**
     * Example: adHeight 100 or 120 gives NativeBannerAds and 300 gives NativeScrollAds. Any value
     * at or below 120, including 0 or a negative, takes the banner path.
     */
    public static FBAdUtilNative createNativeAds(Activity activity, LinearLayout containerLayout, int adHeight) {
        if (adHeight <= 120) {
            return new NativeBannerAds(activity, containerLayout, adHeight);
        } else {
            return new NativeScrollAds(activity, containerLayout, adHeight);
        }
    }

    public static FBAdUtilNativeListView createNativeAds(Activity activity, RecyclerView.a_2 adapter, int adHeight, int adFrequency) {
        return new FBAdUtilNativeListView(activity, adapter, adHeight, adFrequency);

    }

    @SuppressWarnings("all")
    NativeAdView.Type getAdType(int adHeight) {

        // Only 300 and 400 have their own type; any other height, such as 250, falls back to
        // HEIGHT_300.
        switch (adHeight) {
            case 300:
                return NativeAdView.Type.HEIGHT_300;
            case 400:
                return NativeAdView.Type.HEIGHT_400;
            default: {
                return NativeAdView.Type.HEIGHT_300;
            }
        }
    }

    public static class NativeBannerAds extends FBAdUtilNative {
        NativeBannerAdView.Type adType;

        /**
         * The view is built before the container is checked, and the callback returns without
         * adding it if the container has been collected.
         */
        private r loadListener = new r() {
            @Override
            public void a(com.facebook.ads.b_2 ad) {
                final View adView =  NativeBannerAdView.a(activityRef.get(), bannerAd, adType);
                if (containerRef.get() == null) {
                    return;
                }
                // The Handler is created on the thread running the callback. After 333 ms the
                // container is made visible and the view is added, fading in over 1000 ms.
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        Animation anim = new AlphaAnimation( 0.00f, 1.00f );
                        anim.setDuration( 1000 );
                        containerRef.get().setVisibility(View.VISIBLE);
                        adView.setAnimation( anim );
                        containerRef.get().addView(adView);
                    }
                }, 333);

            }

            @Override
            public void b(com.facebook.ads.b_2 ad) {

            }

            @Override
            public void c(com.facebook.ads.b_2 ad) {

            }

            @Override
            public void d(com.facebook.ads.b_2 ad) {

            }

            @Override
            public void a(com.facebook.ads.b_2 ad, com.facebook.ads.d error) {
                Log.e("FBAdUtilNative", "Facebook Native Banner Ads  " + error.b());
            }
        };

        NativeBannerAds(Activity activity, LinearLayout containerLayout, int adHeight) {
            super(activity, containerLayout, adHeight);
            adType = getBannerType(adHeight);
            if (bannerAd != null) {
                bannerAd.a(loadListener);
            }
        }

        @SuppressWarnings("all")
        private NativeBannerAdView.Type getBannerType(int adHeight) {
            // Only 100 and 120 map to their own type; other heights, such as 110, use HEIGHT_100.
            switch (adHeight) {
                case 100:
                    return NativeBannerAdView.Type.HEIGHT_100;
                case 120:
                    return NativeBannerAdView.Type.HEIGHT_120;
                default: {
                    return NativeBannerAdView.Type.HEIGHT_100;
                }
            }
        }

    }

    public static class NativeScrollAds extends FBAdUtilNative {
        /**
         * This listener checks the activity reference first and returns before building the s view
         * if the activity is gone.
         */
        private u.a_2 loadListener = new u.a_2() {
            @Override
            public void a() {
                if(activityRef.get() == null) {
                    return;
                }
                final s adView = new s(activityRef.get(), nativeAd, adType);
                if(containerRef.get() == null) {
                    return;
                }
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Animation anim = new AlphaAnimation(0.00f, 1.00f);
                        // Here the fade runs on the whole container for 5000 ms, and the container
                        // is made visible only after the view is added.
                        anim.setDuration( 5000 );
                        containerRef.get().setAnimation(anim);
                        containerRef.get().addView(adView);
                        containerRef.get().setVisibility(View.VISIBLE);
                    }
                }, 333);
            }

            @Override
            public void a(com.facebook.ads.d error) {
                Log.e("FBAdUtilNative", "Facebook Native Ads ScrollView " + error.b());
            }

        };
        /**
         * It is declared after loadListener, but the listener reads it only when its callback
         * runs, not when the field is initialized.
         */
        NativeAdView.Type adType;


        NativeScrollAds(Activity activity, LinearLayout containerLayout, int adHeight) {
            super(activity, containerLayout, adHeight);
            adType = getAdType(adHeight);
            // nativeAd is null when ads are disabled, so no listener is attached and the container
            // is left untouched.
            if (nativeAd != null) {
                nativeAd.a(loadListener);
            }
        }
    }
}
