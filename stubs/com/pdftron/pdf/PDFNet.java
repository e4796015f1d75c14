/*
 * Stand-in for PDFTron's PDFNet: the engine is Apache PDFBox here, which needs no set-up, so
 * initialize takes the resource and key it is given and checks nothing.
 */
package com.pdftron.pdf;

import android.content.Context;

import com.pdftron.common.PDFNetException;

public class PDFNet {
    public static void initialize(Context context, int resourceId, String licenseKey) throws PDFNetException {
    }
}
