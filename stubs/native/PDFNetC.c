/* Plain stand-in for PDFTron's native library (libPDFNetC.so): the PDF work is done in Java by the
 * com.pdftron stand-ins over Apache PDFBox, so the library only has to load. */
