package com.branelor.modules.scqrgenerator.model;

/**
 * A plain text QR code.
 */
public class QrTextData {
    private final String text;

    public QrTextData(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
