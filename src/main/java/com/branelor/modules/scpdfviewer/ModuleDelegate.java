/*
 * Turns a page request of type "pdfviewer" into fragment info naming PdfViewerFragment, with an
 * argument bundle built from the request's parameters. Requests of any other type get null.
 */
package com.branelor.modules.scpdfviewer;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.branelor.FragmentInfo;
import com.branelor.BaseModuleDelegate;
import com.branelor.PageRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ModuleDelegate extends BaseModuleDelegate
{
  @Override
  public FragmentInfo getPageFragmentInfo(Context context, PageRequest request)
  {
    if (!request.getPageType().equals("pdfviewer"))
    {
      return null;
    }
    Bundle args = new Bundle();
    String nextPage = request.getParameters().get("nextpage");
    if (nextPage != null)
    {
      try 
      {
        // The nextpage value arrives URL-encoded, so "a%2Fb+c" becomes "a/b c". If decoding
        // throws, the undecoded value is stored as it is.
        nextPage = URLDecoder.decode(nextPage, "UTF-8");
      }
      catch (UnsupportedEncodingException e)
      {
        Log.e("SCPDFViewer", "UTF-8 is not a valid encoding string");
      }
    }
    // A null nextpage is still put into the bundle, so the key is present with a null value.
    args.putString("nextpage", nextPage);
    args.putString("pdffile", request.getParameters().get("pdffile"));
    args.putString("pdftronLicenseKey", (String) request.getParameters().get("pdftronLicenseKey"));

    return new FragmentInfo(PdfViewerFragment.class.getName(), args);
  }

}
