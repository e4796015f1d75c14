/*
 * Stand-in for PDFTron's PDFDraw: renders a page, fitted inside the image size and keeping its
 * shape, into a Bitmap or a PNG file (through the stand-in PDFDoc, over Apache PDFBox).
 */
package com.pdftron.pdf;

import android.graphics.Bitmap;

import com.pdftron.common.PDFNetException;

import java.io.FileOutputStream;
import java.io.IOException;

public class PDFDraw {
    private int width;
    private int height;

    public void setImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Bitmap getBitmap(Page page) throws PDFNetException {
        return page.doc.render(page.index, width, height);
    }

    public void export(Page page, String path) throws PDFNetException {
        Bitmap bitmap = getBitmap(page);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new PDFNetException("Unable to write " + path, e);
        }
    }

    /** Frees the object's native memory; there is none here. */
    public void destroy() throws PDFNetException {
    }
}
