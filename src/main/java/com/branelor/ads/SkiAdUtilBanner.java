/*
 * Places a banner of the Skippables type g into a LinearLayout and picks its size from device
 * class, orientation and screen size. showSkiAdBanner reads the unit id and position from extras.
 * loadSkiBannerAd sets the id and size, attaches an error listener, adds the view to the layout,
 * and then calls a() with a request built from App.debugMode.
 */
package com.branelor.ads;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.mobiblocks.skippables.f;
import com.mobiblocks.skippables.g;
import com.branelor.App;
import com.branelor.util.ScreenUtil;

public class SkiAdUtilBanner {

    private static com.mobiblocks.skippables.e buildAdRequest() {
        // Each call builds a new request, and App.debugMode is the only value passed into it.
        return com.mobiblocks.skippables.e.c().a(App.debugMode).a();
    }

    private static void loadSkiBannerAd(final Activity activity, LinearLayout layout, String unitId, int pos) {

        final g banner = new g(activity);
        banner.setAdUnitId(unitId);

        f adSize;

        // On tablets the screen size on one axis is converted to dp and compared with the
        // candidate size's b(). Phones skip the measurement and get the same fallbacks directly:
        // f.c outside portrait, f.a in portrait.
        if (ScreenUtil.isTablet(activity)) {

            Point point = ScreenUtil.getScreenSize(activity);

            // Portrait chooses between f.d and f.a using the width; any other orientation chooses
            // between f.e and f.c using the height.
            if(ScreenUtil.getOrientation() != Configuration.ORIENTATION_PORTRAIT) {
                // Example: a landscape tablet whose height converts to more dp than f.e.b() gets
                // f.e. An equal or smaller value gets f.c, because the comparison is strict.
                if (ScreenUtil.pxToDp(activity, point.y) > f.e.b()) {
                    adSize = f.e;
                } else {
                    adSize = f.c;
                }

            } else {
                if(ScreenUtil.pxToDp(activity, point.x) > f.d.b()) {
                    adSize = f.d;
                } else {
                    adSize = f.a;
                }
            }
        } else {
            if(ScreenUtil.getOrientation() != Configuration.ORIENTATION_PORTRAIT) {
                adSize = f.c;
            } else {
                adSize = f.a;
            }
        }

        banner.setAdSize(adSize);
        banner.setAdListener(new com.mobiblocks.skippables.c_2() {
            @Override
            public void a(int errorCode) {
                // errorCode is only logged; the banner is then hidden with GONE but stays in the
                // layout.
                Log.w("SkiAdUtil", "Error loading Skippables ad: " + errorCode);
                banner.setVisibility(View.GONE);
            }
        });

        LinearLayout.LayoutParams bannerLlp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // 0 puts the banner first in the layout, and any other value appends it.
        if (pos == 0) {
            layout.addView(banner, 0, bannerLlp);
        } else {
            layout.addView(banner, bannerLlp);
        }

        // The request is sent only after the view is attached to the layout.
        banner.a(buildAdRequest());
    }

    public static void showSkiAdBanner(Activity activity, Bundle extras, LinearLayout layout) {
        // Null extras leaves an empty unit id and position 0. Missing keys give a null id from
        // getString and position 0 from getInt.
        String unitId = "";
        int pos = 0;

        if (extras != null) {
            unitId = extras.getString("ski_unit_id");
            pos = extras.getInt("ad_position");
        }

        loadSkiBannerAd(activity, layout, unitId, pos);
    }

}
