/*
 * Stand-in for PDFTron's FindTextOverlay: the text search over a PDFViewCtrl. A submitted query is
 * looked for page by page (with the match-case and whole-word options); the first page that holds
 * it is shown with its places marked. Submitting the marked query again goes on to the next page
 * after the current one that holds it, wrapping round to the first.
 */
package com.pdftron.pdf.controls;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.PDFViewCtrl;

import java.util.List;

public class FindTextOverlay extends FrameLayout {
    private PDFViewCtrl pdfViewCtrl;
    private String searchQuery = "";
    private String markedQuery;
    private boolean matchCase;
    private boolean wholeWord;

    public FindTextOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPdfViewCtrl(PDFViewCtrl pdfViewCtrl) {
        this.pdfViewCtrl = pdfViewCtrl;
    }

    public void setSearchMatchCase(boolean matchCase) {
        this.matchCase = matchCase;
    }

    public void setSearchWholeWord(boolean wholeWord) {
        this.wholeWord = wholeWord;
    }

    public void setSearchQuery(String query) {
        searchQuery = query;
    }

    /** resetFullTextResults: drops the marked places, so the next search uses the options anew. */
    public void d() {
        markedQuery = null;
        if (pdfViewCtrl != null) pdfViewCtrl.setSearchHighlights(0, null);
    }

    /** exitSearchMode: drops the query and the marked places. */
    public void g() {
        searchQuery = "";
        d();
    }

    /** queryTextSubmit: moves to the first page (after the current one when the query is marked) that holds it and marks it there. */
    public void b(String query) {
        int after = query.equals(markedQuery) ? pdfViewCtrl.getCurrentPage() : 0;
        setSearchQuery(query);
        d();
        PDFDoc doc = pdfViewCtrl != null ? pdfViewCtrl.getDoc() : null;
        if (doc == null) return;
        try {
            int count = doc.getPageCount();
            for (int i = 1; i <= count; i++) {
                int page = (after + i - 1) % count + 1;
                List<RectF> found = doc.findText(page - 1, query, matchCase, wholeWord);
                if (!found.isEmpty()) {
                    markedQuery = query;
                    pdfViewCtrl.setCurrentPage(page);
                    pdfViewCtrl.setSearchHighlights(page, found);
                    return;
                }
            }
        } catch (PDFNetException e) {
            Log.e("FindTextOverlay", "Search failed", e);
        }
    }
}
