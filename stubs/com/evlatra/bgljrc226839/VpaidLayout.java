/*
 * Stand-in for the AirPush SDK's video player layout. There is no player here: start() tells
 * the activity's handler that the ad ended with an error (-4).
 */
package com.evlatra.bgljrc226839;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Handler;
import android.widget.FrameLayout;

final class VpaidLayout extends FrameLayout {
    private final Handler handler;

    VpaidLayout(Activity activity, XmlParser parser, Handler handler, Uri video, Object companion,
                ProgressDialog loadingDialog) {
        super(activity);
        this.handler = handler;
    }

    void start() {
        handler.sendEmptyMessage(-4);
    }
}
