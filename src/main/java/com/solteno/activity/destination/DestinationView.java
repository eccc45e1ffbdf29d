/*
 * Holds the views and state shared by the destination screen and its click handler. That state
 * covers pickup and destination coordinates and addresses, saved home and work locations, HERE and
 * Google result lists, and the address adapter. The fields are package-private so
 * DestinationOnClick can read and write them directly. viewBind looks up the views, hides the
 * favorites block and gives both search fields a white input plate. It must run after the content
 * view is set, or the lookups return null.
 */
package com.solteno.activity.destination;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.here.sdk.search.Place;
import com.solteno.activity.destination.adapter.AddressSearchAdapter;
import com.solteno.dialogs.HapticDialog;
import com.solteno.dialogs.LoadingDialog;
import com.solteno.model.MyLocation;
import com.solteno.requests.SavedAddress;
import com.solteno.responses.GetNearestAddressByNameResponseArray;
import com.solteno.util.HereSearch;
import com.netinformatika.netcab.R;

import java.util.ArrayList;
import java.util.List;

public class DestinationView extends AppCompatActivity {
    public static final String TAG = "DestinationActivity";

   LinearLayout BtnSavedAdd;
    TextView BtnBack,
            TxtAddressName,
            TxtAddressFull;

    public HapticDialog hapticDialog;

    double pickLat;
    double pickLong;
    String pickUpAddress;
    double desLat;
    double desLong;
    String destinationAddress;
    boolean isFailure;

    MyLocation homeLocation, workLocation;

    /**
     * DestinationOnClick.clearData empties only the list matching the HERE search setting.
     */
    List<Place> placeList = new ArrayList<>();
    List<AutocompletePrediction> googlePlaceList = new ArrayList<>();
    List<SavedAddress> savedList = new ArrayList<>();

    LinearLayout full_view;
    SharedPreferences savedAddress;
    double tempLat;
    double tempLong;
    LinearLayout favoriteBlock;
    RecyclerView RvAddress;
    boolean isSelected = true;
    AddressSearchAdapter addressSearchAdapter;

    LoadingDialog loadingDialog;
    GetNearestAddressByNameResponseArray responseArray;
    HereSearch hereSearch;
    SearchView searchViewDestination, searchViewPickup;
    protected void viewBind() {
        hapticDialog = new HapticDialog(this);

        full_view = findViewById(R.id.full_view);
        BtnBack = findViewById(R.id.BtnBack);
        RvAddress = findViewById(R.id.RvAddress);
        TxtAddressName = findViewById(R.id.TxtAddressName);
        TxtAddressFull = findViewById(R.id.TxtAddressFull);
        favoriteBlock = findViewById(R.id.favoriteBlock);
        favoriteBlock.setVisibility(View.GONE);
        BtnSavedAdd = findViewById(R.id.BtnSavedAdd);
        searchViewPickup = findViewById(R.id.searchViewPickup);
        // android.widget.SearchView exposes no accessor for its inner input plate, so the
        // framework id "android:id/search_plate" is resolved by name. The destination field
        // repeats the same lookup.
        int pickupPlateId = searchViewPickup
                .getContext()
                .getResources()
                .getIdentifier("android:id/search_plate", null, null);
        View pickupPlate = searchViewPickup.findViewById(pickupPlateId);
        pickupPlate.setBackgroundResource(R.color.white);
        searchViewDestination = findViewById(R.id.searchViewDestination);
        int destinationPlateId = searchViewDestination
                .getContext()
                .getResources()
                .getIdentifier("android:id/search_plate", null, null);
        View destinationPlate = searchViewDestination.findViewById(destinationPlateId);
        destinationPlate.setBackgroundResource(R.color.white);

    }

    boolean editPickupLocation = false;

}
