package com.solteno;

/**
 * Result of a GetLocationByCoordinates lookup, delivered on the UI thread.
 */
public interface IGetLocationByCoordinates {
    void onLocationFound(String address, double latitude, double longitude);

    void onNoLocation();
}
