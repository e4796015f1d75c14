/*
 * Interleaves Facebook native ads into a RecyclerView adapter's list. The base constructor creates
 * the native ad object when ads are enabled. This class attaches a listener whose a() callback
 * sets nativeAdsLoaded and calls f() on the adapter. Until that flag is set, getCount and getIndex
 * return their input unchanged and getView returns null.
 */
package com.branelor.ads;

import android.app.Activity;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

import com.facebook.ads.NativeAdView;
import com.facebook.ads.q;
import com.facebook.ads.u;

import java.lang.ref.WeakReference;

public class FBAdUtilNativeListView extends FBAdUtilNative {

    private int adFrequency;

    /**
     * Because the reference is weak, the adapter can be collected; the load callback then neither
     * sets the flag nor calls f().
     */
    private WeakReference<RecyclerView.a_2> adapterRef;

    private boolean nativeAdsLoaded = false;
    private NativeAdView.Type adType;

    FBAdUtilNativeListView(Activity activity, RecyclerView.a_2 adapter, int adHeight, int adFrequency) {
        super(activity, adHeight);
        adType = getAdType(adHeight);
        if(nativeAd != null) {
            nativeAd.a(new u.a_2() {
                @Override
                public void a() {
                    // Ads are loaded: refresh the adapter so the ad rows get shown
                    if ( adapterRef.get() != null ) {
                        nativeAdsLoaded = true;
                        adapterRef.get().f();
                    }
                }

                @Override
                public void a(com.facebook.ads.d error) {
                    Log.e("FBAdUtilNative", "Facebook Native Ads ListView " + error.b());
                }
            });
        }
        // This is assigned after the listener is attached, and the listener reads it only when its
        // callback runs.
        adapterRef = new WeakReference<>(adapter);
        this.adFrequency = adFrequency;
    }

    public int getAdDisplayFrequency() {
        return adFrequency;
    }

    // Adds one ad row for every (adFrequency - 1) content rows
    public int getCount(int baseCount) {
        // Example: with adFrequency 5 and 12 content rows the count becomes 12 + 12/4 = 15.
        // Frequencies of 0 or 1 add nothing, which also keeps adFrequency - 1 from being zero.
        if ( nativeAdsLoaded && (adFrequency > 1)) {
            baseCount += (baseCount / (adFrequency - 1));
        }
        return baseCount;
    }

    // Maps a list position back to the content index, skipping the ad rows
    public int getIndex(int position) {
        if ( nativeAdsLoaded && (adFrequency > 1)) {
            // Example: with adFrequency 5, position 6 gives 6 - 7/5 = 5, and position 9 gives 9 -
            // 10/5 = 7.
            position -= (position + 1) / adFrequency;
        }
        return position;
    }

    public View getView(int index, int viewType) {
        if(activityRef == null) {
            return null;
        }
        // Index 0 always yields null, so the first index never gets an ad view.
        if (index == 0) {
            return null;
        }

        // An ad view is built only for AdNativeManager.AD_VIEW_TYPE after loading; every other
        // case returns null for the caller to handle. Each call takes a fresh object from
        // nativeAd.c() and passes it to NativeAdView.a.
        if ( nativeAdsLoaded &&
             (viewType == AdNativeManager.AD_VIEW_TYPE) ) {
            q ad = nativeAd.c();

            View adView = NativeAdView.a(activityRef.get(), ad, adType);

            // On API 18 and below the view gets AbsListView layout params that fill both
            // dimensions.
            if ( Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                adView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            }
            return adView;
        }
        return null;
    }

    public boolean isNativeAdsLoad() {
        return nativeAdsLoaded;
    }
}
