package com.solteno.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.here.sdk.search.SearchCallback;
import com.here.sdk.search.SearchError;

/**
 * Address search with the HERE SDK around a point (AppSettings.getHereSearchRadius()). The HERE
 * search engine is not available in this build, so every search fails (SERVER_UNREACHABLE) and
 * the screens fall back to the taxi service's own address search.
 */
public class HereSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String searchText = "";

    public HereSearch(Context context) {
    }

    /** Searches for the text near lat/lon; the answer comes to the callback on the UI thread. */
    public void getSearchResults(String text, double lat, double lon, SearchCallback callback) {
        searchText = text;
        handler.post(() -> callback.onSearchCompleted(SearchError.SERVER_UNREACHABLE, null));
    }

    /** The text of the last search. */
    public String getSearchText() {
        return searchText;
    }
}
