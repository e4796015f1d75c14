package com.branelor.modules.scmusicplayer.media;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

/**
 * Player-wide switches, the names of the service's custom actions and logging.
 */
public class MediaFeatures {
    public static final boolean LOLLIPOP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    /** When set, a playlist screen loads its tracks again instead of restoring them. */
    public static boolean forceReload = false;

    public static void log(String tag, String... parts) {
        Log.d(tag, TextUtils.join(" ", parts));
    }

    public static String getMuteAction(Context context) {
        return context.getPackageName() + ".scmusicplayer.MUTE";
    }

    public static String getSleepModeAction(Context context) {
        return context.getPackageName() + ".scmusicplayer.SLEEP_MODE";
    }
}
