/*
 * Stand-in for Glide's RequestOptions under its real name (see g).
 */
package com.bumptech.glide.request;

import android.graphics.drawable.Drawable;

public class RequestOptions extends g {
    /** placeholder(Drawable) */
    public RequestOptions a(Drawable drawable) {
        placeholderDrawable = drawable;
        placeholderId = 0;
        return this;
    }

    /** error(int) */
    public RequestOptions c(int resourceId) {
        errorId = resourceId;
        errorDrawable = null;
        return this;
    }

    /** placeholderOf(int): also shown when the load fails and no error image is set. */
    public static RequestOptions a(int resourceId) {
        RequestOptions options = new RequestOptions();
        options.placeholderId = resourceId;
        return options;
    }

    /** centerCropTransform */
    public static RequestOptions b() {
        RequestOptions options = new RequestOptions();
        options.transformation = CENTER_CROP;
        return options;
    }
}
