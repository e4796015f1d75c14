/*
 * Stand-in for Glide's RequestOptions under its obfuscated name (RequestOptions extends it):
 * placeholder, error image and transformation of a request.
 */
package com.bumptech.glide.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Transformation;

public class g {
    public Drawable placeholderDrawable;
    public int placeholderId;
    public Drawable errorDrawable;
    public int errorId;
    public Transformation<Bitmap> transformation;

    /** Scales the image to cover the target and cuts off what sticks out. */
    static final Transformation<Bitmap> CENTER_CROP = new Transformation<Bitmap>() {
        @Override
        public Bitmap transform(Context context, Bitmap source, int outWidth, int outHeight) {
            if (source.getWidth() == outWidth && source.getHeight() == outHeight) return source;
            float scale = Math.max(outWidth / (float) source.getWidth(), outHeight / (float) source.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate((outWidth - source.getWidth() * scale) / 2, (outHeight - source.getHeight() * scale) / 2);
            // The result is always ARGB_8888, while Glide's center crop keeps the config of the
            // source bitmap.
            Bitmap result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
            new Canvas(result).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
            return result;
        }
    };

    /** placeholder(int) */
    public g b(int resourceId) {
        placeholderId = resourceId;
        placeholderDrawable = null;
        return this;
    }

    /** centerCropTransform */
    public static g b() {
        return a(CENTER_CROP);
    }

    /** bitmapTransform */
    public static g a(Transformation<Bitmap> transformation) {
        g options = new g();
        options.transformation = transformation;
        return options;
    }

    /** Takes over what the other options set. */
    public void merge(g other) {
        if (other.placeholderDrawable != null || other.placeholderId != 0) {
            placeholderDrawable = other.placeholderDrawable;
            placeholderId = other.placeholderId;
        }
        if (other.errorDrawable != null || other.errorId != 0) {
            errorDrawable = other.errorDrawable;
            errorId = other.errorId;
        }
        if (other.transformation != null) transformation = other.transformation;
    }
}
