/*
 * Stand-in for the Audience Network's ad server. There is no ad network here, so each load
 * reports no fill, unless a test has called fillNextLoad(): then the next load reports a loaded
 * ad. Results arrive later on the main thread, never inside the load call.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public final class StandIn {
    private static int fills;

    private StandIn() {
    }

    /** Makes the next load report a loaded ad. */
    public static synchronized void fillNextLoad() {
        fills++;
    }

    static synchronized boolean takeFill() {
        if (fills == 0) return false;
        fills--;
        return true;
    }

    static void later(Runnable result) {
        new Handler(Looper.getMainLooper()).post(result);
    }

    static d noFill() {
        return new d("No fill");
    }

    /** A loaded ad's picture: one solid block of the ad's height. */
    static View placeholder(Context context, int heightDp, int color) {
        View view = new View(context);
        view.setBackgroundColor(color);
        int height = Math.round(heightDp * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }
}
