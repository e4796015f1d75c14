/*
 * Stand-in for the AirPush SDK's banner AdView, a plain FrameLayout: loadAd() requests a banner
 * through StandIn; a loaded banner is one solid block 50 dp high, stopAd() removes it.
 */
package com.evlatra.bgljrc226839;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private boolean stopped;

    public AdView(Activity activity) {
        super(activity);
    }

    public void setBannerType(String bannerType) {
    }

    public void setBannerAnimation(String animation) {
    }

    public void showMRinInApp(boolean canShowMR) {
    }

    public void loadAd() {
        stopped = false;
        final String integrationError = StandIn.integrationError(getContext());
        final boolean filled = integrationError == null && StandIn.takeFill();
        StandIn.later(() -> {
            if (stopped) return;
            if (filled) {
                View block = new View(getContext());
                block.setBackgroundColor(0xFF2E8B57);
                int height = Math.round(50 * getResources().getDisplayMetrics().density);
                addView(block, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }
            AdListener listener = AdConfig.getAdListener();
            if (listener == null) return;
            if (integrationError != null) {
                listener.onIntegrationError(integrationError);
            } else if (filled) {
                listener.onAdLoadedListener();
            } else {
                listener.noAdListener();
            }
        });
    }

    public void stopAd() {
        stopped = true;
        removeAllViews();
    }
}
