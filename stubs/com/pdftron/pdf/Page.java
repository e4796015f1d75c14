/*
 * Stand-in for PDFTron's Page: a light handle on one page (its document and index) whose work
 * the stand-in PDFDoc does.
 */
package com.pdftron.pdf;

public class Page {
    final PDFDoc doc;
    final int index;

    Page(PDFDoc doc, int index) {
        this.doc = doc;
        this.index = index;
    }

    /** Width in points (1/72 inch). */
    public double getPageWidth() {
        return doc.pageSize(index)[0];
    }

    /** Height in points (1/72 inch). */
    public double getPageHeight() {
        return doc.pageSize(index)[1];
    }
}
