/*
 * Stand-in for Glide's Transformation: changes a loaded image (a Bitmap for image requests) for a
 * target of the given size, on the main thread before it is shown.
 */
package com.bumptech.glide.load;

import android.content.Context;

public interface Transformation<T> {
    T transform(Context context, T toTransform, int outWidth, int outHeight);
}
