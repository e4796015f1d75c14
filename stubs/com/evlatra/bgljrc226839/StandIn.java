/*
 * Stand-in for the AirPush ad server. There is no ad network here, so each request reports no
 * ad, unless a test has called fillNextLoad(): then the next request reports a loaded ad. Results
 * arrive later on the main thread. A request from an app that does not declare AdActivity
 * reports an integration error instead.
 */
package com.evlatra.bgljrc226839;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public final class StandIn {
    private static int fills;

    private StandIn() {
    }

    /** Makes the next request report a loaded ad. */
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

    /** The integration error of the app, or null when AdActivity is declared. */
    static String integrationError(Context context) {
        try {
            context.getPackageManager().getActivityInfo(new ComponentName(context, AdActivity.class), 0);
            return null;
        } catch (PackageManager.NameNotFoundException e) {
            return AdActivity.class.getName() + " is not declared in the manifest";
        }
    }
}
