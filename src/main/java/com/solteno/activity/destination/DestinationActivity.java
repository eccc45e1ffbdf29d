/*
 * Lets the user choose a pickup and a destination address, then sends both points and a trip price
 * estimate back to the calling screen. Each text change goes through searchQuery to one suggestion
 * source, in order of preference: HERE, Google Places, or the app's own backend. A HERE or Google
 * failure falls back to the backend through checkBackendCall, and backend requests are debounced
 * so that only the newest response fills the list. When a field is empty, the saved home and work
 * addresses are listed instead. Picking a row fills the coordinate fields through getLatLong or
 * goBackendClickChecking, and once both points are set, calculateEstimatedPrice ends in backHome,
 * which returns the result and finishes.
 */
package com.solteno.activity.destination;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.SearchView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.maps.model.LatLng;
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
import com.solteno.SendMessageTask;
import com.solteno.activity.destination.adapter.AddressSearchAdapter;
import com.solteno.dialogs.HapticDialog;
import com.solteno.dialogs.LoadingDialog;
import com.solteno.model.Category;
import com.solteno.model.HelperMethods;
import com.solteno.model.MyLocation;
import com.solteno.model.TripEstimationRequestData;
import com.solteno.model.TripEstimationResponseData;
import com.solteno.requests.GetNearestAddressByName;
import com.solteno.requests.SavedAddress;
import com.solteno.requests.TaxiMessage;
import com.solteno.responses.GetNearestAddressByNameResponseArray;
import com.solteno.responses.TaxiMessageResponse;
import com.solteno.util.AppFormatter;
import com.solteno.util.AppSettings;
import com.solteno.util.EstimatedPriceCalculator;
import com.solteno.util.HereSearch;
import com.solteno.util.KeyBoard;
import com.netinformatika.netcab.R;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

public class DestinationActivity extends DestinationView implements SendMessageTask.OnTaxiServiceResponseListener {
    /**
     * Set to this activity in onCreate and passed to DestinationOnClick as its view.
     */
    DestinationView destinationView;
    /**
     * isFocusPickup and isFocusDestination mirror the focus listener, so checkBackendCall and
     * onNewIntent know which field a result belongs to.
     */
    boolean isFocusPickup, isFocusDestination, isPickupChange, isSavedAdd;
    SearchManager searchManager;
    private Category[] categories;
    /**
     * sentSearchRequest counts backend requests when they fire and thisRequest counts the
     * responses; both are only logged.
     */
    int numberOfPeople = 1,
            sentSearchRequest = 0,
            thisRequest = 0;
    DestinationOnClick destinationOnClick;

    /**
     * Bound to the main looper in onCreate, so the debounced backend search runs on the UI thread.
     */
    private Handler autocompleteHandler;
    private Runnable autocompleteRunnable;
    /**
     * The newest backend request; onResponse compares against it by identity to drop stale
     * answers.
     */
    private GetNearestAddressByName lastAddressRequest;

    /**
     * Shared by Google prediction and fetch requests so that they bill as one session; it is
     * replaced after each successful fetch.
     */
    private AutocompleteSessionToken token = AutocompleteSessionToken.newInstance();

