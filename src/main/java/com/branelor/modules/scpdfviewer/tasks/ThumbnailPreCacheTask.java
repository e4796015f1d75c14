/*
 * Renders each page of a PDF to a PNG file in a cache directory on a background thread and reports
 * progress to a PreCacheCallback. Before rendering, it takes an Adler-32 checksum of the document
 * and compares it with the one kept in SharedPreferences. On a mismatch it calls FileUtils.d on
 * the cache directory and stores the new checksum. Files already present are skipped, so a later
 * run renders only what is missing. The callback must be set before execute, and it hears onStart,
 * the progress counts, and then onFinish or onCancel.
 */
package com.branelor.modules.scpdfviewer.tasks;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.PDFDraw;
import com.pdftron.pdf.Page;
import com.branelor.AppConfig;
import com.branelor.modules.scpdfviewer.PdfDocumentHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;

public class ThumbnailPreCacheTask extends AsyncTask<Integer, Integer, Void> {

    private static boolean debugEnabled;

    public interface PreCacheCallback {
        public void onStart();
        public void onCancel();
        public void onFinish(boolean canceled);
        public void onProgress(Integer... params);
    }

    private PdfDocumentHelper pdfHelper;
    private String cacheDir;
    private String pdfPath;
    private SharedPreferences prefs;
    private PreCacheCallback callback;
    /**
     * Target size in pixels for every rendered page. It is also part of each cache file name, so
     * thumbnails of different sizes are kept side by side.
     */
    private int width;
    private int height;

    public ThumbnailPreCacheTask(
        PdfDocumentHelper pdfHelper,
        String cacheDir,
        String pdfPath,
        SharedPreferences prefs,
        int w,
        int h
    ) {
        this.pdfHelper = pdfHelper;
        this.cacheDir = cacheDir;
        this.pdfPath = pdfPath;
        this.prefs = prefs;
        width = w;
        height = h;
    }

    protected void notifyFinished(Void result) {
        callback.onFinish(isCancelled());
    }

    protected void reportProgress(Integer... values) {
        callback.onProgress(values);
    }

    /**
     * Reads the whole stream in 4 KiB chunks only to drive the Adler-32 checksum, then closes it.
     * On a read error it returns 0, which validateCache treats as a mismatch.
     */
    private long computeChecksum(InputStream inputStream) {
        if (debugEnabled) { Log.d("ThumbnailsPreCacheTask", "checksum started"); }

        CheckedInputStream cis = new CheckedInputStream(inputStream, new Adler32());
        byte[] tempBuf = new byte[4 * 1024];
        long checksum = 0;

        try {
            while (cis.read(tempBuf) >= 0) { }
            checksum = cis.getChecksum().getValue();
        } catch (IOException e) {
            Log.e("ThumbnailsPreCacheTask", "checksum error: " + e, e);
        } finally {
            try {
                cis.close();
            } catch (IOException ignored) { }
        }

        if (debugEnabled) { Log.d("ThumbnailsPreCacheTask", "checksum ended: " + checksum); }
        return checksum;
    }

    // Clears the thumbnail cache when the document checksum differs from the stored one
    private void validateCache() {
        long checksum = computeChecksum(AppConfig.getInstance().openResource(pdfPath));
        long oldChecksum = prefs.getLong("checksum", 0);

        if (debugEnabled) {
            Log.d("ThumbnailsPreCacheTask", "checksum=" + checksum + ", old checksum=" + oldChecksum);
        }

        File cacheDirFile = new File(cacheDir);

        // A stored checksum of 0 (the default when none is saved) or a computed 0 always takes
        // this branch. So the first run and a failed read both go through FileUtils.d and store
        // the checksum.
        if (checksum == 0 || checksum != oldChecksum) {
            if (debugEnabled) { Log.d("ThumbnailsPreCacheTask", "clearing thumbnail cache..."); }
            org.apache.commons.io.FileUtils.d(cacheDirFile);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putLong("checksum", checksum);
            edit.apply();
        }

        // The directory is made after that step so that renderPage has a directory to write into.
        if (!cacheDirFile.exists()) {
            cacheDirFile.mkdirs();
        }
    }

    private void renderPage(Page page, int pageNo) {
        // cacheDir is joined to the name with no separator, so it must end with one. For example,
        // page 3 at 120x160 becomes cacheDir + 3_120_160.png.
        String key = pageNo + "_" + width + "_" + height;
        String outFilename = cacheDir + key + ".png";
        File fd = new File(outFilename);
        if (fd.exists()) {
            return;
        }
        try {
            // A null page writes no file, so that page is tried again on the next run.
            if (page != null) {
                PDFDraw draw = new PDFDraw();
                draw.setImageSize(width, height);
                draw.export(page, outFilename);
                draw.destroy();
            }
        } catch (PDFNetException e) {
            Log.e("ThumbnailsPreCacheTask", "Exception:", e);
        }
    }

    protected Void precacheInBackground(Integer... params) {
        validateCache();
        // Progress 0 marks the start after cache validation. Each page then reports the number of
        // pages done.
        publishProgress(0);
        int nPages = params[0];
        // Cancellation is checked only after a page is written and reported, so the page in
        // progress always finishes.
        for (int i = 0; i < nPages; i++) {
            Page page = pdfHelper.getPage(i);
            renderPage(page, i);
            publishProgress(i + 1);

            if (isCancelled()) {
                break;
            }
        }
        return null;
    }

    public void setCallback(PreCacheCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
    }

    @Override
    protected Void doInBackground(Integer... params) {
        return precacheInBackground(params);
    }

    @Override
    protected void onCancelled() {
        callback.onCancel();
    }

    @Override
    protected void onPostExecute(Void result) {
        notifyFinished(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        reportProgress(values);
    }
}
