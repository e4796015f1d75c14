/*
 * Shows a dialog with a title, a message and an OK button that only closes it.
 */
package com.branelor.modules.scphotoprintingservice.util;

import android.app.AlertDialog;
import android.content.Context;

public class DialogHelper {

    public static void showMessage(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
