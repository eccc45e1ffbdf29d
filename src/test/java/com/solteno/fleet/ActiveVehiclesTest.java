/*
 * Tests of the dispatcher's vehicle list. With dispatcher credentials the screen loads the active
 * vehicles from the test backend into a ListView. A row click opens an action dialog, and its
 * second item starts the messaging screen with the driver's id, vehicle number and name. Without
 * credentials the screen must send no GetActiveVehicles request at all, which a backend handler
 * counts.
 */
package com.solteno.fleet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.netinformatika.netcab.R;
import com.solteno.activity.ActivityActiveVehicles;
import com.solteno.activity.ActivityMessagingDetails;
import com.solteno.testsupport.AppTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class ActiveVehiclesTest extends AppTest {

    @Test
    public void dispatcherSeesTheVehiclesAndPicksAnActionForADriver() {
        settings().setEmail("dispatch@netcab.test");
        settings().setPassword("dispatch");
        ActivityActiveVehicles screen = launch(ActivityActiveVehicles.class);
        // A 1 ms advance runs the load the screen posts at start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        ListView list = screen.findViewById(R.id.lvActiveVehicles);
        waitUntil("the vehicles", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        // getView builds row 0 straight from the adapter, so the list needs no layout.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("101", ((TextView) row.findViewById(R.id.tvVehicleNumber)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.tvTargetsInProcessCount)).getText().toString());
        row.performClick();
        idle();
        AlertDialog actions = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Marko Horvat", ((TextView) actions.findViewById(R.id.alertTitle)).getText().toString());
        // Item 1 of the action list opens messaging with the driver of that row.
        actions.getListView().performItemClick(null, 1, 1);

        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityMessagingDetails.class.getName(), started.getComponent().getClassName());
        assertEquals(11, started.getIntExtra("idDriver", 0));
        assertEquals(101, started.getIntExtra("vehicleNumber", 0));
        assertEquals("Marko Horvat", started.getStringExtra("driverName"));
    }

    @Test
    public void signedOutUserSendsNothing() throws Exception {
        // A one-element array, so the handler lambda can change the count.
        int[] asked = {0};
        backend.on("GetActiveVehicles", body -> {
            asked[0]++;
            return new JSONObject();
        });
        ActivityActiveVehicles screen = launch(ActivityActiveVehicles.class);
        // Sixteen seconds of looper time lets any periodic refresh fire. The sleep and idle let a
        // request sent from a worker thread reach the handler before the count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        Thread.sleep(300);
        idle();

        assertEquals(0, asked[0]);
        assertNull(((ListView) screen.findViewById(R.id.lvActiveVehicles)).getAdapter());
    }
}
