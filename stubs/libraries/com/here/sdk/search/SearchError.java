// Stand-in for the HERE SDK (com.here.sdk), which is not on the registry. Compile-only: the error
// the app tells apart from the others.
package com.here.sdk.search;

public enum SearchError {
    NO_RESULTS_FOUND
}
