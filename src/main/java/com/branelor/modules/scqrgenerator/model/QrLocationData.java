package com.branelor.modules.scqrgenerator.model;

/**
 * A location QR code: latitude and longitude in degrees.
 */
public class QrLocationData {
    private final double latitude;
    private final double longitude;

    public QrLocationData(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
