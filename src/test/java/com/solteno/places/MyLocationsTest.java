/*
 * Tests the saved-places screens with home and work entries kept in the "MyLocations" preferences.
 * Places are added through the search screen, which the tests answer by hand. Others are opened on
 * the detail screen, which moves its map, deletes a place or books a ride. Results pass back by
 * hand, and each test checks the screens and a MyLocation read back from the preferences.
 */
package com.solteno.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.netinformatika.netcab.R;
import com.solteno.MainActivity;
import com.solteno.activity.MyLocationDetailActivity;
import com.solteno.activity.MyLocationsActivity;
import com.solteno.activity.search.SearchActivity;
import com.solteno.model.MyLocation;
import com.solteno.testsupport.AppTest;

import org.junit.Test;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class MyLocationsTest extends AppTest {

    private SharedPreferences places() {
        // MyLocation reads and writes its entry in this preferences file, so tests can check a
        // place apart from any screen.
        return app.getSharedPreferences("MyLocations", Activity.MODE_PRIVATE);
    }

    private MyLocationsActivity openList() {
        // The list forwards this position to the search screen; addThroughSearch checks the
        // latitude to show the extras were passed on.
        Intent intent = new Intent(app, MyLocationsActivity.class)
                .putExtra("myLocationInsertLat", 46.0569).putExtra("myLocationInsertLon", 14.5058);
        return launch(MyLocationsActivity.class, intent);
    }

    private void saveHome() {
        // The constructor loads the "home" entry from the preferences, and save writes these
        // fields back, so the detail screen opens on a saved place.
        MyLocation home = new MyLocation("home", places());
        home.Address = "Prešernov trg 1, 1000 Ljubljana, Slovenia";
        home.Latitude = 46.0512f;
        home.Longitude = 14.5061f;
        home.save(places());
    }

    /**
     * Reads a view inside a row of the list, since each row holds its own address views with the
     * same ids.
     */
    private static String rowText(Activity activity, int row, int id) {
        return ((TextView) activity.findViewById(row).findViewById(id)).getText().toString();
    }

    /** Taps the row and answers the search screen it opens with an address, as SearchActivity does. */
    private void addThroughSearch(MyLocationsActivity list, int row, String address, double lat, double lon) {
        list.findViewById(row).performClick();
        // The row is started through the app, so the Intent is taken from the app's queue of
        // started activities.
        Intent search = nextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(search.getBooleanExtra("is_destination_address", false));
        assertEquals(46.0569, search.getDoubleExtra("myLocationInsertLat", 0), 1e-9);
        // Building the result from the search Intent and adding the three extras is how the search
        // screen answers; the list reads them back from the result.
        Intent result = new Intent(search).putExtra("searchterm", address).putExtra("searchLat", lat).putExtra("searchLon", lon);
        // Handing the result back runs the list's result handling, which saves the place and
        // refreshes the row.
        shadowOf(list).receiveResult(search, Activity.RESULT_OK, result);
    }

    /** Taps the saved row and starts the detail screen with the Intent the list sends. */
    private MyLocationDetailActivity openDetail(MyLocationsActivity list, int row) {
        // The app does not start the detail screen under Robolectric, so the test takes the Intent
        // the list sent and launches it.
        list.findViewById(row).performClick();
        Intent detail = nextStartedActivity();
        assertEquals(MyLocationDetailActivity.class.getName(), detail.getComponent().getClassName());
        return launch(MyLocationDetailActivity.class, detail);
    }

    @Test
    public void homeAndWorkAreAddedThroughTheSearchScreen() {
        MyLocationsActivity list = openList();
        // An unsaved place shows the add prompt in its address view, before any place is added.
        assertEquals(list.getString(R.string.add_home_address), rowText(list, R.id.myLocationHome, R.id.tvAddress));

        addThroughSearch(list, R.id.myLocationHome, "Prešernov trg 1, 1000 Ljubljana, Slovenia", 46.0512, 14.5061);
        addThroughSearch(list, R.id.myLocationWork, "Kongresni trg 12, 1000 Ljubljana, Slovenia", 46.0501, 14.5033);

        assertEquals("Prešernov trg 1, 1000 Ljubljana, Slovenia", rowText(list, R.id.myLocationHome, R.id.tvSelectedAddress));
        assertEquals("Kongresni trg 12, 1000 Ljubljana, Slovenia", rowText(list, R.id.myLocationWork, R.id.tvSelectedAddress));
        // A fresh MyLocation reads the preferences, showing the list saved the place and not just
        // displayed it.
        MyLocation work = new MyLocation("work", places());
        assertTrue(work.Saved);
        assertEquals(46.0501f, work.Latitude, 1e-4);
    }

    @Test
    public void movingTheMapSavesTheAddressOfItsCentre() {
        saveHome();
        MyLocationDetailActivity detail = openDetail(openList(), R.id.myLocationHome);
        TextView address = detail.findViewById(R.id.tvAddress);

        MapView map = detail.findViewById(R.id.map);
        map.getController().setCenter(new GeoPoint(46.0580, 14.5104));
        // Scrolling by one pixel fires the map's scroll listener; setCenter alone may not report a
        // move.
        map.scrollBy(1, 0);
        // The lookup waits until the map has stopped moving for a moment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // The reverse lookup goes through the backend, so the test waits for its address to be
        // saved before reading the screen.
        waitUntil("the address of the new centre", () -> new MyLocation("home", places()).Address.startsWith("Trg Osvobodilne fronte"));
        assertEquals("Trg Osvobodilne fronte 6, 1000 Ljubljana, Slovenia", address.getText().toString());
        // The saved latitude is the new centre's, kept as a float, so it is compared within 1e-4.
        assertEquals(46.0580f, new MyLocation("home", places()).Latitude, 1e-4);
    }

    @Test
    public void aPlaceIsDeletedAfterYes() {
        saveHome();
        MyLocationsActivity list = openList();
        MyLocationDetailActivity detail = openDetail(list, R.id.myLocationHome);

        detail.findViewById(R.id.btnDeleteLocation).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the delete and the finish that the yes button posts.
        idle();

        assertTrue(detail.isFinishing());
        // Read from the preferences, the place is no longer marked saved.
        assertFalse(new MyLocation("home", places()).Saved);
        // Handing the detail screen's result back makes the list refresh its home row.
        shadowOf(list).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(list.getString(R.string.add_home_address), rowText(list, R.id.myLocationHome, R.id.tvAddress));
        // After a delete, the list stays open.
        assertFalse(list.isFinishing());
    }

    @Test
    public void bookingATaxiHomeReturnsToTheMainScreenWithTheChoice() {
        saveHome();
        // The choice is kept in static flags that outlive a test, so it is cleared before the tap
        // and again at the end.
        MainActivity.bookATaxiToHome = false;
        MyLocationsActivity list = openList();
        MyLocationDetailActivity detail = openDetail(list, R.id.myLocationHome);

        detail.findViewById(R.id.btnBookMyLocation).performClick();
        // The list reads the detail screen's result and sets the home flag.
        shadowOf(list).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());

        assertTrue(MainActivity.bookATaxiToHome);
        assertFalse(MainActivity.bookATaxiToWork);
        // A booking closes the list with RESULT_OK, so the main screen can act on the choice.
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        MainActivity.bookATaxiToHome = false;
    }
}
