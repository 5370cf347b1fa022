/*
 * Carries one location reading as plain values with getters and setters. The four-argument
 * constructor leaves accuracy at 0, so it has to be set on its own. The no-argument constructor
 * leaves the coordinates at 0.0, fromMock false and provider null.
 */
package com.pelrorex.big.models;

/**
 * A device location handed from the platform layer to the core. Plain values only, no android types.
 */
public class GdxLocation {

    private double latitude;
    private double longitude;
    private boolean fromMock;
    /**
     * No default; null unless set by a constructor or setProvider.
     */
    private String provider;
    private float accuracy;

    public GdxLocation() {
    }

    public GdxLocation(double latitude, double longitude, boolean fromMock, String provider) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.fromMock = fromMock;
        this.provider = provider;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public boolean isFromMock() {
        return fromMock;
    }

    public void setFromMock(boolean fromMock) {
        this.fromMock = fromMock;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }
}
