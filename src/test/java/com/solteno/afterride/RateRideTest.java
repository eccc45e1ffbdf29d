/*
 * Robolectric tests of the ride rating screen. rateRide builds the launch intent with the extras
 * the screen reads and starts it through AppTest.launch. Each test then drives the views and
 * checks either the header text or what reached the test backend's store. The rating reaches the
 * store asynchronously, so the test polls for it before reading it.
 */
package com.solteno.afterride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.netinformatika.netcab.R;
import com.solteno.activity.RateRideActivity;
import com.solteno.testsupport.AppTest;

import org.junit.Test;

import backend.Store;

public class RateRideTest extends AppTest {

    /**
     * Device, coordinates, login flag and unit "T12" are fixed; only the target id and the driver
     * name vary, and both tests check the header built from unit and name.
     */
    private RateRideActivity rateRide(int idTarget, String driverName) {
        Intent intent = new Intent(app, RateRideActivity.class)
                .putExtra("DeviceId", "device-1")
                .putExtra("IdTarget", idTarget)
                .putExtra("latitude", 46.05)
                .putExtra("longitude", 14.5)
                .putExtra("loginactive", true)
                .putExtra("DriverName", driverName)
                .putExtra("UnitId", "T12");
        return launch(RateRideActivity.class, intent);
    }

    @Test
    public void starsAndNoteAreStoredForTheOrder() {
        Store.Order order = backend.store.addOrder();
        RateRideActivity screen = rateRide(order.id, "Marko");
        // The header joins unit id and driver name with " - ": "T12" and "Marko" give "T12 -
        // Marko".
        assertEquals("T12 - Marko", ((TextView) screen.findViewById(R.id.tvDriverName)).getText().toString());

        ((RatingBar) screen.findViewById(R.id.ratingBarRide)).setRating(4);
        ((EditText) screen.findViewById(R.id.etNote)).setText("Clean car");
        screen.findViewById(R.id.btnConfirmRateRide).performClick();

        // Confirming closes the screen with RESULT_OK and the completetomain flag set in the
        // result intent.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("completetomain", false));
        // The rating is sent off the main thread, so the test polls until the store's list fills
        // rather than reading it at once.
        waitUntil("the rating", () -> !backend.store.ratings.isEmpty());
        Store.Rating rating = backend.store.ratings.get(0);
        assertEquals(order.id, rating.orderId);
        assertEquals(4f, rating.rating, 0);
        assertEquals("Clean car", rating.note);
    }

    @Test
    public void unknownDriverNameShowsOnlyTheUnit() {
        // A driver name of "null null" makes the header drop the " - name" part and show only the
        // unit id.
        RateRideActivity screen = rateRide(1, "null null");
        assertEquals("T12", ((TextView) screen.findViewById(R.id.tvDriverName)).getText().toString());
    }
}
