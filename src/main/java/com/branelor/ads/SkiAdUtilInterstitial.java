/*
 * Holds one static interstitial of type b_2, created on the first createAndLoadSkiInterstitial
 * call after i.a is called with the app context. The listener's no-argument callback calls a()
 * with a new request on the same instance, and its error callback only logs. showAdSkiInterstitial
 * calls d() only when the instance exists and b() returns true.
 */
package com.branelor.ads;

import android.content.Context;
import android.util.Log;

import com.mobiblocks.skippables.i;
import com.branelor.App;

public class SkiAdUtilInterstitial {

    /**
     * Shared by all callers; later create calls find it set and ignore their arguments.
     */
    private static com.mobiblocks.skippables.b_2 interstitialAd;

    private static com.mobiblocks.skippables.c_2 interstitialListener = new com.mobiblocks.skippables.c_2() {

        @Override
        public void a() {

            // Reads the static field, so this callback depends on createAndLoad having assigned
            // the instance.
            interstitialAd.a(buildAdRequest());
        }

        @Override
        public void a(int errorCode) {
            Log.w("SkiAdUtilInterstitial", "Error loading Skippables Interstitial ad: " + errorCode);
        }
    };

    private static com.mobiblocks.skippables.e buildAdRequest() {
        return com.mobiblocks.skippables.e.c().a(App.debugMode).a();
    }

    public static void createAndLoadSkiInterstitial(Context context,
                                                         String unitId) {
        if (interstitialAd == null) {
            // This call gets App.getContext(), while the context argument goes only to the
            // constructor.
            i.a(App.getContext());
            interstitialAd = new com.mobiblocks.skippables.b_2(context);
            interstitialAd.a(unitId);
            interstitialAd.a(interstitialListener);
            interstitialAd.a(buildAdRequest());

        }
    }

    public static void showAdSkiInterstitial() {
        if (interstitialAd != null && interstitialAd.b() ) {
            interstitialAd.d();
        }
    }
}
