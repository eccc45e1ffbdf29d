package com.solteno.click;

/**
 * A click on an address suggestion of the backend search: its position, the address and the two
 * values the row carries after it (latitude and longitude, as text).
 */
public interface OnAddressSuggestionClick {
    void onSuggestionClick(int position, String title, String latitude, String longitude);
}