    /**
     * Receives HERE results. Any error other than "no results" hands the same text to the backend.
     * A null list empties the suggestions, and any other list replaces them.
     */
    private final SearchCallback hereSearchCallback = new SearchCallback() {
        @Override
        public void onSearchCompleted(SearchError searchError, @Nullable List<Place> list) {
            if (searchError != null) {
                Log.d(TAG, "hereSearchCompleted: " + searchError);

                // NO_RESULTS_FOUND is a valid empty answer, so only other errors retry through the
                // backend.
                if (!searchError.equals(SearchError.NO_RESULTS_FOUND))
                    checkBackendCall(hereSearch.getSearchText());
            } else {
                Log.d(TAG, "hereSearchCompleted: Searching...");
            }

            if (list == null) {
                placeList.clear();
                addressSearchAdapter.notifyDataSetChanged();
            } else {
                try {
                    placeList.clear();
                    placeList.addAll(list);
                    addressSearchAdapter.notifyDataSetChanged();
                    Log.i(TAG, ":::HereSearch:::" + list.size());
                } catch (Exception e) {
                    Log.d(TAG, "onSearchCompleted: " + e.getLocalizedMessage());
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destination);
        setTitle(R.string.Destination);
        // The self-reference is handed to DestinationOnClick two lines below.
        destinationView = this;
        loadingDialog = new LoadingDialog(this);
        hereSearch = new HereSearch(this);
        savedAddress = getSharedPreferences("MyLocations", MODE_PRIVATE);
        homeLocation = new MyLocation("home", savedAddress);
        workLocation = new MyLocation("work", savedAddress);
        // The saved-address button takes home when home is saved and chosen at least as often as work.
        isSavedAdd = homeLocation.Saved && (!workLocation.Saved || homeLocation.Count >= workLocation.Count);
        // Created before getData runs, because getData's setQuery calls can reach searchQuery and
        // from there executeBackendAutocomplete.
        autocompleteHandler = new Handler(Looper.getMainLooper());
        viewBind();
        destinationOnClick = new DestinationOnClick(destinationView, this);

        // Listeners are attached before getData fills the fields, so the initial text and focus
        // requests already pass through them.
        queryTextListener(searchViewPickup);
        queryTextListener(searchViewDestination);

        getData();
    }

    private void queryTextListener(SearchView searchView) {
        // Submit and change are handled the same way: both run searchQuery on the current text.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String searchText) {
                searchQuery(searchText);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String searchText) {

                searchQuery(searchText);
                return true;
            }
        });
        searchView.setOnClickListener(view -> searchView.onActionViewExpanded());
        // Expands the SearchView at once, so the field shows as an open text box rather than an
        // icon.
        searchView.callOnClick();

        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (searchManager != null) {
            // clickPickUp and clickDestination later move this searchable info to whichever field
            // has focus.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (view.getId() == searchViewPickup.getId()) {
                    Log.d("searchViewPickup", ":::" + hasFocus);
                    isFocusPickup = hasFocus;
                    if (hasFocus) {
                        clickPickUp();
                    }
                } else if (view.getId() == searchViewDestination.getId()) {
                    Log.d("searchViewDestination", ":::" + hasFocus);
                    isFocusDestination = hasFocus;
                    if (hasFocus) {
                        clickDestination();
                    }
                }
            }
        });
    }

    private void searchQuery(String searchText) {
        // With no connection, an alert is shown and nothing is searched, not even the favourites.
        ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
        if (connectionDetector.isConnectingToInternet()) {
            // An empty field lists the saved home and work addresses instead of searching.
            if (searchText.isEmpty()) {
                setFavoriteData();
            } else {
                // After a row is picked, isSelected is false, so the setQuery that writes the
                // chosen address here only re-arms the flag instead of searching for that address
                // again.
                if (isSelected) {
                    // Cleared so that setAdapter builds the adapter for the active provider rather
                    // than the backend fallback.
                    isFailure = false;
                    setAdapter();
                    if (AppSettings.getHereSearchEnable()) {
                        hereSearch.getSearchResults(searchText, tempLat, tempLong, hereSearchCallback);
                    } else if (AppSettings.getGoogleSearchEnable()) {
                        getGooglePlacePrediction(searchText);
                    } else {
                        executeBackendAutocomplete(searchText, true);
                    }
                } else {
                    isSelected = true;
                }
            }
        } else {
            showAlertDialog(getResources().getString(R.string.dialog_connectivity_error_title),
                    getResources().getString(R.string.dialog_connectivity_error));
        }
    }

    /**
     * Only the focused field keeps searchable info, so a search intent delivered to onNewIntent
     * goes to the field the user is editing.
     */
    private void clickPickUp() {
        if (searchManager != null) {
            searchViewPickup.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchViewDestination.setSearchableInfo(null);
        }
        if (searchViewPickup.getQuery().toString().isEmpty()) {
            setFavoriteData();
        } else {
            // Resubmitting the unchanged text fires onQueryTextSubmit, which refreshes the
            // suggestions for this field.
            searchViewPickup.setQuery(searchViewPickup.getQuery().toString(), true);
        }
    }

    private void clickDestination() {
        if (searchManager != null) {
            searchViewPickup.setSearchableInfo(null);
            searchViewDestination.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }
        if (searchViewDestination.getQuery().toString().isEmpty()) {
            setFavoriteData();
        } else {
            searchViewDestination.setQuery(searchViewDestination.getQuery().toString(), true);

        }
    }

    /**
     * Skipped when no home address is saved. The short label is the first two space-separated
     * words, for example "12 Main Street, Town" gives "12 Main"; a one-word address is used whole.
     */
    private void setHomeAddress() {
        if (!homeLocation.Address.isEmpty()) {
            String[] arrayCityName = homeLocation.Address.split(" ");
            SavedAddress homeAddress = new SavedAddress();
            homeAddress.setLat(homeLocation.Latitude);
            homeAddress.setLon(homeLocation.Longitude);
            homeAddress.setCity(arrayCityName.length > 1 ? arrayCityName[0] + " " + arrayCityName[1] : arrayCityName[0]);
            homeAddress.setFullAddress(homeLocation.Address);
            savedList.add(homeAddress);
        }
    }

    private void setWorkAddress() {
        if (!workLocation.Address.isEmpty()) {
            String[] arrayCityName = workLocation.Address.split(" ");
            SavedAddress workAddress = new SavedAddress();
            workAddress.setLat(workLocation.Latitude);
            workAddress.setLon(workLocation.Longitude);
            workAddress.setCity(arrayCityName.length > 1 ? arrayCityName[0] + " " + arrayCityName[1] : arrayCityName[0]);
            workAddress.setFullAddress(workLocation.Address);
            savedList.add(workAddress);
        }
    }

    /**
     * Rebuilds the favourites from scratch, home before work, so clicks by position match that
     * order.
     */
    protected void setFavoriteData() {
        savedList.clear();
        setHomeAddress();
        setWorkAddress();
        setSavedAdapter();
    }

    /**
     * Missing coordinate extras read as 0.0, which the rest of the code treats as "not set yet".
     */
    private void getData() {
        Bundle bundle = getIntent().getExtras();
        pickLat = bundle.getDouble("pickLat");
        pickLong = bundle.getDouble("pickLong");
        pickUpAddress = bundle.getString("pickUpAddress");
        // tempLat and tempLong are the centre for HERE searches; they start at the pickup and move
        // with every new pickup choice.
        tempLat = pickLat;
        tempLong = pickLong;
        editPickupLocation = bundle.getBoolean("editPickupLocation");
        Log.d("PickUp Details", ":::" + pickLat + "," + pickLong + "," + pickUpAddress);
        desLat = bundle.getDouble("desLat");
        desLong = bundle.getDouble("desLong");
        destinationAddress = bundle.getString("destinationAddress");

        String jsonCategories = bundle.getString("categories");
        // Without a categories extra, an empty array is used, and calculateEstimatedPrice then
        // sends no categories.
        if (jsonCategories != null && !jsonCategories.isEmpty()) {
            categories = Category.deserializeCategories(jsonCategories);
        } else {
            categories = new Category[0];
        }

        Log.d("Destination Details", ":::" + desLat + "," + desLong + "," + destinationAddress);
        searchViewPickup.setQuery(pickUpAddress, false);
        searchViewDestination.setQuery(destinationAddress, false);

        // Only the destination branch sets isSelected, so typing in the destination searches on
        // the first change.
        if (editPickupLocation) {
            searchViewPickup.requestFocus();
            if (searchViewPickup.getQuery().toString().length() == 0) {
                setFavoriteData();
            }
        } else {
            isSelected = true;
            isFocusDestination = true;
            searchViewDestination.requestFocus();
            if (searchViewDestination.getQuery().toString().length() == 0) {
                setFavoriteData();
            }
        }
    }

    protected void setSavedAdapter() {
        RvAddress.setLayoutManager(new LinearLayoutManager(this));
        // Positions index savedList; the last argument true tells getLatLong to read coordinates
        // from savedList, not placeList. When neither field has focus, only the keyboard is
        // hidden.
        addressSearchAdapter = new AddressSearchAdapter(this, savedList, true, (v, position) -> {
            Log.d("Click-Position", ":::" + position);
            Log.d("Click-Position", ":::" + searchViewPickup.hasFocus());
            Log.d("Click-Position", ":::" + searchViewDestination.hasFocus());
            isSelected = false;

            if (searchViewPickup.hasFocus()) {
                isPickupChange = true;
                pickUpAddress = savedList.get(position).getFullAddress();
                searchViewPickup.setQuery(pickUpAddress, false);
                getLatLong(position, true, true);
            } else if (searchViewDestination.hasFocus()) {
                destinationAddress = savedList.get(position).getFullAddress();
                searchViewDestination.setQuery(destinationAddress, false);
                getLatLong(position, false, true);
            }
            KeyBoard.hideKeyboard(this);
        });
        RvAddress.setAdapter(addressSearchAdapter);
    }

    protected void setAdapter() {
        RvAddress.setLayoutManager(new LinearLayoutManager(this));
        Log.d("Click-Position", ":::" + searchViewPickup.hasFocus());
        Log.d("Click-Position", ":::" + searchViewDestination.hasFocus());

        // After a HERE or Google failure, the backend row layout is used whatever provider is
        // enabled.
        if (isFailure) {
            // Backend rows give the title and the coordinates as text, which
            // goBackendClickChecking parses.
            addressSearchAdapter = new AddressSearchAdapter(this, isFailure, responseArray, (position, title, lat, lon) -> {
                isSelected = false;
                if (searchViewPickup.hasFocus()) {
                    isPickupChange = true;
                    pickUpAddress = title;
                    searchViewPickup.setQuery(pickUpAddress, false);
                    goBackendClickChecking(lat, lon, true);
                } else if (searchViewDestination.hasFocus()) {
                    destinationAddress = title;
                    searchViewDestination.setQuery(destinationAddress, false);
                    goBackendClickChecking(lat, lon, false);
                }

                addressSearchAdapter.updateSuggestionList(responseArray);
                KeyBoard.hideKeyboard(this);
            });
        } else if (AppSettings.getHereSearchEnable()) {
            addressSearchAdapter = new AddressSearchAdapter(this, isFailure, placeList, (v, position) -> {
                isSelected = false;

                if (searchViewPickup.hasFocus()) {
                    isPickupChange = true;
                    pickUpAddress = placeList.get(position).getAddress().addressText;
                    searchViewPickup.setQuery(pickUpAddress, false);
                    // getLatLong reads placeList.get(position) before the list is cleared below,
                    // so the order of these steps matters.
                    getLatLong(position, true, false);
                } else if (searchViewDestination.hasFocus()) {
                    destinationAddress = placeList.get(position).getAddress().addressText;
                    searchViewDestination.setQuery(destinationAddress, false);
                    getLatLong(position, false, false);
                }
                placeList.clear();
                addressSearchAdapter.notifyDataSetChanged();
                KeyBoard.hideKeyboard(this);
            });
        } else if (AppSettings.getGoogleSearchEnable()) {
            addressSearchAdapter = new AddressSearchAdapter(this, isFailure, googlePlaceList, (v, position) -> {
                isSelected = false;
                if (searchViewPickup.hasFocus()) {
                    isPickupChange = true;
                    // The place id is read before googlePlaceList is cleared below; coordinates
                    // then arrive later from the asynchronous fetch.
                    pickUpAddress = googlePlaceList.get(position).getFullText(null).toString();
                    searchViewPickup.setQuery(pickUpAddress, false);
                    getLatLong(googlePlaceList.get(position).getPlaceId(), true);
                } else if (searchViewDestination.hasFocus()) {
                    destinationAddress = googlePlaceList.get(position).getFullText(null).toString();
                    searchViewDestination.setQuery(destinationAddress, false);
                    getLatLong(googlePlaceList.get(position).getPlaceId(), false);
                }
                googlePlaceList.clear();
                addressSearchAdapter.notifyDataSetChanged();
                KeyBoard.hideKeyboard(this);
            });
        } else {
            addressSearchAdapter = new AddressSearchAdapter(this, isFailure, responseArray, (position, title, lat, lon) -> {
                isSelected = false;
                if (searchViewPickup.hasFocus()) {
                    isPickupChange = true;
                    pickUpAddress = title;
                    searchViewPickup.setQuery(pickUpAddress, false);
                    goBackendClickChecking(lat, lon, true);
                } else if (searchViewDestination.hasFocus()) {
                    destinationAddress = title;
                    searchViewDestination.setQuery(destinationAddress, false);
                    goBackendClickChecking(lat, lon, false);
                }

                addressSearchAdapter.updateSuggestionList(responseArray);
                KeyBoard.hideKeyboard(this);
            });
        }

        RvAddress.setAdapter(addressSearchAdapter);
    }

    /**
     * lat and lon are the backend row's coordinates as text, parsed as numbers here. Non-numeric
     * text throws NumberFormatException.
     */
    protected void goBackendClickChecking(String lat, String lon, boolean isPickUp){
        // An empty field is focused and given the favourites list, so the user is led to fill the
        // missing point.
        if (searchViewPickup.getQuery().toString().isEmpty()) {
            searchViewPickup.requestFocus();
            setFavoriteData();
        }
        if (searchViewDestination.getQuery().toString().isEmpty()) {
            searchViewDestination.requestFocus();
            setFavoriteData();
        }

        if (isPickUp) {
            pickLat = Double.parseDouble(lat);
            pickLong = Double.parseDouble(lon);
            // The HERE search centre follows the new pickup.
            tempLat = pickLat;
            tempLong = pickLong;

            // A zero coordinate counts as unset. For example, with desLat 45.80 and desLong 15.97
            // already set and destination text present, choosing a pickup starts the estimate,
            // while a destination still at 0,0 waits.
            if (!searchViewDestination.getQuery().toString().isEmpty() &&
                    desLat != 0 && desLong != 0) {
                showLoader();
                // Only the destination is passed; calculateEstimatedPrice takes the pickup from
                // pickLat and pickLong.
                calculateEstimatedPrice(desLat, desLong);
            }
        } else {
            desLat = Double.parseDouble(lat);
            desLong = Double.parseDouble(lon);

            if (!searchViewPickup.getQuery().toString().isEmpty() &&
                    pickLat != 0 && pickLong != 0) {
                showLoader();
                calculateEstimatedPrice(desLat, desLong);
            }
        }

        Log.i(TAG, "LatLong found: " + lat + "," + lon);
    }

    /**
     * The isSavedAdd parameter hides the field of the same name and selects savedList (true) or
     * placeList (false) as the source of the coordinates.
     */
    protected void getLatLong(int position, boolean isPickUp, boolean isSavedAdd) {
        if (searchViewPickup.getQuery().toString().isEmpty()) {
            searchViewPickup.requestFocus();
            setFavoriteData();
        }
        if (searchViewDestination.getQuery().toString().isEmpty()) {
            searchViewDestination.requestFocus();
            setFavoriteData();
        }

        // Same flow as goBackendClickChecking, but with coordinates that are already numeric.
        if (isPickUp) {
            if (isSavedAdd) {
                pickLat = savedList.get(position).getLat();
                pickLong = savedList.get(position).getLon();
            } else {
                pickLat = placeList.get(position).getGeoCoordinates().latitude;
                pickLong = placeList.get(position).getGeoCoordinates().longitude;
            }
            tempLat = pickLat;
            tempLong = pickLong;

            if (!searchViewDestination.getQuery().toString().isEmpty() &&
                    desLat != 0 && desLong != 0) {
                showLoader();
                calculateEstimatedPrice(desLat, desLong);
            }
        } else {
            if (isSavedAdd) {
                desLat = savedList.get(position).getLat();
                desLong = savedList.get(position).getLon();
            } else {
                desLat = placeList.get(position).getGeoCoordinates().latitude;
                desLong = placeList.get(position).getGeoCoordinates().longitude;
            }

            if (!searchViewPickup.getQuery().toString().isEmpty() &&
                    pickLat != 0 && pickLong != 0) {
                showLoader();
                calculateEstimatedPrice(desLat, desLong);
            }
        }

        if (isSavedAdd)
            Log.i(TAG, "LatLong found: " + savedList.get(position).getLat() + "," + savedList.get(position).getLon());
        else
            Log.i(TAG, "LatLong found: " + placeList.get(position).getGeoCoordinates().latitude + "," + placeList.get(position).getGeoCoordinates().longitude);
    }

    /**
     * Resolves a Google prediction to coordinates with a Places fetch. Results arrive in the
     * listeners below, after this method has returned.
     */
    protected void getLatLong(String placeId, boolean isPickUp) {
        if (searchViewPickup.getQuery().toString().isEmpty()) {
            searchViewPickup.requestFocus();
            setFavoriteData();
        }
        if (searchViewDestination.getQuery().toString().isEmpty()) {
            searchViewDestination.requestFocus();
            setFavoriteData();
        }
        Log.i(TAG, "placeId: " + placeId);
        // Only the id and coordinates are requested; the address text was already taken from the
        // prediction.
        final List<com.google.android.libraries.places.api.model.Place.Field> placeFields = Arrays.asList(com.google.android.libraries.places.api.model.Place.Field.ID,
                com.google.android.libraries.places.api.model.Place.Field.LAT_LNG);
        FetchPlaceRequest request = FetchPlaceRequest.builder(placeId, placeFields)
                .setSessionToken(token)
                .build();

        PlacesClient placesClient = Places.createClient(this);
        placesClient.fetchPlace(request).addOnSuccessListener((response) -> {
            final com.google.android.libraries.places.api.model.Place place = response.getPlace();
            if (isPickUp) {
                pickLat = place.getLatLng().latitude;
                pickLong = place.getLatLng().longitude;
                tempLat = pickLat;
                tempLong = pickLong;

                if (!searchViewDestination.getQuery().toString().isEmpty() &&
                        desLat != 0 && desLong != 0) {
                    showLoader();
                    calculateEstimatedPrice(desLat, desLong);
                }
            } else {
                desLat = place.getLatLng().latitude;
                desLong = place.getLatLng().longitude;

                if (!searchViewPickup.getQuery().toString().isEmpty() &&
                        pickLat != 0 && pickLong != 0) {
                    showLoader();
                    calculateEstimatedPrice(desLat, desLong);
                }
            }

            // A fetch ends the Places session, so a new token starts the session for the next
            // query.
            token = AutocompleteSessionToken.newInstance();
            Log.i(TAG, "LatLong found: " + place.getLatLng().latitude + "," + place.getLatLng().longitude);
        }).addOnFailureListener((exception) -> {
            // The picked address has no coordinates, so it is taken back: the field is emptied
            // rather than left paired with the previous point's coordinates.
            if (isPickUp) {
                pickUpAddress = "";
                searchViewPickup.setQuery(pickUpAddress, false);
            } else {
                destinationAddress = "";
                desLat = 0;
                desLong = 0;
                searchViewDestination.setQuery(destinationAddress, false);
            }
            // The alert is shown for any failure; the log line is written only for ApiException.
            showAlertDialog(getResources().getString(R.string.dialog_error), getResources().getString(R.string.dialog_error_message));
            if (exception instanceof ApiException) {
                Log.e(TAG, "Place not found: " + exception.getMessage());
            }
        });
    }

    private void getGooglePlacePrediction(String searchText) {
        Log.d(TAG, "googleSearchText:::" + searchText);

        // Results are biased to a rectangle around the pickup whose size comes from
        // AppSettings.getGoogleSearchRadius(). The origin is also set to the pickup.
        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                .setLocationBias(RectangularBounds.newInstance(HelperMethods.getBoundsFromLocation(
                        new LatLng(pickLat, pickLong), AppSettings.getGoogleSearchRadius()
                )))
                .setOrigin(new LatLng(pickLat, pickLong))
                .setCountries(AppSettings.getGoogleSearchLanguage())
                .setSessionToken(token)
                .setQuery(searchText)
                .build();

        PlacesClient placesClient = Places.createClient(this);
        placesClient.findAutocompletePredictions(request).addOnSuccessListener((response) -> {
            // The loop only logs, once per prediction.
            for (AutocompletePrediction prediction : response.getAutocompletePredictions()) {
                Log.d(TAG, "googleSearchCompleted: ......................");
            }
            if (response.getAutocompletePredictions() == null) {
                googlePlaceList.clear();
                addressSearchAdapter.notifyDataSetChanged();
            } else {
                try {
                    googlePlaceList.clear();
                    googlePlaceList.addAll(response.getAutocompletePredictions());
                    addressSearchAdapter.notifyDataSetChanged();
                    Log.i(TAG, ":::GooglePlace:::" + googlePlaceList.size());
                } catch (Exception e) {
                    Log.d(TAG, "onSearchCompleted: " + e.getLocalizedMessage());
                }
            }
        }).addOnFailureListener((exception) -> {
            // Only an ApiException falls back to the backend search; other failures leave the list
            // as it is.
            if (exception instanceof ApiException) {
                ApiException apiException = (ApiException) exception;
                Log.e(TAG, "Place not found: " + apiException.getStatusCode());

                checkBackendCall(searchText);
            }
        });
    }

    /**
     * Falls back only if a field has focus and its text still equals the failed query. For
     * example, a failure for "Mai" is ignored once the field reads "Main".
     */
    private void checkBackendCall(String searchText) {
        if (isFocusPickup && searchViewPickup.getQuery().toString().equals(searchText)) {
            // Switches setAdapter to the backend row layout before the backend results arrive.
            isFailure = true;
            setAdapter();
            executeBackendAutocomplete(searchText, true);
        } else if (isFocusDestination && searchViewDestination.getQuery().toString().equals(searchText)) {
            isFailure = true;
            setAdapter();
            executeBackendAutocomplete(searchText, true);
        }
    }

    private void executeBackendAutocomplete(String newText, boolean checkForLength) {
        // With false, nothing is scheduled.
        if (!checkForLength) {
            return;
        }

        // Cancels any pending search, so fast typing sends one request 300 ms after the last key.
        // For example, "Ma", "Mai" and "Main" typed within 300 ms send only "Main".
        autocompleteHandler.removeCallbacks(autocompleteRunnable);
        autocompleteRunnable = () -> {
            sentSearchRequest++;
            getAddressByString(newText);
        };
        autocompleteHandler.postDelayed(autocompleteRunnable, 300);
    }

    //----------------Server Connection------------------
    private void getAddressByString(final String addressSearch) {
        // Requests run on the thread pool, so several can be in flight; lastAddressRequest marks
        // the one whose answer counts.
        SendMessageTask task = new SendMessageTask(this, getApplicationContext());
        GetNearestAddressByName addressRequest = new GetNearestAddressByName();
        addressRequest.setAddress(addressSearch);
        lastAddressRequest = addressRequest;
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, addressRequest);
    }

    /**
     * TaxiService listener get back the server response
     */
    @Override
    public void onResponse(TaxiMessage msg, TaxiMessageResponse result) {
        // The counters below only feed the log line.
        thisRequest++;
        Log.d(TAG, "RESPONSE: thisRequest:" + thisRequest + ", sentSearchRequest: " + sentSearchRequest);
        // The cast relies on GetNearestAddressByName being the only message this activity sends.
        // Only the response to the latest request replaces the suggestions, so an older one that
        // arrives late is dropped.
        if (msg != lastAddressRequest) {
            return;
        }
        addressSearchAdapter.updateSuggestionList((GetNearestAddressByNameResponseArray) result);
    }

    public void calculateEstimatedPrice(Double destinationLat, Double destinationLon) {
        // In single-category mode no estimate is requested, and the screen returns at once with
        // empty price fields.
        if (AppSettings.useSingleCategorySystem()) {
            backHome("", "", 0, "");
            return;
        }

        TripEstimationRequestData tripEstimationRequestData = new TripEstimationRequestData(pickLat, pickLong,
                destinationLat, destinationLon);

        if (categories.length > 0) {
            tripEstimationRequestData.setCategories(Category.getSelectedCategoriesForPriceEstimation(categories));
        }

        EstimatedPriceCalculator.getTripEstimationResponseData(this, tripEstimationRequestData,
                new EstimatedPriceCalculator.EstimatedPriceCalculatorInterface() {
                    @Override
                    public void onDataReturn(TripEstimationResponseData tripEstimationResponseData) {
                        // The result is applied only while both fields still hold text; otherwise
                        // the callback does nothing and the screen stays open.
                        if (!searchViewPickup.getQuery().toString().isEmpty() &&
                                !searchViewDestination.getQuery().toString().isEmpty()) {
                            if (tripEstimationResponseData != null) {
                                DecimalFormat df = AppFormatter.getNumberFormat();
                                // Price and distance go through AppFormatter's number format; a
                                // null response returns empty strings and 0 minutes.
                                backHome(df.format(tripEstimationResponseData.EstimatedPrice),
                                        tripEstimationResponseData.FormattedEstimatedPriceResult,
                                        tripEstimationResponseData.TripDurationInMinutes,
                                        df.format(tripEstimationResponseData.DistanceInKilometers));
                            } else {
                                backHome("", "", 0, "");
                            }
                        }
                    }

                    @Override
                    public void onDataForCategories(List<TripEstimationResponseData> tripEstimationResponseDatas) {

                    }
                });
    }

    public void showAlertDialog(String title, String msg) {
        HapticDialog dialog = new HapticDialog(this);
        // A single confirm button whose callback does nothing.
        dialog.showHapticDialog(title, msg, HapticDialog.HapticDialogButtonType.Confirm, (a, b, c) -> {
        }, HapticDialog.HapticDialogType.DoNothing);
    }

    /**
     * Hides the loader, then returns both points under the same coordinate and address keys that
     * getData reads, plus the estimate, and closes the screen.
     */
    protected void backHome(String estimatedPrice, String formattedPrice, int destinationTime, String km) {
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
        }
        Intent returnIntent = new Intent();
        returnIntent.putExtra("pickLat", pickLat);
        returnIntent.putExtra("pickLong", pickLong);
        returnIntent.putExtra("pickUpAddress", pickUpAddress);
        returnIntent.putExtra("desLat", desLat);
        returnIntent.putExtra("desLong", desLong);
        returnIntent.putExtra("destinationAddress", destinationAddress);
        returnIntent.putExtra("price_calculated", estimatedPrice);
        returnIntent.putExtra("price_calculated_and_formatted", formattedPrice);
        returnIntent.putExtra("destinationTime", destinationTime);
        returnIntent.putExtra("km", km);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    protected void showLoader() {
        // Posting defers the loader until the current callback has finished.
        new Handler().post(() -> loadingDialog.showLoading("", full_view));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Search intents come from the searchable info set on the focused field; the text is
        // copied into whichever field is flagged as focused, and a null or empty query is ignored.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String newQuery = intent.getStringExtra(SearchManager.QUERY);

            if (newQuery == null || newQuery.equals("")) {
                return;
            }

            if (isFocusPickup) {
                searchViewPickup.setQuery(newQuery, false);
            }

            if (isFocusDestination) {
                searchViewDestination.setQuery(newQuery, false);
            }
        }
    }
}
