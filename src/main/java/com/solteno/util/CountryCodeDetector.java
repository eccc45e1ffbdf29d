package com.solteno.util;

import java.util.Locale;

/**
 * Finds the user's region code, such as "SI", from the device's locale, and reports it to the
 * listener.
 */
public class CountryCodeDetector {

    public interface OnCountryCodeDetected {
        void onCountryCodeDetected(String countryCode);
    }

    public CountryCodeDetector(OnCountryCodeDetected listener) {
        String countryCode = Locale.getDefault().getCountry();
        if (!countryCode.isEmpty()) {
            listener.onCountryCodeDetected(countryCode);
        }
    }
}
