/*
 * Stand-in for the AirPush SDK's rich media view: an empty WebView (no ad is rendered).
 */
package com.evlatra.bgljrc226839;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

final class MraidView extends WebView {
    MraidView(Context context, Object ad, Handler handler) {
        super(context);
    }
}
