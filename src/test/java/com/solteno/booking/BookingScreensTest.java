/*
 * The vehicle pick screen is launched with a list of unit ids and reads vehicle states from the
 * test backend. The booking complete screen is checked for three things: its result intent, the
 * row it writes to the local "netcab" SQLite database and its timed self-close, which the test
 * drives by advancing the main looper clock.
 */
package com.solteno.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netinformatika.netcab.R;
import com.solteno.activity.BookingComplete;
import com.solteno.activity.SearchVehicleActivity;
import com.solteno.testsupport.AppTest;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Picking a vehicle and the booking complete screen. */
public class BookingScreensTest extends AppTest {

    @Test
    public void vehiclePickShowsFreeAndTakenCountsAndReturnsTheChosenUnit() {
        // Of the six vehicles on the road one is busy; LJ-101 takes an order too.
        backend.store.vehicles.get(0).status = 1;
        SearchVehicleActivity pick = launch(SearchVehicleActivity.class, new Intent(app, SearchVehicleActivity.class)
                .putStringArrayListExtra("unitIds", new ArrayList<>(Arrays.asList("LJ-102", "LJ-101", "KR-201"))));
        TextView free = pick.findViewById(R.id.tvFreeVehicles);
        // The counts load asynchronously; the text is the label, a colon, two spaces and the
        // count.
        waitUntil("the counts", () -> free.getText().toString().endsWith("4"));
        assertEquals("Free vehicles:  4", free.getText().toString());
        assertEquals("Taken vehicles:  2", ((TextView) pick.findViewById(R.id.tvTakenVehicles)).getText().toString());

        RecyclerView list = pick.findViewById(R.id.listView1);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // Row 0 is KR-201 although it was passed last, so the list is not in the order of the
        // extra.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("KR-201", shadowOf(pick).getResultIntent().getStringExtra("unitId"));
    }

    @Test
    public void bookingCompleteRecordsTheBookingAnswersMainAndClosesItself() {
        settings().setEmail("ana@example.com");
        BookingComplete complete = launch(BookingComplete.class, new Intent(app, BookingComplete.class)
                .putExtra("latitude", 46.0514).putExtra("longitude", 14.5060)
                .putExtra("location", "Prešernov trg 1, Ljubljana").putExtra("loginactive", true));
        // The result is already set during launch, before any user action.
        Intent result = shadowOf(complete).getResultIntent();
        assertTrue(result.getBooleanExtra("bookComplete", false));
        assertEquals("Prešernov trg 1, Ljubljana", result.getStringExtra("location"));
        // The booking table is read directly from the app's database, and its status column holds
        // the string "true".
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("netcab").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor rows = db.rawQuery("SELECT email, status FROM booking", null)) {
            assertTrue(rows.moveToFirst());
            assertEquals("ana@example.com", rows.getString(0));
            assertEquals("true", rows.getString(1));
        }

        // Still open after 9 s and closed after 11 s, so the close delay lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertFalse(complete.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(complete.isFinishing());
    }
}
