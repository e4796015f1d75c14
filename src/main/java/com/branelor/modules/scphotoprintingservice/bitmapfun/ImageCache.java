package com.branelor.modules.scphotoprintingservice.bitmapfun;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * A memory cache of decoded images, keyed by String.valueOf(data), sized as a share of the
 * app's memory class. There is no disk cache: the mosaic's photos are local files already.
 */
public class ImageCache {

    public static class Params {
        public boolean memoryCacheEnabled = true;
        public boolean diskCacheEnabled = true;
        final String uniqueName;
        int memCacheSizeKb = 5 * 1024;
        private final int memoryClassMb;

        public Params(Context context, String uniqueName) {
            this.uniqueName = uniqueName;
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            this.memoryClassMb = manager != null ? manager.getMemoryClass() : 16;
        }

        /** Sets the memory cache to this share (0.01 to 0.8) of the memory class. */
        public void setMemCacheSizePercent(float percent) {
            if (percent < 0.01f || percent > 0.8f) throw new IllegalArgumentException("percent must be between 0.01 and 0.8");
            memCacheSizeKb = Math.round(percent * memoryClassMb * 1024);
        }
    }

    private LruCache<String, BitmapDrawable> memoryCache;

    public ImageCache(Params params) {
        if (params.memoryCacheEnabled) {
            memoryCache = new LruCache<String, BitmapDrawable>(params.memCacheSizeKb) {
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    return Math.max(1, value.getBitmap().getByteCount() / 1024);
                }
            };
        }
    }

    public void put(String key, BitmapDrawable value) {
        if (memoryCache != null && key != null && value != null) memoryCache.put(key, value);
    }

    public Object get(String key) {
        return memoryCache != null ? memoryCache.get(key) : null;
    }

    public void clearCache() {
        if (memoryCache != null) memoryCache.evictAll();
    }
}
