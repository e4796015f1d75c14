/*
 * Stand-in for the Audience Network's NativeBannerAd (obfuscated name): j() loads through StandIn.
 */
package com.facebook.ads;

import android.content.Context;

public class v implements b_2 {
    private r listener;

    /**
     * The context and placement ID are ignored, so no request is sent.
     */
    public v(Context context, String placementId) {
    }

    public void a(r listener) {
        this.listener = listener;
    }

    public void j() {
        final boolean filled = StandIn.takeFill();
        StandIn.later(() -> {
            if (listener == null) return;
            if (filled) {
                listener.a(this);
            } else {
                listener.a(this, StandIn.noFill());
            }
        });
    }
}
