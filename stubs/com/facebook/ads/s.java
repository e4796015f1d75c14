/*
 * Stand-in for the Audience Network's NativeAdScrollView (obfuscated name): shows the next ad of
 * a loaded u, rendered as NativeAdView does.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class s extends LinearLayout {
    public s(Context context, u manager, NativeAdView.Type type) {
        super(context);
        setOrientation(VERTICAL);
        q ad = manager.c();
        if (ad != null) addView(NativeAdView.a(context, ad, type));
    }
}
