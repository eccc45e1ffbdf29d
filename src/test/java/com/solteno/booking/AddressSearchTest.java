/*
 * Tests of the search and destination screens against the test backend. They type queries into
 * each screen's SearchView and read the results from a RecyclerView after forcing a layout so that
 * view holders exist. Saved places are written to the "MyLocations" shared preferences before the
 * destination screen opens. Each screen answers through its result intent, which the tests read
 * for address, coordinates, price and time. Two tests reach into internals: one fills the Google
 * prediction list by reflection, the other captures AsyncTask work so it can run it in reverse
 * order.
 */
package com.solteno.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.CharacterStyle;
import android.widget.FrameLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.netinformatika.netcab.R;
import com.solteno.activity.destination.DestinationActivity;
import com.solteno.activity.search.SearchActivity;
import com.solteno.itemadapter.AddressSuggestionArrayAdapter;
import com.solteno.model.MyLocation;
import com.solteno.testsupport.AppTest;
import com.solteno.util.AppSettings;
import com.solteno.util.GoogleDistanceMatrix;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The address search screen and the destination screen with its saved places and price estimate. */
public class AddressSearchTest extends AppTest {

    /** Lets the 300 ms search debounce pass and waits for the list to show rows. */
    private static RecyclerView waitForRows(Activity activity, int listId) {
        // 350 ms is 50 ms past the debounce, so the posted search has run; the results come from
        // the backend asynchronously, hence the poll that follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        RecyclerView list = activity.findViewById(listId);
        waitUntil("search results", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Without a measure and layout the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Reads the address name of the holder at that position; the list must already be laid out or
     * the holder is null.
     */
    private static String rowName(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.TxtAddressName)).getText().toString();
    }

    /**
     * Writes two MyLocation entries under the keys "home" and "work". homeCount sets how often
     * home was used while work stays at 1, so a count of 3 makes home the more used place.
     */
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

    /**
     * Pickup is fixed at Prešernov trg, and editPickupLocation false has the screen choose the
     * destination rather than the pickup.
     */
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
        // "slovenska" matches two backend addresses, with Slovenska cesta 50 first.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Slovenska cesta 50, Ljubljana", rowName(list, 0));

