/*
 * Lets the user type an address and pick a suggestion from one of three sources, chosen by
 * AppSettings flags in a fixed order: HERE search, Google Places autocomplete, or the backend
 * GetNearestAddressByName request sent through SendMessageTask. Each text change goes through
 * searchQuery, which rebuilds the adapter for the active source and starts the lookup. Results
 * land in placeList, googlePlaceList, or the adapter directly through onResponse. When HERE or
 * Google fails, checkBackendCall switches to a failure-mode adapter and falls back to a debounced
 * backend request. Tapping a suggestion ends in callRedirect or getLatLong, which set a RESULT_OK
 * intent carrying searchterm, searchLat and searchLon, then finish.
 */
package com.solteno.activity.search;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SearchView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.ApiException;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.here.sdk.search.Place;
import com.here.sdk.search.SearchCallback;
import com.here.sdk.search.SearchError;
import com.solteno.ConnectionDetector;
import com.solteno.MainActivity;
import com.solteno.SendMessageTask;
import com.solteno.activity.ActivityConnected;
import com.solteno.activity.search.adapter.SearchAdapter;
import com.solteno.dialogs.HapticDialog;
import com.solteno.model.HelperMethods;
import com.solteno.requests.GetNearestAddressByName;
import com.solteno.requests.TaxiMessage;
import com.solteno.responses.GetNearestAddressByNameResponseArray;
import com.solteno.responses.TaxiMessageResponse;
import com.solteno.ui.CustomActionBar;
import com.solteno.util.AppSettings;
import com.solteno.util.HereSearch;
import com.solteno.util.KeyBoard;
import com.netinformatika.netcab.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements the SendMessageTask listener so that backend address replies come back through
 * onResponse.
 */
public class SearchActivity extends ActivityConnected implements SendMessageTask.OnTaxiServiceResponseListener {

    private static final String TAG = "SearchActivity";
    /**
     * Read from the "maintosearch" extra and copied into the "loginactive" extra of results built
     * for MainActivity.
     */
    private Boolean loginActive;
    /**
     * Chooses whether the result reuses the incoming intent (true) or a fresh MainActivity intent
     * (false).
     */
    private Boolean isDestinationAddress;
    SearchAdapter adapter;
    GetNearestAddressByNameResponseArray responseArray;
    SearchView searchView;
    RecyclerView listview;
    LinearLayout llSearchActivityLayout;
    /**
     * Cleared by searchQuery and set by checkBackendCall just before each setAdapter call; while
     * true, setAdapter builds the backend adapter whatever the search flags say.
     */
    boolean isFailure;

    // Debounces backend autocomplete requests
    private Handler autocompleteHandler;
    /**
     * Holds the one pending backend lookup; it is replaced on every call, so only the last text
     * typed within 300 ms is sent.
     */
    private Runnable autocompleteRunnable;

    // Response tracking for debugging
    int sentSearchRequest = 0;
    /**
     * sentSearchRequest grows when a debounced lookup actually fires and thisRequest grows per
     * reply, so their difference in the log is the number of replies still outstanding.
     */
    int thisRequest = 0;

    /**
     * Filled by the HERE callback and read by position in callRedirect(int), so its order must
     * match what the list shows; it is cleared and refilled in place rather than replaced.
     */
    List<Place> placeList = new ArrayList<>();
    /**
     * Google predictions; getLatLong reads the place ID and primary text at the tapped position
     * from this list.
     */
    List<com.google.android.libraries.places.api.model.AutocompletePrediction> googlePlaceList = new ArrayList<>();

    private HereSearch hereSearch;
    private double latitude;
    /**
     * latitude and longitude are the search origin: they bias HERE results and set both the Google
     * bounds and origin.
     */
    private double longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        loginActive = extras.getBoolean("maintosearch");
        isDestinationAddress = extras.getBoolean("is_destination_address");
        // When an extra is absent the AppSettings default string is parsed, and Double.parseDouble
        // throws if that string is not numeric.
        latitude = getIntent().getDoubleExtra("myLocationInsertLat",
                Double.parseDouble(AppSettings.getDefaultLat()));
        longitude = getIntent().getDoubleExtra("myLocationInsertLon",
                Double.parseDouble(AppSettings.getDefaultLon()));
        Log.d("Current_Position", ":::" + latitude + "," + longitude);

