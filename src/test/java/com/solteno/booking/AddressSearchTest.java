package com.solteno.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netinformatika.netcab.R;
import com.solteno.activity.destination.DestinationActivity;
import com.solteno.activity.search.SearchActivity;
import com.solteno.model.MyLocation;
import com.solteno.testsupport.AppTest;

import org.junit.Test;

import java.time.Duration;

/** The address search screen and the destination screen with its saved places and price estimate. */
public class AddressSearchTest extends AppTest {

    /** Lets the 300 ms search debounce pass and waits for the list to show rows. */
    private static RecyclerView waitForRows(Activity activity, int listId) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        RecyclerView list = activity.findViewById(listId);
        waitUntil("search results", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String rowName(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.TxtAddressName)).getText().toString();
    }

    private static void saveHomeAndWork(SharedPreferences places, int homeCount) {
        MyLocation home = new MyLocation("home", places);
        home.Address = "Šmartinska cesta 152, Ljubljana";
        home.Latitude = 46.0650f;
        home.Longitude = 14.5450f;
        home.Count = homeCount;
        home.save(places);
        MyLocation work = new MyLocation("work", places);
        work.Address = "Trg Osvobodilne fronte 6, Ljubljana";
        work.Latitude = 46.0583f;
        work.Longitude = 14.5107f;
        work.Count = 1;
        work.save(places);
    }

    private DestinationActivity openDestination() {
        return launch(DestinationActivity.class, new Intent(app, DestinationActivity.class)
                .putExtra("pickLat", 46.0514).putExtra("pickLong", 14.5060)
                .putExtra("pickUpAddress", "Prešernov trg 1, Ljubljana").putExtra("editPickupLocation", false));
    }

    @Test
    public void searchScreenFindsAnAddressInTheBackendAndReturnsIt() {
        SearchActivity search = launch(SearchActivity.class, new Intent(app, SearchActivity.class)
                .putExtra("is_destination_address", true).putExtra("maintosearch", true));
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("slovenska", false);
        RecyclerView list = waitForRows(search, R.id.listView1);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Slovenska cesta 50, Ljubljana", rowName(list, 0));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(search.isFinishing());
        Intent result = shadowOf(search).getResultIntent();
        assertEquals("Slovenska cesta 50, Ljubljana", result.getStringExtra("searchterm"));
        assertEquals(46.0556, result.getDoubleExtra("searchLat", 0), 1e-4);
        assertEquals(14.5037, result.getDoubleExtra("searchLon", 0), 1e-4);
    }

    @Test
    public void destinationFromTheSavedPlacesReturnsTheTripEstimate() {
        saveHomeAndWork(app.getSharedPreferences("MyLocations", 0), 0);
        DestinationActivity destination = openDestination();
        RecyclerView list = destination.findViewById(R.id.RvAddress);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Šmartinska cesta", rowName(list, 0));
        assertEquals("Trg Osvobodilne", rowName(list, 1));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitUntil("the estimate", destination::isFinishing);
        Intent result = shadowOf(destination).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(destination).getResultCode());
        assertEquals("Šmartinska cesta 152, Ljubljana", result.getStringExtra("destinationAddress"));
        assertEquals("8.25", result.getStringExtra("price_calculated"));
        assertEquals("8.25 EUR", result.getStringExtra("price_calculated_and_formatted"));
        assertEquals(9, result.getIntExtra("destinationTime", 0));
        assertEquals("4.38", result.getStringExtra("km"));
    }

    @Test
    public void destinationSearchUsesTheBackendWithoutAccents() {
        DestinationActivity destination = openDestination();
        ((SearchView) destination.findViewById(R.id.searchViewDestination)).setQuery("stozice", false);
        RecyclerView list = waitForRows(destination, R.id.RvAddress);
        assertEquals("Vojkova cesta 100, Ljubljana (Stožice)", rowName(list, 0));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitUntil("the estimate", destination::isFinishing);
        Intent result = shadowOf(destination).getResultIntent();
        assertEquals(46.08, result.getDoubleExtra("desLat", 0), 1e-4);
        assertEquals("8.24", result.getStringExtra("price_calculated"));
    }

    @Test
    public void savedPlaceButtonTakesTheMoreUsedPlace() {
        SharedPreferences places = app.getSharedPreferences("MyLocations", 0);
        saveHomeAndWork(places, 3);
        DestinationActivity destination = openDestination();
        destination.findViewById(R.id.BtnSavedAdd).performClick();
        waitUntil("the estimate", destination::isFinishing);
        assertEquals("Šmartinska cesta 152, Ljubljana", shadowOf(destination).getResultIntent().getStringExtra("destinationAddress"));
        assertEquals(4, new MyLocation("home", places).Count);
    }
}
