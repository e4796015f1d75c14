/*
 * Stand-in for PDFTron's PDFNet: the engine is Apache PDFBox here. No licence key is valid (none
 * is made or shipped), so every non-empty key is refused; the empty key runs the demo mode, in
 * which PDFDoc marks each page it renders "Demo".
 */
package com.pdftron.pdf;

import android.content.Context;

import com.pdftron.common.PDFNetException;

public class PDFNet {
    public static void initialize(Context context, int resourceId, String licenseKey) throws PDFNetException {
        if (licenseKey != null && !licenseKey.isEmpty()) {
            throw new PDFNetException("The licence key is not valid", null);
        }
    }
}
