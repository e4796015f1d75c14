/*
 * Holds one PDFDoc, either opened from a stream obtained through AppConfig or set from outside,
 * and renders its pages to bitmaps. Callers pass zero-based page indexes, which getPage shifts to
 * the document's one-based numbering while holding the lock. renderPage builds on getPage and
 * returns null when the page is missing or drawing fails. Until a document is opened or set, page
 * lookups return null and page counts return 0.
 */
package com.branelor.modules.scpdfviewer;

import android.graphics.Bitmap;
import android.util.Log;

import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.PDFDraw;
import com.pdftron.pdf.Page;
import com.branelor.AppConfig;

import java.io.IOException;
import java.io.InputStream;

public class PdfDocumentHelper
{
  private PDFDoc document = null;
  private final Object lock = new Object();

  public Bitmap renderPage(int index, int width, int height, boolean relative)
  {
    Page page = getPage(index);
    if (page == null)
    {
      return null;
    }

    try
    {
      PDFDraw draw = new PDFDraw();
      // With relative set, the passed width and height are ignored and the page's own size is
      // used, truncated to int: a 612.5 x 792 page draws at 612 x 792.
      int drawWidth = relative ? (int) page.getPageWidth() : width;
      int drawHeight = relative ? (int) page.getPageHeight() : height;
      draw.setImageSize(drawWidth, drawHeight);
      Bitmap bitmap = draw.getBitmap(page);
      draw.destroy();

      return bitmap;
    }
    catch (Exception e)
    {
      // Any failure while sizing or drawing ends here, and the method returns null.
      Log.e("PDFDocumentHelper", "Exception:", e);
    }

    return null;
  }

  PDFDoc getDocument()
  {
    return document;
  }

  public Page getPage(int index) 
  {
    Page page = null;
    try
    {
      if (document != null)
      {
        synchronized (lock)
        {
          // PDFDoc pages are numbered from 1
          page = document.getPage(index + 1);
        }
      }
    }
    catch (PDFNetException e)
    {
      Log.d("PDFDocumentHelper", "Exception:", e);
    }
    return page;
  }

  void setDocument(PDFDoc document)
  {
    this.document = document;
  }

  boolean openDocument(String pdfFile)
  {
    InputStream is = AppConfig.getInstance().openStream(pdfFile);
    if (is == null)
    {
      return false;
    }

    boolean success = false;

    try 
    {
      // success becomes true only if the constructor returns; on either exception, document keeps
      // its previous value.
      document = new PDFDoc(is);
      success = true;
    } 
    catch (PDFNetException e) 
    {
      Log.e("PDFDocumentHelper", "PDFNetException:", e);
    } 
    catch (IOException e) 
    {
      Log.e("PDFDocumentHelper", "IOException:", e);
    }
    finally
    {
      // The stream is closed whether or not parsing succeeded.
      try 
      {
        is.close();
      } 
      catch (IOException e) 
      {
        Log.e("PDFDocumentHelper", "initPdfDocFromPath:", e);
      }
    }
    return success;
  }

  int getPageCount() 
  {
    int page_count = 0;
    // The field is read once into a local, so the null check and the call use the same reference.
    PDFDoc doc = document;
    try {
      if (doc != null) 
      {
        page_count = doc.getPageCount();
      }
    } 
    catch (PDFNetException e) 
    {
      Log.e("PDFDocumentHelper", "Exception:", e);
    }
    return page_count;
  }

  public Bitmap getPageBitmap(int index)
  {
    // The -1 sizes have no effect, because relative is true and the page's own size is used.
    return renderPage(index, -1, -1, true);
  }

  int getSafePageCount() 
  {
    int page_count = 0;
    try 
    {
      if (document != null) {
        page_count = document.getPageCount();
      }
    } 
    catch (PDFNetException e) 
    {
      Log.e("PDFDocumentHelper", "Exception:", e);
    }
    return page_count;
  }


}
