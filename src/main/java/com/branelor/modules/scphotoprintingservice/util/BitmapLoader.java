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
    public static Bitmap loadScaledBitmap(final String path, int maxSize) {
        return decodeScaled(new Source() {
            @Override
            public InputStream open() {
                return AppConfig.getInstance().openStream(path);
            }
        }, maxSize);
    }

    /** A file by path; null on failure. */
    public static Bitmap loadScaledBitmapFromFile(final String path, int maxSize) {
        return decodeScaled(new Source() {
            @Override
            public InputStream open() throws IOException {
                return new FileInputStream(path);
            }
        }, maxSize);
    }

    private interface Source {
        InputStream open() throws IOException;
    }

    /** Reads the bounds first, then decodes with the sample size that fits maxSize. */
    private static Bitmap decodeScaled(Source source, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = source.open()) {
            if (in == null) return null;
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
        if (options.outWidth <= 0) return null;
        options.inSampleSize = sampleSize(options, maxSize);
        options.inJustDecodeBounds = false;
        try (InputStream in = source.open()) {
            return in == null ? null : BitmapFactory.decodeStream(in, null, options);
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
