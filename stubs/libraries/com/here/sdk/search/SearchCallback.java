// Stand-in for the HERE SDK (com.here.sdk), which is not on the registry. Compile-only.
package com.here.sdk.search;

import androidx.annotation.Nullable;

import java.util.List;

public interface SearchCallback {
    void onSearchCompleted(@Nullable SearchError searchError, @Nullable List<Place> places);
}
