/*
 * Plain stand-in for cocos2d-x's Cocos2dxHelper: init keeps the activity, and the key-value
 * store is the engine's shared preferences file, as the game reads it.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;

public class Cocos2dxHelper {
    public static final String PREFS_NAME = "Cocos2dxPrefsFile";
    private static Activity activity;

    public static void init(Activity activity) {
        Cocos2dxHelper.activity = activity;
    }

    public static void setStringForKey(String key, String value) {
        activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
