/*
 * Stand-in for Glide's entry class under its obfuscated name (Glide itself extends it): hands out
 * request managers and holds the memory cache of decoded images, which f() (clearMemory) empties.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.util.LruCache;

public class c_2 {
    /** Decoded images of files and URLs, by model, for the requests that load them again. */
    static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(32 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };
    private static final c_2 glide = new c_2();

    c_2() {
    }

    /** with(Fragment) */
    public static RequestManager a(Fragment fragment) {
        return new RequestManager(fragment.getContext());
    }

    /** get(Context) */
    public static c_2 a(Context context) {
        return glide;
    }

    /** clearMemory */
    public void f() {
        memoryCache.evictAll();
    }
}
