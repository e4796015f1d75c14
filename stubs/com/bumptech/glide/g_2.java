/*
 * Stand-in for Glide's RequestManager under its obfuscated name (RequestManager extends it).
 */
package com.bumptech.glide;

import android.graphics.drawable.Drawable;

public abstract class g_2 {
    /** load(String) */
    public abstract RequestBuilder<Drawable> a(String model);
}
