/*
 * Builds a Facebook banner view of type g at the AdSize.BANNER_HEIGHT_50 size, attaches a
 * listener, adds it to a caller-supplied LinearLayout and then calls a() on it. showFBAdBanner
 * reads the unit id and the position from an extras Bundle and passes them to the private loader.
 * The banner is attached to the layout before a() is called.
 */
package com.branelor.ads;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.f;
import com.facebook.ads.g;

public class FBAdUtilBanner {

    /**
     * The unit id and position come from showFBAdBanner; the activity is used only to construct
     * the banner.
     */
    private static void loadBannerAd(final Activity activity,
                                     final LinearLayout layout,
                                     final String unitId,
                                     final int pos) {
        //Set the advert placement unique placement ID
        final g banner = new g(activity, unitId, AdSize.BANNER_HEIGHT_50);

        //Set a listener to be notified if a banner ad is loaded, clicked or fails to load
        banner.setAdListener(new f() {
            @Override
            public void a(com.facebook.ads.b_2 ad) {
                Log.w("SkiAdUtil", "On load facebok ads ");
            }

            @Override
            public void b(com.facebook.ads.b_2 ad) {

            }

            @Override
            public void c(com.facebook.ads.b_2 ad) {
            }

            // On the error callback the banner is hidden with GONE so it takes no space, but it
            // stays a child of the layout.
            @Override
            public void a(com.facebook.ads.b_2 ad, com.facebook.ads.d error) {
                Log.w("SkiAdUtil", "Error facebook loading banner ad: " + error.b());
                banner.setVisibility(View.GONE);
            }
        });

        // Full width, with the height wrapping the banner's own content.
        LinearLayout.LayoutParams bannerLlp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Position 0 inserts the banner as the layout's first child; any other value appends it
        // after the existing children.
        if (pos == 0) {
            layout.addView(banner, 0, bannerLlp);
        } else {
            layout.addView(banner, bannerLlp);
        }
        //Load the ad
        banner.a();

    }

    public static void showFBAdBanner(Activity activity, Bundle extras, LinearLayout layout) {
        // When extras is null these defaults stand: an empty unit id, and position 0, which puts
        // the banner first. A Bundle without "ad_position" also yields 0 from getInt, and one
        // without "fb_unit_id" yields null from getString.
        String unitId = "";
        int pos = 0;

        if (extras != null) {
            unitId = extras.getString("fb_unit_id");
            pos = extras.getInt("ad_position");
        }
        loadBannerAd(activity, layout, unitId, pos);
    }
}
