package com.branelor.modules.scpdfviewer.tasks;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.branelor.modules.scpdfviewer.PdfDocumentHelper;

/**
 * Loads one page bitmap off the UI thread. A listener must be set before execute(), because
 * onPreExecute and onPostExecute call it without a null check.
 */
public class ThumbnailLoadTask extends AsyncTask<Integer, Object, Bitmap> {

    public interface BitmapCallback {
        public void onLoadStarted();
        public void onBitmapLoaded(Bitmap bitmap);
    }

    private PdfDocumentHelper pdfViewer;
    private BitmapCallback listener;

    public ThumbnailLoadTask(PdfDocumentHelper pdfViewer) {
        this.pdfViewer = pdfViewer;
    }

    /**
     * With more than one argument the page is rendered from page number, quality and new quality.
     * With a single argument the bitmap comes from getPageBitmap.
     */
    protected Bitmap loadBitmap(Integer... params) {
        if (params.length > 1) {
            int pageNumber = params[0];
            int quality = params[1];
            int newQuality = params[2];

            return pdfViewer.renderPage(pageNumber, quality, newQuality, false);
        }

        return pdfViewer.getPageBitmap(params[0]);
    }

    protected void notifyListener(Bitmap bitmap) {
        // A cancelled task drops its result, so a stale bitmap never reaches the listener.
        if (isCancelled()) {
            return;
        }
        listener.onBitmapLoaded(bitmap);
    }

    @Override
    protected void onPreExecute() {
        listener.onLoadStarted();
    }

    @Override
    protected Bitmap doInBackground(Integer... params) {
        return loadBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        notifyListener(result);
    }

    public void setListener(BitmapCallback listener) {
        this.listener = listener;
    }
}
