// Stand-in for the HERE SDK (com.here.sdk), which is not on the registry. Compile-only: the error
// the app tells apart from the others, and one that the app's HereSearch reports (no search engine here).
package com.here.sdk.search;

public enum SearchError {
    NO_RESULTS_FOUND,
    SERVER_UNREACHABLE
}
