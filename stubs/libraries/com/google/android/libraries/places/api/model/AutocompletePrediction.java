// Stand-in for Google Places (com.google.android.libraries.places:places): the served one pulls in
// Compose, which Debian's aapt cannot build. Compile-only: the stand-in client never returns predictions.
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.style.CharacterStyle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class AutocompletePrediction {

    @NonNull
    public abstract String getPlaceId();

    @NonNull
    public abstract SpannableString getPrimaryText(@Nullable CharacterStyle matchStyle);

    @NonNull
    public abstract SpannableString getFullText(@Nullable CharacterStyle matchStyle);
}
