/*
 * Stand-in for Glide's RequestBuilder, with the members this app calls under their obfuscated and
 * real names. into() shows the placeholder, loads the model on a background thread (decoded
 * images of files and URLs are kept in the memory cache by location and size asked for), then on
 * the main thread applies the transformation and shows the image, cross-fading if asked, or the
 * error image (else the placeholder) when the load fails. A later request for the same view
 * replaces an earlier one.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.request.g;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestBuilder<T> {
    private static final ExecutorService executor = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "glide-load");
        thread.setDaemon(true);
        return thread;
    });
    /** The request each view shows last; main thread only. */
    private static final Map<ImageView, RequestBuilder<?>> targets = new WeakHashMap<>();
    /** The longest side of an image whose target has no size yet. */
    private static final int MAX_SIZE = 2048;

    private final Context context;
    private final Object model;
    private final g options = new g();
    private int crossFadeDuration;

    RequestBuilder(Context context, Object model) {
        this.context = context;
        this.model = model;
    }

    public RequestBuilder<T> apply(g requestOptions) {
        options.merge(requestOptions);
        return this;
    }

    /** apply */
    public RequestBuilder<T> a(g requestOptions) {
        return apply(requestOptions);
    }

    /** transition */
    public RequestBuilder<T> a(com.bumptech.glide.load.resource.b.c_2 transitionOptions) {
        crossFadeDuration = transitionOptions.duration;
        return this;
    }

    /** into */
    public void a(ImageView view) {
        into(view);
    }

    /**
     * Unlike Glide, which throws when into() is called off the main thread, this stub never checks
     * the thread, though targets is a plain WeakHashMap.
     */
    public void into(final ImageView view) {
        targets.put(view, this);
        final Drawable placeholder = drawable(options.placeholderDrawable, options.placeholderId);
        view.setImageDrawable(placeholder);
        // The size is read at once, so a view not yet laid out gives 0, which decode turns into
        // MAX_SIZE, whereas Glide waits for the view to be measured before it loads.
        final int width = view.getWidth();
        final int height = view.getHeight();
        final Handler mainThread = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            Drawable result;
            try {
                result = load(width, height);
            } catch (Exception | OutOfMemoryError e) {
                Log.w("Glide", "Load failed for " + model, e);
                result = null;
            }
            final Drawable loaded = result;
            mainThread.post(() -> {
                if (targets.get(view) != this) return;
                targets.remove(view);
                show(view, loaded, placeholder);
            });
        });
    }

    private Drawable drawable(Drawable drawable, int resourceId) {
        return drawable != null || resourceId == 0 ? drawable : context.getDrawable(resourceId);
    }

    /** The model's image, or null when there is none. */
    private Drawable load(int width, int height) throws IOException {
        if (model == null) return null;
        if (model instanceof Drawable) return (Drawable) model;
        if (model instanceof Integer) return context.getDrawable((Integer) model);
        String key = model + "@" + width + "x" + height;
        // Only this memory cache is used: Glide also keeps a disk cache by default, which this
        // stub lacks, so an evicted file or URL image is read and decoded again.
        Bitmap bitmap = c_2.memoryCache.get(key);
        if (bitmap == null) {
            bitmap = decode(read(model.toString()), width, height);
            if (bitmap == null) return null;
            c_2.memoryCache.put(key, bitmap);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    private byte[] read(String location) throws IOException {
        Uri uri = Uri.parse(location);
        String scheme = uri.getScheme();
        InputStream in;
        if ("http".equals(scheme) || "https".equals(scheme)) {
            HttpURLConnection connection = (HttpURLConnection) new URL(location).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + location);
            }
            in = connection.getInputStream();
        } else if (scheme == null || "file".equals(scheme)) {
            in = new FileInputStream(scheme == null ? location : uri.getPath());
        } else {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) throw new IOException("No stream for " + location);
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16384];
            for (int n; (n = input.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    /** Decodes the image, halving it while it stays at least as large as the target. */
    private static Bitmap decode(byte[] data, int width, int height) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        int targetWidth = width > 0 ? width : MAX_SIZE;
        int targetHeight = height > 0 ? height : MAX_SIZE;
        BitmapFactory.Options decoding = new BitmapFactory.Options();
        decoding.inSampleSize = 1;
        while (bounds.outWidth / (decoding.inSampleSize * 2) >= targetWidth
                && bounds.outHeight / (decoding.inSampleSize * 2) >= targetHeight) {
            decoding.inSampleSize *= 2;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, decoding);
    }

    private void show(ImageView view, Drawable loaded, Drawable placeholder) {
        if (loaded == null) {
            Drawable error = drawable(options.errorDrawable, options.errorId);
            view.setImageDrawable(error != null ? error : placeholder);
            return;
        }
        if (options.transformation != null) {
            int width = Math.max(1, view.getWidth() > 0 ? view.getWidth() : loaded.getIntrinsicWidth());
            int height = Math.max(1, view.getHeight() > 0 ? view.getHeight() : loaded.getIntrinsicHeight());
            Bitmap bitmap;
            if (loaded instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) loaded).getBitmap();
            } else {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                loaded.setBounds(0, 0, width, height);
                loaded.draw(new Canvas(bitmap));
            }
            // The transformation runs here on the main thread after loading, whereas Glide
            // transforms on its worker threads before the result is cached.
            bitmap = options.transformation.transform(context, bitmap, width, height);
            loaded = new BitmapDrawable(context.getResources(), bitmap);
        }
        if (crossFadeDuration > 0) {
            Drawable current = view.getDrawable();
            TransitionDrawable transition = new TransitionDrawable(new Drawable[]{
                    current != null ? current : new ColorDrawable(Color.TRANSPARENT), loaded});
            transition.setCrossFadeEnabled(true);
            view.setImageDrawable(transition);
            transition.startTransition(crossFadeDuration);
        } else {
            view.setImageDrawable(loaded);
        }
    }
}
