package com.solteno.util;

import io.michaelrocks.libphonenumber.android.CountryCodeToRegionCodeMap;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Dialling prefixes of every region libphonenumber knows, e.g. "HR" to "+385". Where regions share
 * a prefix, the region the prefix belongs to first (e.g. "US" for "+1") comes first.
 */
public class CountryToPhonePrefix {

    private final Map<String, String> codes = new LinkedHashMap<>();

    public CountryToPhonePrefix() {
        for (Map.Entry<Integer, List<String>> entry : CountryCodeToRegionCodeMap.getCountryCodeToRegionCodeMap().entrySet()) {
            for (String region : entry.getValue()) {
                // "001" stands for non-geographical numbers, which have no region.
                if (!region.equals("001")) {
                    codes.put(region, "+" + entry.getKey());
                }
            }
        }
    }

    /** Region code (ISO 3166-1 alpha-2) to dialling prefix with a leading "+". */
    public Map<String, String> getAllCodes() {
        return codes;
    }
}
