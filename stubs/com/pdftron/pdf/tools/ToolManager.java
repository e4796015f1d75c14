/*
 * Stand-in for PDFTron's ToolManager (annotation tools): the stand-in viewer has no tools, so it
 * holds nothing.
 */
package com.pdftron.pdf.tools;

public class ToolManager {
}
