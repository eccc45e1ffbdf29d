// Stand-in for the HERE SDK (com.here.sdk), which is not on the registry. Compile-only: the address
// of a search result; the app reads addressText.
package com.here.sdk.search;

import androidx.annotation.NonNull;

public final class Address {

    @NonNull
    public String addressText = "";
}
