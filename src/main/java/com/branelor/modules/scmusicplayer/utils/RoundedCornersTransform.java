/*
 * Draws the source into a new bitmap of the same size through a BitmapShader, clipped to a rounded
 * rectangle inset by margin. outWidth and outHeight are not used.
 */
package com.branelor.modules.scmusicplayer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.Transformation;

/**
 * Draws an image with rounded corners (radius in pixels), inset by a margin on every side.
 */
public class RoundedCornersTransform implements Transformation<Bitmap> {
    private final int radius;
    private final int margin;

    public RoundedCornersTransform(int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    public Bitmap transform(Context context, Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        // ARGB_8888 keeps an alpha channel, so the corners and the margin band stay transparent.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Example: a 100 x 80 source with margin 4 gives the rectangle (4, 4, 96, 76), and the
        // corners are rounded by radius pixels in both directions.
        new Canvas(result).drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
        return result;
    }
}
