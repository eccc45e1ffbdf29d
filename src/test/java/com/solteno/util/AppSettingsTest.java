/*
 * Initializes AppSettings with the Robolectric application, then checks the host, default
 * coordinates, app name, search radius, history flag, map provider and main color it reports.
 */
package com.solteno.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    @Test
    public void initializeReadsTheAppsOwnResources() {
        AppSettings.initialize(RuntimeEnvironment.getApplication());

        assertEquals("127.0.0.1:8443", AppSettings.getHost());
        // The coordinate getters return text, so each value is parsed and compared within 1e-9.
        assertEquals(46.0569, Double.parseDouble(AppSettings.getDefaultLat()), 1e-9);
        assertEquals(14.5058, Double.parseDouble(AppSettings.getDefaultLon()), 1e-9);
        assertEquals("NetCab", AppSettings.getAppName());
        assertEquals(5000.0, AppSettings.getGoogleSearchRadius(), 0);
        assertTrue(AppSettings.getEnableOrderHistoryView());
        assertEquals(0, AppSettings.getMapProvider());
        // The color getter returns a packed ARGB int, so the expected value is parsed from hex in
        // the same way.
        assertEquals(Color.parseColor("#FFC107"), AppSettings.getMain_color_color());
    }
}
