/*
 * Stand-in for the Skippables banner view (obfuscated name): a(request) loads, through StandIn;
 * a loaded banner shows one solid block of its size's height.
 */
package com.mobiblocks.skippables;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class g extends FrameLayout {
    private f adSize = f.a;
    private c_2 listener;

    public g(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(f adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(c_2 listener) {
        this.listener = listener;
    }

    public void a(e request) {
        final boolean filled = StandIn.takeFill();
        StandIn.later(() -> {
            if (filled) {
                View block = new View(getContext());
                block.setBackgroundColor(0xFFD9822B);
                int height = Math.round(adSize.height * getResources().getDisplayMetrics().density);
                addView(block, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            } else if (listener != null) {
                listener.a(StandIn.ERROR_NO_FILL);
            }
        });
    }
}
