/*
 * Static helpers that read screen facts from an activity's resources and window, or, for
 * orientation, from the application context.
 */
package com.branelor.util;

import android.app.Activity;
import android.graphics.Point;

import com.branelor.App;

/**
 * Screen size, orientation and unit helpers.
 */
public class ScreenUtil {
    public static boolean isTablet(Activity activity) {
        // Uses the smallest width, so the result does not change with rotation.
        return activity.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static Point getScreenSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    /** Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE. */
    public static int getOrientation() {
        return App.getContext().getResources().getConfiguration().orientation;
    }

    public static int pxToDp(Activity activity, int px) {
        // Divides by density and rounds: 301 px at density 2.0 is 150.5, which rounds to 151 dp.
        return Math.round(px / activity.getResources().getDisplayMetrics().density);
    }
}
