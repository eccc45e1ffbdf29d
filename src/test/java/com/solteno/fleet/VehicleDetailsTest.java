/*
 * Checks the vehicle-details screen: shift statistics, prices per kilometre, the list of active
 * rides, and the details dialog of one ride. Each test opens the screen as the dispatcher for a
 * vehicle and driver pair. It then waits for the taximeter-difference field to show an expected
 * value, because that field is used as the sign that the statistics have loaded.
 */
package com.solteno.fleet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.netinformatika.netcab.R;
import com.solteno.activity.ActivityVehicleDetails;
import com.solteno.dialogs.RideDetailsDialog;
import com.solteno.testsupport.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class VehicleDetailsTest extends AppTest {

    /**
     * The vehicle number extra is derived as 100 plus the id, so vehicle 1 is sent as 101. The
     * expected difference is exact text, for example "120.0", so a formatting change breaks every
     * test that opens this screen.
     */
    private ActivityVehicleDetails open(int idVehicle, int idDriver, String taximeterDifference) {
        settings().setEmail("dispatch@netcab.test");
        settings().setPassword("dispatch");
        Intent intent = new Intent(app, ActivityVehicleDetails.class).putExtra("idVehicle", idVehicle)
                .putExtra("vehicleNumber", 100 + idVehicle).putExtra("driverName", "Marko Horvat").putExtra("idDriver", idDriver);
        ActivityVehicleDetails screen = launch(ActivityVehicleDetails.class, intent);
        // Runs the main-looper tasks that are due within one millisecond, so work posted during
        // launch has run before polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        TextView difference = screen.findViewById(R.id.tvTaximeterDifferenceKm);
        waitUntil("the statistics", () -> difference.getText().toString().equals(taximeterDifference));
        return screen;
    }

    private static String text(ActivityVehicleDetails screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheShiftStatisticsTheActiveRidesAndARidesDetails() {
        ActivityVehicleDetails screen = open(1, 11, "120.0");
        assertEquals("60.0", ((TextView) screen.findViewById(R.id.tvTotalDistanceTravelledFree)).getText().toString());
        assertEquals("1200.0", ((TextView) screen.findViewById(R.id.tvTotal)).getText().toString());

        screen.findViewById(R.id.btnActiveRides).performClick();
        ListView rides = screen.findViewById(R.id.lvActiveRides);
        waitUntil("the rides", () -> rides.getAdapter() != null && rides.getAdapter().getCount() == 2);
        // The row view is built straight from the adapter and is not attached to the list. Its
        // inner layout is clicked because that is the view that opens the ride's details.
        rides.getAdapter().getView(0, null, rides).findViewById(R.id.llActiveRide).performClick();
        waitUntil("the ride's details", () -> ShadowDialog.getLatestDialog() instanceof RideDetailsDialog);

        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Zgornji Brnik 130a, Brnik", ((TextView) details.findViewById(R.id.tvDestination)).getText().toString());
        assertEquals("22:52", ((TextView) details.findViewById(R.id.tvPickedUpAt)).getText().toString());
        assertEquals("Two suitcases", ((TextView) details.findViewById(R.id.tvRemark)).getText().toString());
        details.findViewById(R.id.btnClose).performClick();
        assertFalse(details.isShowing());
    }

    @Test
    public void pricesPerKmDivideByTheirOwnDistanceAndAreZeroWithoutDistance() {
        // Raising the end reading of the shift's taximeter brings the taximeter difference down to
        // 80.0. The expected 15.0 then equals the 1200.0 total divided by those 80, while the GPS
        // rate of 10.0 is computed separately from its own distance.
        backend.store.driverById(11).shift.taximeterEndKm = 12460;
        ActivityVehicleDetails screen = open(1, 11, "80.0");
        assertEquals("10.0", text(screen, R.id.tvPricePerKmGps));
        assertEquals("15.0", text(screen, R.id.tvPricePerKmTaximeter));

        // Vehicle 3 with driver 13 has a difference of 0.0, and both rates must then show 0.0
        // instead of the result of a division by zero.
        screen = open(3, 13, "0.0");
        assertEquals("0.0", text(screen, R.id.tvPricePerKmGps));
        assertEquals("0.0", text(screen, R.id.tvPricePerKmTaximeter));
    }

    @Test
    public void aReusedRideRowLosesTheColourOfItsLastStatus() {
        // The second row is expected to show this ride, and status 0 is the case that must end up
        // with no background colour.
        backend.store.rideById(9002).status = 0;
        ActivityVehicleDetails screen = open(1, 11, "120.0");
        screen.findViewById(R.id.btnActiveRides).performClick();
        ListView rides = screen.findViewById(R.id.lvActiveRides);
        waitUntil("the rides", () -> rides.getAdapter() != null && rides.getAdapter().getCount() == 2);

        // The first row gets a background from its ride's status. Passing that same view as the
        // recycled view for position 1 checks that the adapter clears the old colour, so it does
        // not carry over.
        View row = rides.getAdapter().getView(0, null, rides);
        assertNotNull(row.getBackground());
        assertNull(rides.getAdapter().getView(1, row, rides).getBackground());
    }
}
