/*
 * loadImage tags the view with its key and shows a cached drawable right away when there is one.
 * Otherwise it clears the view and sends a task to a shared two-thread pool. The task waits while
 * work is paused, runs processBitmap unless tasks are exiting, and posts the result to the main
 * thread. There the result is cached and applied only if the view's tag still holds the same key,
 * so a reused view shows only its latest request. addImageCache must run before loads for caching
 * to happen, and subclasses can replace processBitmap.
 */
package com.branelor.modules.scphotoprintingservice.bitmapfun;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.branelor.util.Streams;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images into ImageViews off the UI thread: the cache first, else processBitmap on a
 * worker, then applyDrawable on the UI thread. The base processBitmap downloads a URL and
 * decodes it scaled to imageWidth x imageHeight.
 */
public class ImageWorker {
    private static final int FADE_IN_TIME = 200;
    /**
     * Static, so every instance shares it and at most two images are processed at once across all
     * instances.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    protected int imageWidth;
    protected int imageHeight;
    protected Resources resources;
    private final boolean fadeInBitmap;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final Object pauseLock = new Object();
    private ImageCache imageCache;
    private boolean pauseWork = false;
    /**
     * Written on the UI thread and read by the workers, so it is volatile.
     */
    private volatile boolean exitTasksEarly = false;

    public ImageWorker(Context context, int imageSize, boolean fadeInBitmap) {
        this.resources = context.getResources();
        this.imageWidth = imageSize;
        this.imageHeight = imageSize;
        this.fadeInBitmap = fadeInBitmap;
    }

    /**
     * Replaces any earlier cache with a new one. Loads started before this call are not cached.
     */
    public void addImageCache(FragmentManager fragmentManager, ImageCache.Params cacheParams) {
        imageCache = new ImageCache(cacheParams);
    }

    public ImageCache getImageCache() {
        return imageCache;
    }

    public void loadImage(final Object data, final ImageView imageView) {
        if (data == null) return;
        // The same data always maps to the same key, so repeated requests for one item hit one
        // cache entry.
        final String key = String.valueOf(data);
        // The tag is checked again at 705 to find out whether the view was reused for other data
        // in the meantime.
        imageView.setTag(key);
        Object cached = imageCache != null ? imageCache.get(key) : null;
        // A cache hit is applied at once, without any fade.
        if (cached instanceof BitmapDrawable) {
            imageView.setImageDrawable((BitmapDrawable) cached);
            return;
        }
        // Cleared so a reused view does not keep showing its previous image while the new one
        // loads.
        imageView.setImageDrawable(null);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                waitWhilePaused();
                // When exiting, no work is done, and the posted step then gets a null bitmap.
                final Bitmap bitmap = exitTasksEarly ? null : processBitmap(data);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BitmapDrawable drawable = bitmap != null ? new BitmapDrawable(resources, bitmap) : null;
                        // The result is cached even if the view has moved on, so later requests
                        // for this key hit the cache. ImageCache.put ignores a null drawable, so
                        // failed loads are tried again next time.
                        if (imageCache != null) imageCache.put(key, drawable);
                        if (!exitTasksEarly && key.equals(imageView.getTag())) applyDrawable(imageView, drawable);
                    }
                });
            }
        });
    }

    private void waitWhilePaused() {
        synchronized (pauseLock) {
            // The loop checks again after every wake. setExitTasksEarly(true) also releases
            // waiting tasks.
            while (pauseWork && !exitTasksEarly) {
                try {
                    pauseLock.wait();
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early, and the task goes on to processing.
                    return;
                }
            }
        }
    }

    /** Downloads the URL and decodes it scaled down to about imageWidth x imageHeight. */
    protected Bitmap processBitmap(Object data) {
        try (InputStream in = new URL(String.valueOf(data)).openStream()) {
            byte[] image = Streams.readAll(in);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the width and height into options. It allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(image, 0, image.length, options);
            options.inSampleSize = 1;
            // Doubles the sample size while both halved sides stay at least the target. Example:
            // 1600 x 1200 with a target of 300 gives 2, then 4, and stops before 8 because 1600 /
            // 8 = 200 < 300. The decode is then 400 x 300.
            while (options.outWidth / (options.inSampleSize * 2) >= imageWidth
                    && options.outHeight / (options.inSampleSize * 2) >= imageHeight) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(image, 0, image.length, options);
        } catch (IOException e) {
            // On a read failure the result is null. The view then gets no image, and nothing is
            // cached.
            return null;
        }
    }

    protected void applyDrawable(ImageView imageView, Drawable drawable) {
        if (fadeInBitmap && drawable != null) {
            // Fades from transparent to the image over FADE_IN_TIME milliseconds.
            TransitionDrawable transition = new TransitionDrawable(
                    new Drawable[]{new ColorDrawable(Color.TRANSPARENT), drawable});
            imageView.setImageDrawable(transition);
            transition.startTransition(FADE_IN_TIME);
        } else {
            imageView.setImageDrawable(drawable);
        }
    }

    public void setExitTasksEarly(boolean exitTasksEarly) {
        this.exitTasksEarly = exitTasksEarly;
        // Unpausing wakes any waiting tasks so they can see exitTasksEarly.
        setPauseWork(false);
    }

    public void setPauseWork(boolean pauseWork) {
        synchronized (pauseLock) {
            this.pauseWork = pauseWork;
            // Wakes every waiting worker, not just one.
            if (!pauseWork) pauseLock.notifyAll();
        }
    }

    public void clearCache() {
        if (imageCache != null) imageCache.clearCache();
    }

    public void flushCache() {
    }

    /**
     * Empties the cache and drops it. Later loads run uncached until addImageCache is called
     * again.
     */
    public void closeCache() {
        clearCache();
        imageCache = null;
    }
}
