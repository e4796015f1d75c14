/*
 * Stand-in for the AirPush SDK's app wall: an empty dialog.
 */
package com.evlatra.bgljrc226839;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

final class AppWallDialog extends Dialog {
    AppWallDialog(Activity activity, ProgressDialog loadingDialog) {
        super(activity);
    }
}
