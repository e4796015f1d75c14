/*
 * Stand-in for the Audience Network's banner AdView (obfuscated name): a() loads, through
 * StandIn; a loaded banner shows one solid block of the banner's height.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class g extends FrameLayout implements b_2 {
    private final AdSize adSize;
    private f listener;

    public g(Context context, String placementId, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    public void setAdListener(f listener) {
        this.listener = listener;
    }

    public void a() {
        final boolean filled = StandIn.takeFill();
        StandIn.later(() -> {
            if (filled) addView(StandIn.placeholder(getContext(), adSize.height, 0xFF3B5FA0));
            if (listener == null) return;
            if (filled) {
                listener.a(this);
            } else {
                listener.a(this, StandIn.noFill());
            }
        });
    }
}
