package com.solteno.fleet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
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

    @Test
    public void showsTheShiftStatisticsTheActiveRidesAndARidesDetails() {
        settings().setEmail("dispatch@netcab.test");
        settings().setPassword("dispatch");
        Intent intent = new Intent(app, ActivityVehicleDetails.class).putExtra("idVehicle", 1)
                .putExtra("vehicleNumber", 101).putExtra("driverName", "Marko Horvat").putExtra("idDriver", 11);
        ActivityVehicleDetails screen = launch(ActivityVehicleDetails.class, intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        TextView difference = screen.findViewById(R.id.tvTaximeterDifferenceKm);
        waitUntil("the statistics", () -> difference.getText().toString().equals("120.0"));
        assertEquals("60.0", ((TextView) screen.findViewById(R.id.tvTotalDistanceTravelledFree)).getText().toString());
        assertEquals("1200.0", ((TextView) screen.findViewById(R.id.tvTotal)).getText().toString());

        screen.findViewById(R.id.btnActiveRides).performClick();
        ListView rides = screen.findViewById(R.id.lvActiveRides);
        waitUntil("the rides", () -> rides.getAdapter() != null && rides.getAdapter().getCount() == 2);
        rides.getAdapter().getView(0, null, rides).findViewById(R.id.llActiveRide).performClick();
        waitUntil("the ride's details", () -> ShadowDialog.getLatestDialog() instanceof RideDetailsDialog);

        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Zgornji Brnik 130a, Brnik", ((TextView) details.findViewById(R.id.tvDestination)).getText().toString());
        assertEquals("22:52", ((TextView) details.findViewById(R.id.tvPickedUpAt)).getText().toString());
        assertEquals("Two suitcases", ((TextView) details.findViewById(R.id.tvRemark)).getText().toString());
        details.findViewById(R.id.btnClose).performClick();
        assertFalse(details.isShowing());
    }
}