        setContentView(R.layout.activity_search);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        CustomActionBar customActionBar = new CustomActionBar(this, myToolbar);
        customActionBar.build(true);

        llSearchActivityLayout = findViewById(R.id.llSearchActivityLayout);
        // The listener is never removed, so hideSystemUIWithDelay runs on every layout pass of
        // this layout, not just the first.
        llSearchActivityLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                this::hideSystemUIWithDelay
        );

        listview = findViewById(R.id.listView1);

        // Initialize autocomplete handler
        autocompleteHandler = new Handler(Looper.getMainLooper());

        // Initialize HERE Search
        hereSearch = new HereSearch(this);

        searchView = findViewById(R.id.searchView);
        // Looks up the framework's internal search plate view by resource name so its background
        // can be recoloured.
        int id = searchView.getContext()
                .getResources()
                .getIdentifier("android:id/search_plate", null, null);
        View searchPlate = searchView.findViewById(id);
        searchPlate.setBackgroundResource(R.color.off_white);

        // Both submit and every text change run searchQuery; only the backend path is debounced,
        // so HERE and Google get one request per keystroke.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchQuery(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchQuery(newText);
                return true;
            }
        });
        searchView.setOnClickListener(view -> searchView.onActionViewExpanded());

        // Simulating a click expands the view at once, so the text field is open when the screen
        // appears.
        searchView.callOnClick();
        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (null != searchManager) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }

    }

    /**
     * Rebuilds the adapter with isFailure false on every call, which drops any fallback adapter
     * from an earlier failure. For example, with HERE and Google both disabled, typing "ab" leads
     * to executeBackendAutocomplete("ab", true). With empty text, HERE clears its list, the
     * backend path hides the list, and Google still sends a request, whose success handler then
     * adds nothing.
     */
    private void searchQuery(String newText) {
        isFailure = false;
        setAdapter();

        ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
        if (connectionDetector.isConnectingToInternet()) {
            if (AppSettings.getHereSearchEnable()) {
                if (newText.length() == 0) {
                    placeList.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    hereSearch.getSearchResults(newText, latitude, longitude,
                            hereSearchCallback);
                }
            } else if (AppSettings.getGoogleSearchEnable()) {
                getPlacePrediction(newText);
            } else {
                if (newText.length() == 0) {
                    listview.setVisibility(View.GONE);
                } else {
                    // Only use backend when HERE and Google search are disabled
                    executeBackendAutocomplete(newText, true);
                }
            }
        } else {
            // When offline, the dialog is shown again on each keystroke.
            showAlertDialog(getResources().getString(R.string.dialog_connectivity_error_title),
                getResources().getString(R.string.dialog_connectivity_error));
        }
    }

    /**
     * Creates a new layout manager and adapter on every call; the adapter's type follows isFailure
     * first, then the HERE flag, then the Google flag.
     */
    protected void setAdapter() {
        listview.setLayoutManager(new LinearLayoutManager(this));

        if (isFailure) {
            // The backend adapter's click listener passes coordinates as strings, which are parsed
            // here; a non-numeric value throws.
            adapter = new SearchAdapter(this, responseArray, isFailure, (position, address, lat, lon) -> {
                callRedirect(address, Double.parseDouble(lat), Double.parseDouble(lon));
                KeyBoard.hideKeyboard(this);
            });
        } else {
            if (AppSettings.getHereSearchEnable()) {
                // The HERE listener passes only a position, and callRedirect(int) resolves it
                // against placeList.
                adapter = new SearchAdapter(this, placeList, "", isFailure, (v, pos) -> {
                    Log.i(TAG, "LatLong found: " + placeList.get(pos).getGeoCoordinates().latitude + "," + placeList.get(pos).getGeoCoordinates().longitude);
                    callRedirect(pos);
                    KeyBoard.hideKeyboard(this);
                });
            } else if (AppSettings.getGoogleSearchEnable()) {
                adapter = new SearchAdapter(this, googlePlaceList, isFailure,
                        (v, pos) -> {
                            callRedirect(pos);
                            KeyBoard.hideKeyboard(this);
                        });
            } else {
                adapter = new SearchAdapter(this, responseArray, isFailure, (position, address, lat, lon) -> {
                    callRedirect(address, Double.parseDouble(lat), Double.parseDouble(lon));
                    KeyBoard.hideKeyboard(this);
                });
            }
        }
        listview.setAdapter(adapter);
    }

    /**
     * lat is stored as searchLat and lon as searchLon. In destination mode the incoming intent is
     * reused, so its original extras go back with the result. Otherwise a new MainActivity intent
     * is built, but it is returned through setResult, not started.
     */
    private void callRedirect(String address, double lat, double lon) {
        // Both branches put the same five extras; only the intent object and the loginactive extra
        // differ.
        if (isDestinationAddress) {
            Intent returnIntent = getIntent();
            returnIntent.putExtra("searchterm", address);
            returnIntent.putExtra("searchLat", lat);
            returnIntent.putExtra("searchLon", lon);
            returnIntent.putExtra("showSearchedAddress", true);
            returnIntent.putExtra("dontRefreshAfterScroll",true);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        } else {
            Intent returnIntent = new Intent(getApplicationContext(), MainActivity.class);
            returnIntent.putExtra("searchterm", address);
            returnIntent.putExtra("searchLat", lat);
            returnIntent.putExtra("searchLon", lon);
            returnIntent.putExtra("showSearchedAddress", true);
            returnIntent.putExtra("dontRefreshAfterScroll",true);
            if (loginActive) {
                returnIntent.putExtra("loginactive", true);
            } else {
                returnIntent.putExtra("loginactive", false);
            }
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
    }

    /**
     * Only HERE results carry coordinates here, so they are returned directly. Google predictions
     * need a second fetch in getLatLong before the result is set. The backend branch only logs,
     * because backend suggestions go through the String overload via their own listener.
     */
    private void callRedirect(int pos) {
        if (isDestinationAddress) {
            if (AppSettings.getHereSearchEnable()) {
                Intent returnIntent = getIntent();
                returnIntent.putExtra("searchterm", placeList.get(pos).getTitle());
                returnIntent.putExtra("searchLat", placeList.get(pos).getGeoCoordinates().latitude);
                returnIntent.putExtra("searchLon", placeList.get(pos).getGeoCoordinates().longitude);
                returnIntent.putExtra("showSearchedAddress", true);
                returnIntent.putExtra("dontRefreshAfterScroll",true);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            } else if (AppSettings.getGoogleSearchEnable()) {
                getLatLong(pos);
            } else {
                Log.d("searchterm", ":::" + responseArray.getId());
            }
        } else {
            if (AppSettings.getHereSearchEnable()) {
                Intent returnIntent = new Intent(getApplicationContext(), MainActivity.class);
                returnIntent.putExtra("searchterm", placeList.get(pos).getTitle());
                returnIntent.putExtra("searchLat", placeList.get(pos).getGeoCoordinates().latitude);
                returnIntent.putExtra("searchLon", placeList.get(pos).getGeoCoordinates().longitude);
                returnIntent.putExtra("showSearchedAddress", true);
                returnIntent.putExtra("dontRefreshAfterScroll",true);
                if (loginActive) {
                    returnIntent.putExtra("loginactive", true);
                } else {
                    returnIntent.putExtra("loginactive", false);
                }

                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            } else if (AppSettings.getGoogleSearchEnable()) {
                getLatLong(pos);
            } else {
                Log.d("searchterm", ":::" + responseArray.getId());
            }
        }
    }

    /**
     * Receives HERE results. Any error other than NO_RESULTS_FOUND triggers the backend fallback
     * with the text HERE searched for. The list handling below still runs afterwards, so
     * notifyDataSetChanged reaches whichever adapter is current by then.
     */
    private final SearchCallback hereSearchCallback = new SearchCallback() {
        @Override
        public void onSearchCompleted(@Nullable SearchError searchError, @Nullable List<Place> list) {
            if (searchError != null) {

                Log.d(TAG, "hereSearchCompleted: " + searchError);
                if (!searchError.equals(SearchError.NO_RESULTS_FOUND)) {
                    checkBackendCall(hereSearch.getSearchText());
                }

            }
            try {
                Log.d(TAG, "Size : :::::::::::::::::::::" + (list == null ? 0 : list.size()));

                // A null list empties placeList, so stale suggestions disappear.
                if (list == null) {
                    placeList.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    placeList.clear();
                    // If the field has been cleared by the time a late result arrives, the list is
                    // left empty instead of showing suggestions for old text.
                    if (!searchView.getQuery().toString().isEmpty()) {
                        placeList.addAll(list);
                    }

                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                Log.d(TAG, "onSearchCompleted: " + e.getLocalizedMessage());
            }
        }
    };

    /**
     * Builds a new session token and a new client on every keystroke. Results are biased, not
     * restricted, to a box around the search origin sized by the configured radius, and the
     * getGoogleSearchLanguage value is passed as the country filter. On success the results
     * replace googlePlaceList.
     */
    private void getPlacePrediction(String newText) {
        // Create a new session token.
        AutocompleteSessionToken token = AutocompleteSessionToken.newInstance();
        // Create a RectangularBounds object.
        RectangularBounds bounds = RectangularBounds.newInstance(
                HelperMethods.getBoundsFromLocation(new com.google.android.gms.maps.model.LatLng(latitude, longitude)
                        , AppSettings.getGoogleSearchRadius()));
        // Use the builder to create a FindAutocompletePredictionsRequest.
        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                // Call either setLocationBias() OR setLocationRestriction().
                .setLocationBias(bounds)
                .setOrigin(new com.google.android.gms.maps.model.LatLng(latitude, longitude))
                .setCountries(AppSettings.getGoogleSearchLanguage())
                .setSessionToken(token)
                .setQuery(newText)
                .build();

        PlacesClient placesClient = Places.createClient(this);
        // This loop only logs once per prediction and changes nothing.
        placesClient.findAutocompletePredictions(request).addOnSuccessListener((response) -> {
            for (AutocompletePrediction prediction : response.getAutocompletePredictions()) {

                Log.d(TAG, "googleSearchCompleted: ......................");

            }
            Log.d(TAG, "Size : :::::::::::::::::::::" + response.getAutocompletePredictions().size());
            try {


                if (response.getAutocompletePredictions() == null) {
                    googlePlaceList.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    googlePlaceList.clear();
                    // As in the HERE callback, a result arriving after the field is cleared adds
                    // nothing.
                    if (!searchView.getQuery().toString().isEmpty()) {
                        googlePlaceList.addAll(response.getAutocompletePredictions());
                    }

                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                Log.d(TAG, "onSearchCompleted: " + e.getLocalizedMessage());
            }

        }).addOnFailureListener((exception) -> {
            // Only ApiException failures fall back to the backend; any other failure is ignored
            // and the list stays as it was.
            if (exception instanceof ApiException) {
                Log.e(TAG, "Place not found: " + ((ApiException) exception).getStatusCode());
                checkBackendCall(newText);

            }
        });

    }

    /**
     * Requests only ID and LAT_LNG. The returned title is the prediction's primary text, not a
     * field of the fetched place. On failure an error dialog is shown and the screen stays open.
     */
    protected void getLatLong(int position) {
        // The position is read again inside the success callback, so googlePlaceList must not
        // change between the tap and the fetch result.
        String placeId = googlePlaceList.get(position).getPlaceId();

        Log.i(TAG, "placeId: " + placeId);

        List<com.google.android.libraries.places.api.model.Place.Field> placeFields = Arrays.asList(com.google.android.libraries.places.api.model.Place.Field.ID, com.google.android.libraries.places.api.model.Place.Field.LAT_LNG);

        FetchPlaceRequest request = FetchPlaceRequest.newInstance(placeId, placeFields);

        Places.createClient(this).fetchPlace(request).addOnSuccessListener((response) -> {
            com.google.android.libraries.places.api.model.Place place = response.getPlace();

            Log.i(TAG, "LatLong found: " + place.getLatLng().latitude + "," + place.getLatLng().longitude);
            // The result intent follows the same two shapes as callRedirect: the reused incoming
            // intent in destination mode, otherwise a fresh MainActivity intent with loginactive.
            if (isDestinationAddress) {
                Intent returnIntent = getIntent();
                returnIntent.putExtra("searchterm", googlePlaceList.get(position).getPrimaryText(null).toString());
                returnIntent.putExtra("searchLat", place.getLatLng().latitude);
                returnIntent.putExtra("searchLon", place.getLatLng().longitude);
                returnIntent.putExtra("showSearchedAddress", true);
                returnIntent.putExtra("dontRefreshAfterScroll",true);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            } else {

                Intent returnIntent = new Intent(getApplicationContext(), MainActivity.class);
                returnIntent.putExtra("searchterm", googlePlaceList.get(position).getPrimaryText(null).toString());
                returnIntent.putExtra("searchLat", place.getLatLng().latitude);
                returnIntent.putExtra("searchLon", place.getLatLng().longitude);
                returnIntent.putExtra("showSearchedAddress", true);
                returnIntent.putExtra("dontRefreshAfterScroll",true);
                if (loginActive) {
                    returnIntent.putExtra("loginactive", true);
                } else {
                    returnIntent.putExtra("loginactive", false);
                }
                setResult(Activity.RESULT_OK, returnIntent);
                finish();


            }
        }).addOnFailureListener((exception) -> {
            showAlertDialog(getResources().getString(R.string.dialog_error), getResources().getString(R.string.dialog_error_message));
            if (exception instanceof ApiException) {
                Log.e(TAG, "Place not found: " + exception.getMessage());
            }
        });
    }

    /**
     * The order matters: setAdapter must run with isFailure true first, so that a later onResponse
     * updates a backend adapter and not the HERE or Google one.
     */
    private void checkBackendCall(String newText) {
        isFailure = true;
        setAdapter();
        // when the search service fails,
        // the text is passed on to the server
        executeBackendAutocomplete(newText, true);
    }

    /**
     * Does nothing when checkForLength is false. Otherwise it cancels the pending runnable and
     * posts a new one 300 ms later. For example, typing "a", "ab" and "abc" within 300 ms sends
     * only "abc".
     */
    private void executeBackendAutocomplete(String newText, boolean checkForLength) {
        if (checkForLength) {
            // Cancel any pending searches
            autocompleteHandler.removeCallbacks(autocompleteRunnable);

            // Create new autocomplete runnable
            autocompleteRunnable = () -> {
                // Connectivity is checked again when the runnable fires, since it may have changed
                // during the delay.
                if (new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
                    sentSearchRequest++;
                    getAddressByString(newText);
                } else {
                    showAlertDialog(getResources().getString(R.string.dialog_connectivity_error_title),
                            getResources().getString(R.string.dialog_connectivity_error));
                }
            };

            // Post the new runnable with 300ms delay
            autocompleteHandler.postDelayed(autocompleteRunnable, 300);
        }
    }

    /**
     * Runs on AsyncTask's thread pool, so several lookups can be in flight at once and may reply
     * out of order.
     */
    private void getAddressByString(final String address) {
        SendMessageTask sendMessageTask = new SendMessageTask(SearchActivity.this,
                getApplicationContext());
        GetNearestAddressByName getNearestAddressByName = new GetNearestAddressByName();
        getNearestAddressByName.setAddress(address);
        sendMessageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                getNearestAddressByName);
    }

    /**
     * Casts every response to the address array type, so only GetNearestAddressByName requests may
     * be sent with this activity as the listener. The list is shown only when the reply has at
     * least one entry and the field still holds text; otherwise it is hidden. Entries go into
     * whichever adapter is current.
     */
    @Override
    public void onResponse(TaxiMessage message, TaxiMessageResponse response) {
        // Response tracking for debugging
        thisRequest++;
        Log.d(TAG, "RESPONSE: thisRequest:" + thisRequest + ", sentSearchRequest: " + sentSearchRequest);

        GetNearestAddressByNameResponseArray addressResponse = (GetNearestAddressByNameResponseArray) response;

        if (addressResponse.getId().length > 0) {
            if (searchView.getQuery().toString().length() > 0) {
                listview.setVisibility(View.VISIBLE);
                adapter.updateSuggestionList(addressResponse);
            } else {
                listview.setVisibility(View.GONE);
            }
        } else {
            listview.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * A single confirm button whose callback does nothing; the dialog only informs.
     */
    public void showAlertDialog(String title, String msg) {
        HapticDialog dialog = new HapticDialog(this);
        dialog.showHapticDialog(title, msg, HapticDialog.HapticDialogButtonType.Confirm, (callable, type, passableObject) -> {
            //Do Nothing
        }, HapticDialog.HapticDialogType.DoNothing);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // finish is called for the back key, and the event is then still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackKeyPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onBackKeyPressed() {
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A non-empty ACTION_SEARCH query is placed in the field without submitting it; the
        // text-change listener then runs searchQuery for it.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            if (query != null && !query.equals("")) {
                searchView.setQuery(query, false);
            }
        }
    }
}
