/*
 * Stand-in for the Audience Network's NativeBannerAdView: a(context, ad, type) renders a native
 * banner as one solid block of the type's height.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeBannerAdView {
    public enum Type {
        HEIGHT_100(100), HEIGHT_120(120);

        final int height;

        Type(int height) {
            this.height = height;
        }
    }

    public static View a(Context context, v ad, Type type) {
        return StandIn.placeholder(context, type.height, 0xFF6A4FA0);
    }
}
