/*
 * Stand-in for the Skippables interstitial (obfuscated name): a(request) loads through StandIn,
 * b() tells whether an ad is loaded, d() shows it. There is no ad screen here, so a shown ad is
 * reported closed at once.
 */
package com.mobiblocks.skippables;

import android.content.Context;

public class b_2 {
    private c_2 listener;
    private boolean loaded;

    public b_2(Context context) {
    }

    public void a(String adUnitId) {
    }

    public void a(c_2 listener) {
        this.listener = listener;
    }

    public void a(e request) {
        final boolean filled = StandIn.takeFill();
        StandIn.later(() -> {
            loaded = filled;
            if (!filled && listener != null) listener.a(StandIn.ERROR_NO_FILL);
        });
    }

    public boolean b() {
        return loaded;
    }

    public void d() {
        if (!loaded) return;
        loaded = false;
        StandIn.later(() -> {
            if (listener != null) listener.a();
        });
    }
}
