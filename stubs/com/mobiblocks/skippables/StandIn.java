/*
 * Stand-in for the Skippables ad server. There is no ad network here, so each load reports no
 * fill, unless a test has called fillNextLoad(): then the next load reports a loaded ad. Results
 * arrive later on the main thread, never inside the load call.
 */
package com.mobiblocks.skippables;

import android.os.Handler;
import android.os.Looper;

public final class StandIn {
    /** The error code a failed load reports: no fill. */
    static final int ERROR_NO_FILL = 3;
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
}
