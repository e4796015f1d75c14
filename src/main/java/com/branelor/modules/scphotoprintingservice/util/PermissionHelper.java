/*
 * Handles the runtime permission flow for a fragment. needsRuntimePermission tells whether the API
 * level asks at run time. requestPermission asks either at once or after a rationale dialog.
 * isGranted reads the arrays passed to onRequestPermissionsResult. PermissionDialog reports a
 * denial to the user. The request code given to requestPermission comes back unchanged with the
 * result, so the caller can match the two.
 */
package com.branelor.modules.scphotoprintingservice.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * Runtime permission requests made from a fragment, so that the answer reaches the fragment's
 * onRequestPermissionsResult.
 */
public class PermissionHelper {

    public static boolean needsRuntimePermission() {
        // Runtime permissions start at API 23 (M); on earlier versions they are granted at
        // install.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Asks for the permission; when the user should first be told why, messageResIds[0] explains
     * it, and declining shows messageResIds[1] as a toast.
     */
    public static void requestPermission(final Fragment fragment, final int requestCode, final String permission,
                                         final int[] messageResIds) {
        // The rationale appears only when the system asks for it, usually after an earlier denial;
        // otherwise the system prompt opens at once.
        if (!fragment.getActivity().shouldShowRequestPermissionRationale(permission)) {
            fragment.requestPermissions(new String[]{permission}, requestCode);
            return;
        }
        new AlertDialog.Builder(fragment.getActivity())
                .setMessage(messageResIds[0])
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The same call as the direct path, so the result arrives with the same
                        // requestCode.
                        fragment.requestPermissions(new String[]{permission}, requestCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling ends the flow without any request, so the fragment gets no
                        // result callback.
                        Toast.makeText(fragment.getActivity(), messageResIds[1], Toast.LENGTH_SHORT).show();
                    }
                })
                .show();
    }

    public static boolean isGranted(String[] permissions, int[] grantResults, String permission) {
        // Walks both arrays together and stops at the shorter one; empty arrays, as from a
        // cancelled request, give false.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            // Only the first matching entry counts.
            if (permission.equals(permissions[i])) return grantResults[i] == PackageManager.PERMISSION_GRANTED;
        }
        return false;
    }

    /** Tells that a permission was denied; with finishActivity, its OK also closes the screen. */
    public static class PermissionDialog extends DialogFragment {
        private static final String ARG_FINISH_ACTIVITY = "finishActivity";
        private static final String ARG_MESSAGE = "messageResId";

        public static PermissionDialog newInstance(boolean finishActivity, int messageResId) {
            Bundle args = new Bundle();
            args.putBoolean(ARG_FINISH_ACTIVITY, finishActivity);
            args.putInt(ARG_MESSAGE, messageResId);
            PermissionDialog dialog = new PermissionDialog();
            dialog.setArguments(args);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Read once here and captured by the click listener.
            final boolean finishActivity = getArguments().getBoolean(ARG_FINISH_ACTIVITY);
            return new AlertDialog.Builder(getActivity())
                    .setMessage(getArguments().getInt(ARG_MESSAGE))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only OK closes the screen; dismissing the dialog in another way,
                            // such as with back, leaves the activity open.
                            if (finishActivity) getActivity().finish();
                        }
                    })
                    .create();
        }
    }
}
