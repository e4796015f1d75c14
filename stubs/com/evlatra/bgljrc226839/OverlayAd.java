/*
 * Stand-in for the AirPush SDK's overlay ad: shows nothing.
 */
package com.evlatra.bgljrc226839;

import android.app.Activity;

final class OverlayAd {
    OverlayAd(Activity activity) {
    }

    void dismiss() {
    }
}
