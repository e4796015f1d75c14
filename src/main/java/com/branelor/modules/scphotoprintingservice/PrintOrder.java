/*
 * Holds the values of one print order. The strings default to empty and the counts and price to 0
 * until the setters run. Nothing checks the values, and the setter names differ from the getters
 * they feed.
 */
package com.branelor.modules.scphotoprintingservice;

/**
 * The page's print order settings, read by MainActivity from "<pageId>.xml".
 */
public class PrintOrder {
    private String description = "";
    private String message = "";
    private int minPhotos = 0;
    private int maxPhotos = 0;
    private float price = 0;

    /**
     * Read back through getDescription.
     */
    public void setTransactionDescription(String value) {
        this.description = value;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * Read back through getMessage.
     */
    public void setSuccessMessage(String value) {
        this.message = value;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMinPhotos(int value) {
        this.minPhotos = value;
    }

    public int getMinPhotos() {
        return this.minPhotos;
    }

    public void setMaxPhotos(int value) {
        this.maxPhotos = value;
    }

    public int getMaxPhotos() {
        return this.maxPhotos;
    }

    public void setPrice(float value) {
        this.price = value;
    }

    public float getPrice() {
        return this.price;
    }
}
