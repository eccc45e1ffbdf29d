package com.solteno.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts shown to the user.
 */
public class AppTime {

    /**
     * The time of a pre-order, e.g. "Thu, 17 Dec 23:30".
     */
    public static String getPreOrderDate(Date date) {
        return new SimpleDateFormat("EEE, d MMM HH:mm", Locale.UK).format(date);
    }
}
