// Stand-in for Google Places (com.google.android.libraries.places:places): the served one pulls in
// Compose, which Debian's aapt cannot build.
package com.google.android.libraries.places.api.model;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLngBounds;

public final class RectangularBounds {

    private final LatLngBounds bounds;

    private RectangularBounds(LatLngBounds bounds) {
        this.bounds = bounds;
    }

    @NonNull
    public static RectangularBounds newInstance(@NonNull LatLngBounds bounds) {
        return new RectangularBounds(bounds);
    }

    @Override
    public String toString() {
        return "RectangularBounds{" + bounds + "}";
    }
}
