/*
 * Two static checks: the screen size bucket from the resources, and whether an active network is
 * connected.
 */
package com.branelor.modules.scmusicplayer.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Device checks of the player.
 */
public class Utils {
    public static boolean isTablet(Resources resources) {
        // Masks out the size bucket, so both LARGE and XLARGE screens count as a tablet.
        int size = resources.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isOffline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service and no active network both lead to null, so both count as
        // offline.
        NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
        return network == null || !network.isConnected();
    }
}
