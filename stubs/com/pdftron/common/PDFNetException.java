/*
 * Stand-in for PDFTron's PDFNetException: the error the stand-in's PDF calls throw.
 */
package com.pdftron.common;

public class PDFNetException extends Exception {
    public PDFNetException(String message, Throwable cause) {
        super(message, cause);
    }
}
