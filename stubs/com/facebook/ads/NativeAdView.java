/*
 * Stand-in for the Audience Network's NativeAdView: a(context, ad, type) renders a native ad as
 * one solid block of the type's height.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {
    public enum Type {
        HEIGHT_300(300), HEIGHT_400(400);

        final int height;

        Type(int height) {
            this.height = height;
        }
    }

    public static View a(Context context, q ad, Type type) {
        return StandIn.placeholder(context, type.height, 0xFF2E7D9A);
    }
}
