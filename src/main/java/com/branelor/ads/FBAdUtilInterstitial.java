/*
 * Keeps one process-wide interstitial object of type j in a static field. It is created, given the
 * shared listener and sent a() on the first createAndLoadFacebookInterstitial call, and later
 * calls are ignored. showAdFacebookInterstitial calls c() only when the object exists and b()
 * returns true, and the listener's e callback calls a() on the same object again.
 */
package com.branelor.ads;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.j;
import com.facebook.ads.m;

public class FBAdUtilInterstitial {

    private static j interstitialAd;

    /**
     * The listener reads the static interstitialAd field, so its e callback relies on
     * createAndLoad having assigned that field first.
     */
    private static m interstitialListener = new m() {

        @Override
        public void a(com.facebook.ads.b_2 ad) {}

        @Override
        public void a(com.facebook.ads.b_2 ad, com.facebook.ads.d error) {
            Log.w("FBAdUtilInterstitial", "Error loading Facebook Interstitial ad: " + error.b());
        }

        @Override
        public void b(com.facebook.ads.b_2 ad) { }

        @Override
        public void c(com.facebook.ads.b_2 ad) {  }

        @Override
        public void d(com.facebook.ads.b_2 ad) {  }

        @Override
        public void e(com.facebook.ads.b_2 ad) {
            interstitialAd.a();
        }
    };

    public static void createAndLoadFacebookInterstitial(Context context,
                                                         String unitId) {
        // Once the object exists, later calls with a different context or unit id have no effect.
        if (interstitialAd == null) {
            interstitialAd = new j(context, unitId);
            interstitialAd.a(interstitialListener);
            interstitialAd.a();
        }
    }

    public static void showAdFacebookInterstitial() {
        if (interstitialAd != null && interstitialAd.b() ) {
            interstitialAd.c();
        }
    }
}
