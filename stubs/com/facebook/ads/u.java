/*
 * Stand-in for the Audience Network's NativeAdsManager (obfuscated name): a() loads through
 * StandIn, c() gives the next ad once loaded (null before).
 */
package com.facebook.ads;

import android.content.Context;

public class u {
    /** Listener: a() ads loaded, a(error) failed. */
    public interface a_2 {
        void a();

        void a(d error);
    }

    private a_2 listener;
    private boolean loaded;

    public u(Context context, String placementId, int count) {
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void a() {
        final boolean filled = StandIn.takeFill();
        StandIn.later(() -> {
            loaded = filled;
            if (listener == null) return;
            if (filled) {
                listener.a();
            } else {
                listener.a(StandIn.noFill());
            }
        });
    }

    public q c() {
        return loaded ? new q() : null;
    }
}
