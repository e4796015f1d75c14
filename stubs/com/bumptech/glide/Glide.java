/*
 * Stand-in for Glide's entry class under its real name (see c_2).
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.v4.app.Fragment;

public class Glide extends c_2 {
    private Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }

    public static RequestManager with(Fragment fragment) {
        return a(fragment);
    }
}
