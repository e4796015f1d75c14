/*
 * Stand-in for PDFTron's ToolManagerBuilder: builds the stand-in's empty ToolManager.
 */
package com.pdftron.pdf.config;

import android.support.v4.app.FragmentActivity;

import com.pdftron.pdf.PDFViewCtrl;
import com.pdftron.pdf.tools.ToolManager;

public class ToolManagerBuilder {
    public static ToolManagerBuilder from() {
        return new ToolManagerBuilder();
    }

    /**
     * Both arguments are ignored, so the returned manager is bound to no view.
     */
    public ToolManager build(FragmentActivity activity, PDFViewCtrl pdfViewCtrl) {
        return new ToolManager();
    }
}
