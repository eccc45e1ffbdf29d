// Stand-in for the HERE SDK (com.here.sdk), which is not on the registry. Compile-only: a position.
package com.here.sdk.core;

public final class GeoCoordinates {

    public final double latitude;
    public final double longitude;

    public GeoCoordinates(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
