/*
 * Stand-in for the AirPush SDK's VAST request. There is no ad server here, so a run answers no
 * ad (null) to its callback.
 */
package com.evlatra.bgljrc226839;

import android.content.Context;

import java.util.List;

final class VastRequest implements Runnable {
    private final AsyncCallback callback;

    VastRequest(Context context, AsyncCallback callback, List parameters, String url, long delay, boolean video) {
        this.callback = callback;
    }

    static void start(Context context) {
    }

    static void prepare(Context context) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        callback.onAdResponse(null);
    }
}
