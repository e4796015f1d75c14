package com.branelor.modules.scpdfviewer;

import android.content.Context;
import android.content.res.Resources;

import java.io.File;

class PdfViewUtils
{
  static int dpToPx(Context context, float dp)
  {
    Resources r = context.getResources();
    // Adding 0.5 rounds to nearest for non-negative values, e.g. 3 dp at density 1.5 gives 4.5 +
    // 0.5 = 5 px.
    return (int) (dp * r.getDisplayMetrics().density + 0.5f);
  }

  // Returns the path of the cached page image, or null when it is not cached yet
  static String findCachedBitmap(String cacheDir, int pageIndex, int width, int height)
  {
    String name = pageIndex + "_" + width + "_" + height + ".png";
    // cacheDir must already end with a separator, giving e.g. "<dir>/3_200_300.png".
    String path = cacheDir + name;
    File file = new File(path);
    if (!file.exists())
    {
      return null;
    }

    return path;
  }
}
