/*
 * Loads one PDF page bitmap off the UI thread through PdfDocumentHelper and hands it to a
 * BitmapCallback. The callback must be set with setListener before execute, because onPreExecute
 * calls onLoadStarted on it right away. Afterwards onPostExecute passes the bitmap to
 * onBitmapLoaded unless the task was cancelled.
 */
package com.branelor.modules.scpdfviewer.tasks;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.branelor.modules.scpdfviewer.PdfDocumentHelper;

public class ThumbnailLoadTask extends AsyncTask<Integer, Object, Bitmap> {

    public interface BitmapCallback {
        public void onLoadStarted();
        public void onBitmapLoaded(Bitmap bitmap);
    }

    private PdfDocumentHelper pdfHelper;
    private BitmapCallback listener;

    public ThumbnailLoadTask(PdfDocumentHelper pdfHelper) {
        this.pdfHelper = pdfHelper;
    }

    /**
     * With more than one argument the page is rendered from page number, width and height.
     * With a single argument the bitmap comes from getPageBitmap.
     */
    protected Bitmap loadBitmap(Integer... params) {
        // The arguments are either (page, width, height) or (page) alone. For example, execute(4,
        // 200, 300) renders page 4 at 200x300, while execute(4) takes the helper's own bitmap for
        // page 4.
        if (params.length > 1) {
            int pageNumber = params[0];
            int width = params[1];
            int height = params[2];

            return pdfHelper.renderPage(pageNumber, width, height, false);
        }

        return pdfHelper.getPageBitmap(params[0]);
    }

    protected void notifyListener(Bitmap bitmap) {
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
