package com.solteno.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number formats shared by the screens.
 */
public class AppFormatter {

    /**
     * Prices and distances: at most two decimals, none when the number is whole (12 -> "12",
     * 12.5 -> "12.5"), with a decimal point.
     */
    public static DecimalFormat getNumberFormat() {
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.UK));
    }
}
