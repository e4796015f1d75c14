/*
 * Stand-in for Glide's RequestManager: starts a request for a model, which is a file path, file://,
 * content:// or http(s) URL, a drawable resource id or a Drawable.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class RequestManager extends g_2 {
    private final Context context;

    RequestManager(Context context) {
        if (context == null) throw new IllegalArgumentException("You cannot start a load on a null Context");
        this.context = context;
    }

    public RequestBuilder<Drawable> load(Object model) {
        return new RequestBuilder<>(context, model);
    }

    @Override
    public RequestBuilder<Drawable> a(String model) {
        return load(model);
    }

    /** load(Drawable) */
    public RequestBuilder<Drawable> a(Drawable model) {
        return load(model);
    }
}
