/*
 * Stand-in for PDFTron's PDFViewCtrl: a view that shows the current page of its document fitted
 * to it, with the boxes of the last text search on that page; the other settings are taken and
 * have no effect here.
 */
package com.pdftron.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;

import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.tools.ToolManager;

import java.util.ArrayList;
import java.util.List;

public class PDFViewCtrl extends ViewGroup {
    public enum PagePresentationMode { SINGLE }

    public enum ZoomLimitMode { RELATIVE }

    private final Paint highlightPaint = new Paint();
    private PDFDoc doc;
    private int currentPage = 1;
    private Bitmap pageBitmap;
    private List<RectF> highlights = new ArrayList<>();
    private int highlightPage;

    public PDFViewCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.GRAY);
        highlightPaint.setColor(Color.argb(110, 0, 120, 255));
    }

    public void setDoc(PDFDoc doc) throws PDFNetException {
        this.doc = doc;
        currentPage = 1;
        showPage();
    }

    public PDFDoc getDoc() {
        return doc;
    }

    public boolean setCurrentPage(int page) {
        try {
            if (doc == null || page < 1 || page > doc.getPageCount()) return false;
        } catch (PDFNetException e) {
            return false;
        }
        currentPage = page;
        showPage();
        return true;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /** Marks these boxes (in points from the page's top left) on that page; none when null. */
    public void setSearchHighlights(int page, List<RectF> boxes) {
        highlightPage = page;
        highlights = boxes != null ? boxes : new ArrayList<RectF>();
        invalidate();
    }

    private void showPage() {
        pageBitmap = null;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        showPage();
    }

    /**
     * This lays out no children, unlike the real control, so any views added to it are never
     * placed.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (doc == null || getWidth() == 0 || getHeight() == 0) return;
        try {
            // The page renders on the UI thread at draw time, unlike PDFNet, which renders in the
            // background; a failed render leaves the view blank.
            if (pageBitmap == null) pageBitmap = doc.render(currentPage - 1, getWidth(), getHeight());
        } catch (PDFNetException e) {
            Log.e("PDFViewCtrl", "Unable to show page " + currentPage, e);
            return;
        }
        float left = (getWidth() - pageBitmap.getWidth()) / 2f;
        float top = (getHeight() - pageBitmap.getHeight()) / 2f;
        canvas.drawBitmap(pageBitmap, left, top, null);
        if (highlightPage != currentPage) return;
        float scale = pageBitmap.getWidth() / doc.pageSize(currentPage - 1)[0];
        for (RectF box : highlights) {
            canvas.drawRect(left + box.left * scale, top + box.top * scale,
                    left + box.right * scale, top + box.bottom * scale, highlightPaint);
        }
    }

    /**
     * The tool manager is ignored, so no touch tools work on this view.
     */
    public void setToolManager(ToolManager toolManager) {
    }

    public void setPagePresentationMode(PagePresentationMode mode) {
    }

    public void setHighlightFields(boolean highlight) {
    }

    /**
     * The zoom limits are ignored: the stub has no zoom, only one page fitted to the view.
     */
    public void setZoomLimits(ZoomLimitMode mode, double minimum, double maximum) throws PDFNetException {
    }

    public void setupThumbnails(boolean useEmbedded, boolean generateAtRuntime, boolean usePersistentCache,
                                int maxSideSize, long maxAbsoluteCacheSize, double maxPercentageCacheSize)
            throws PDFNetException {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        pageBitmap = null;
    }

    public void purgeMemory() {
        pageBitmap = null;
    }
}
