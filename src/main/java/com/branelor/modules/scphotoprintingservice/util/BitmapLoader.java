package com.branelor.modules.scphotoprintingservice.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.branelor.AppConfig;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images scaled down so that the larger side is about maxSize.
 */
public class BitmapLoader {

    /** An app resource by name or an absolute path, through AppConfig.openStream; null on failure. */
    public static Bitmap loadScaledBitmap(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = AppConfig.getInstance().openStream(path)) {
            if (in == null) return null;
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
        if (options.outWidth <= 0) return null;
        options.inSampleSize = sampleSize(options, maxSize);
        options.inJustDecodeBounds = false;
        try (InputStream in = AppConfig.getInstance().openStream(path)) {
            return in == null ? null : BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /** A file by path; null on failure. */
    public static Bitmap loadScaledBitmapFromFile(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = new FileInputStream(path)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
        if (options.outWidth <= 0) return null;
        options.inSampleSize = sampleSize(options, maxSize);
        options.inJustDecodeBounds = false;
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    private static int sampleSize(BitmapFactory.Options options, int maxSize) {
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSize) sample *= 2;
        return sample;
    }
}