        // Clicking a row finishes the screen with its address under searchterm and its coordinates
        // under searchLat and searchLon.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(search.isFinishing());
        Intent result = shadowOf(search).getResultIntent();
        assertEquals("Slovenska cesta 50, Ljubljana", result.getStringExtra("searchterm"));
        assertEquals(46.0556, result.getDoubleExtra("searchLat", 0), 1e-4);
        assertEquals(14.5037, result.getDoubleExtra("searchLon", 0), 1e-4);
    }

    @Test
    public void destinationFromTheSavedPlacesReturnsTheTripEstimate() {
        // Home is saved with count 0 and work with count 1, yet home is listed first.
        saveHomeAndWork(app.getSharedPreferences("MyLocations", 0), 0);
        DestinationActivity destination = openDestination();
        RecyclerView list = destination.findViewById(R.id.RvAddress);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        // Rows show only the first two words of each saved address: "Šmartinska cesta 152,
        // Ljubljana" becomes "Šmartinska cesta".
        assertEquals("Šmartinska cesta", rowName(list, 0));
        assertEquals("Trg Osvobodilne", rowName(list, 1));

        // Choosing a place starts the trip estimate, and the screen finishes only when it is
        // answered, hence the poll.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitUntil("the estimate", destination::isFinishing);
        Intent result = shadowOf(destination).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(destination).getResultCode());
        assertEquals("Šmartinska cesta 152, Ljubljana", result.getStringExtra("destinationAddress"));
        assertEquals("8.25", result.getStringExtra("price_calculated"));
        assertEquals("8.25 EUR", result.getStringExtra("price_calculated_and_formatted"));
        // The estimate comes back as strings for price and distance and as whole minutes for the
        // time.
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
        // Home used 3 times against work's 1, so the saved place button picks home.
        saveHomeAndWork(places, 3);
        DestinationActivity destination = openDestination();
        destination.findViewById(R.id.BtnSavedAdd).performClick();
        waitUntil("the estimate", destination::isFinishing);
        assertEquals("Šmartinska cesta 152, Ljubljana", shadowOf(destination).getResultIntent().getStringExtra("destinationAddress"));
        // Building a new MyLocation for "home" reads it back from the preferences, showing the
        // choice raised the stored count from 3 to 4.
        assertEquals(4, new MyLocation("home", places).Count);
    }

    /** A Google pickup whose coordinates can't be fetched is taken back, not returned with the old point's coordinates. */
    @Test
    public void aGooglePickupWithoutCoordinatesIsNotReturned() {
        // With Google search on, the pickup search uses Places predictions instead of backend
        // addresses.
        AppSettings.setGoogleSearchEnable(true);
        DestinationActivity destination = launch(DestinationActivity.class, new Intent(app, DestinationActivity.class)
                .putExtra("pickLat", 46.0514).putExtra("pickLong", 14.5060)
                .putExtra("pickUpAddress", "Prešernov trg 1, Ljubljana").putExtra("editPickupLocation", true));
        SearchView pickup = destination.findViewById(R.id.searchViewPickup);
        pickup.setQuery("tivoli", false);
        // The Places stand-in predicts nothing: a prediction as Google gives it.
        List<AutocompletePrediction> predictions = ReflectionHelpers.getField(destination, "googlePlaceList");
        // Only the place id and the primary and full texts are overridden, the parts the row and
        // the click use here.
        predictions.add(new AutocompletePrediction() {
            public String getPlaceId() { return "tivoli"; }
            public SpannableString getPrimaryText(CharacterStyle style) { return new SpannableString("Tivoli"); }
            public SpannableString getFullText(CharacterStyle style) { return new SpannableString("Tivoli, Ljubljana"); }
        });
        RecyclerView list = destination.findViewById(R.id.RvAddress);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // The list is laid out so that the Google row has a holder to click.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // After the failed coordinate fetch, Back keeps the screen open and clears the pickup
        // query instead of returning the old pickup point.
        destination.findViewById(R.id.BtnBack).performClick();
        assertFalse(destination.isFinishing());
        assertEquals("", pickup.getQuery().toString());
    }

    /** A distance lookup that ends after its row was bound to another Google suggestion leaves that row alone. */
    @Test
    public void aLateDistanceLookupLeavesTheReboundRowAlone() {
        // The distance lookups need an API URL before any row is bound.
        GoogleDistanceMatrix.setApiUrl(app.getString(R.string.google_maps_api_url));
        List<Runnable> lookups = new ArrayList<>();
        // Each AsyncTask is queued in this list instead of run, so the test decides when and in
        // what order the lookups finish.
        ShadowPausedAsyncTask.overrideExecutor(lookups::add);
        List<HashMap<String, String>> places = new ArrayList<>();
        for (String name : new String[]{"Prešernov trg", "Tivoli"}) {
            HashMap<String, String> place = new HashMap<>();
            place.put("main_text", name);
            places.add(place);
        }
        // Two suggestions with only a main text, so each bind starts a distance lookup for its
        // place.
        AddressSuggestionArrayAdapter adapter = new AddressSuggestionArrayAdapter(app, places, null);
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        // Binding one holder first to row 0 and then to row 1 queues two lookups, the first for a
        // place the row no longer shows.
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        // Resetting the executor lets later tasks run normally.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // The stale lookup (index 0) finishes last, and idle delivers both results on the main
        // looper.
        lookups.get(1).run();
        lookups.get(0).run();
        idle();
        // The row still shows Tivoli, so the late result for Prešernov trg did not overwrite it.
        assertEquals("Tivoli", ((TextView) row.itemView.findViewById(R.id.text1)).getText().toString());
    }
}
