// Stand-in for Google Places (com.google.android.libraries.places:places): the served one pulls in
// Compose, which Debian's aapt cannot build. Places needs Google's servers, so every request of the
// client fails with an ApiException and the app's own fallback runs.
package com.google.android.libraries.places.api;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {

    private Places() {
    }

    @NonNull
    public static PlacesClient createClient(@NonNull Context context) {
        return new PlacesClient() {
            @NonNull
            @Override
            public Task<FetchPlaceResponse> fetchPlace(@NonNull FetchPlaceRequest request) {
                return Tasks.forException(unavailable());
            }

            @NonNull
            @Override
            public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(
                    @NonNull FindAutocompletePredictionsRequest request) {
                return Tasks.forException(unavailable());
            }
        };
    }

    private static ApiException unavailable() {
        return new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED,
                "Google Places is not available on this device"));
    }
}
