/*
 * Converts density-independent sizes to pixels and reads the screen width, both from the current
 * display metrics.
 */
package com.branelor.modules.scphotoprintingservice.util;

import android.content.Context;
import android.util.TypedValue;

public class ScreenUtils {

    public static int dpToPx(Context context, float dp) {
        // Rounded to the nearest pixel, e.g. 10dp at density 2.625 is 26.25, returned as 26.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /** The screen's width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
