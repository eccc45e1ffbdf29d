// Stand-in for the HERE SDK (com.here.sdk), which is not on the registry. Compile-only: a search
// result with the members the app reads.
package com.here.sdk.search;

import androidx.annotation.NonNull;

import com.here.sdk.core.GeoCoordinates;

public final class Place {

    private final String title;
    private final Address address;
    private final GeoCoordinates geoCoordinates;

    public Place(@NonNull String title, @NonNull Address address, @NonNull GeoCoordinates geoCoordinates) {
        this.title = title;
        this.address = address;
        this.geoCoordinates = geoCoordinates;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    @NonNull
    public Address getAddress() {
        return address;
    }

    @NonNull
    public GeoCoordinates getGeoCoordinates() {
        return geoCoordinates;
    }
}
