/*
 * Stand-in for PDFTron's PDFDoc over Apache PDFBox: reads the whole PDF, gives its pages, renders
 * them (with the demo mode's "Demo" mark, the only mode PDFNet runs) and finds text on them.
 * PDFBox documents are not thread-safe, so every use of the document is serialised on this object.
 */
package com.pdftron.pdf;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.pdftron.common.PDFNetException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PDFDoc {
    private final PDDocument document;
    private final PDFRenderer renderer;

    public PDFDoc(InputStream stream) throws PDFNetException, IOException {
        byte[] bytes = stream.readAllBytes();
        try {
            document = Loader.loadPDF(bytes);
        } catch (IOException e) {
            throw new PDFNetException("Not a readable PDF", e);
        }
        renderer = new PDFRenderer(document);
    }

    public synchronized int getPageCount() throws PDFNetException {
        return document.getNumberOfPages();
    }

    /** The page with this number (from 1), or null when there is none. */
    public synchronized Page getPage(int number) throws PDFNetException {
        return number >= 1 && number <= document.getNumberOfPages() ? new Page(this, number - 1) : null;
    }

    /** Width and height in points of the page at this index, turned as it is shown. */
    synchronized float[] pageSize(int index) {
        PDPage page = document.getPage(index);
        float width = page.getCropBox().getWidth();
        float height = page.getCropBox().getHeight();
        return page.getRotation() % 180 == 0 ? new float[] {width, height} : new float[] {height, width};
    }

    /** Renders the page at this index fitted inside width x height; at its own size when either is not above 0. */
    public synchronized Bitmap render(int index, int width, int height) throws PDFNetException {
        float[] size = pageSize(index);
        float scale = width > 0 && height > 0 ? Math.min(width / size[0], height / size[1]) : 1f;
        try {
            BufferedImage image = renderer.renderImage(index, scale);
            int w = image.getWidth();
            int h = image.getHeight();
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(new Color(211, 47, 47));
            graphics.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(8, w / 5)));
            graphics.drawString("Demo", (w - graphics.getFontMetrics().stringWidth("Demo")) / 2, h / 2);
            graphics.dispose();
            return Bitmap.createBitmap(image.getRGB(0, 0, w, h, null, 0, w), w, h, Bitmap.Config.ARGB_8888);
        } catch (IOException e) {
            throw new PDFNetException("Unable to render page " + (index + 1), e);
        }
    }

    /** The boxes (in points from the top left) of each place where the page at this index holds the text. */
    public synchronized List<RectF> findText(int index, String query, boolean matchCase, boolean wholeWord)
            throws PDFNetException {
        final StringBuilder text = new StringBuilder();
        final List<TextPosition> glyphs = new ArrayList<>();
        PDFTextStripper stripper;
        try {
            stripper = new PDFTextStripper() {
                @Override
                protected void writeString(String string, List<TextPosition> positions) {
                    for (TextPosition position : positions) {
                        for (int i = 0; i < position.getUnicode().length(); i++) glyphs.add(position);
                        text.append(position.getUnicode());
                    }
                }

                @Override
                protected void writeWordSeparator() {
                    text.append(' ');
                    glyphs.add(null);
                }

                @Override
                protected void writeLineSeparator() {
                    text.append('\n');
                    glyphs.add(null);
                }
            };
            stripper.setStartPage(index + 1);
            stripper.setEndPage(index + 1);
            stripper.getText(document);
        } catch (IOException e) {
            throw new PDFNetException("Unable to read the text of page " + (index + 1), e);
        }
        String haystack = matchCase ? text.toString() : text.toString().toLowerCase(Locale.ROOT);
        String needle = matchCase ? query : query.toLowerCase(Locale.ROOT);
        List<RectF> found = new ArrayList<>();
        if (needle.isEmpty()) return found;
        for (int at = haystack.indexOf(needle); at >= 0; at = haystack.indexOf(needle, at + 1)) {
            int end = at + needle.length();
            if (wholeWord && (isWordChar(haystack, at - 1) || isWordChar(haystack, end))) continue;
            RectF box = null;
            for (int i = at; i < end; i++) {
                TextPosition glyph = glyphs.get(i);
                if (glyph == null) continue;
                RectF glyphBox = new RectF(glyph.getXDirAdj(), glyph.getYDirAdj() - glyph.getHeightDir(),
                        glyph.getXDirAdj() + glyph.getWidthDirAdj(), glyph.getYDirAdj());
                if (box == null) box = glyphBox;
                else box.union(glyphBox);
            }
            if (box != null) found.add(box);
        }
        return found;
    }

    private static boolean isWordChar(String text, int index) {
        return index >= 0 && index < text.length() && Character.isLetterOrDigit(text.charAt(index));
    }
}
