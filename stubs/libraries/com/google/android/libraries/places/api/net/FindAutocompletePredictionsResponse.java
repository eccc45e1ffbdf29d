// Stand-in for Google Places (com.google.android.libraries.places:places): the served one pulls in
// Compose, which Debian's aapt cannot build. Compile-only: the stand-in client never answers.
package com.google.android.libraries.places.api.net;

import androidx.annotation.NonNull;

import com.google.android.libraries.places.api.model.AutocompletePrediction;

import java.util.List;

public abstract class FindAutocompletePredictionsResponse {

    @NonNull
    public abstract List<AutocompletePrediction> getAutocompletePredictions();
}
