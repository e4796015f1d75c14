/*
 * Stand-in for the Audience Network's InterstitialAd (obfuscated name): a() loads through
 * StandIn, b() tells whether an ad is loaded, c() shows it. There is no ad screen here, so a shown
 * ad is reported displayed and at once dismissed.
 */
package com.facebook.ads;

import android.content.Context;

public class j implements b_2 {
    private m listener;
    private boolean loaded;

    public j(Context context, String placementId) {
    }

    public void a(m listener) {
        this.listener = listener;
    }

    public void a() {
        final boolean filled = StandIn.takeFill();
        StandIn.later(() -> {
            loaded = filled;
            if (listener == null) return;
            if (filled) {
                listener.a(this);
            } else {
                listener.a(this, StandIn.noFill());
            }
        });
    }

    public boolean b() {
        return loaded;
    }

    public void c() {
        if (!loaded) return;
        loaded = false;
        StandIn.later(() -> {
            if (listener == null) return;
            listener.d(this);
            listener.e(this);
        });
    }
}
