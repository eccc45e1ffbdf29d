// Stand-in for Google Places (com.google.android.libraries.places:places): the served one pulls in
// Compose, which Debian's aapt cannot build. The autocomplete screen is AutocompleteActivity, which
// fails at once as every Places request does here, so no place ever comes back.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.List;

public final class Autocomplete {

    private Autocomplete() {
    }

    /** Only RESULT_OK carries a place, and the stand-in screen never finishes with it. */
    @NonNull
    public static Place getPlaceFromIntent(@NonNull Intent intent) {
        throw new IllegalStateException("The Google Places stand-in never returns a place");
    }

    public static final class IntentBuilder {
        // The stand-in screen has no search, so mode, fields, country and bias are not used.
        public IntentBuilder(@NonNull AutocompleteActivityMode mode, @NonNull List<Place.Field> fields) {
        }

        @NonNull
        public IntentBuilder setCountry(@Nullable String country) {
            return this;
        }

        @NonNull
        public IntentBuilder setLocationBias(@Nullable RectangularBounds locationBias) {
            return this;
        }

        @NonNull
        public Intent build(@NonNull Context context) {
            return new Intent(context, AutocompleteActivity.class);
        }
    }
}
