/*
 * Shows one saved place, passed in as a serialized MyLocation, on a Google map or an osmdroid map
 * chosen by AppSettings.getMapProvider(). When the map stops moving, its centre is
 * reverse-geocoded through GetLocationByCoordinates, and the address and coordinates found
 * overwrite the place, which is then saved to the "MyLocations" preferences. Delete asks for
 * confirmation, clears the place and finishes with RESULT_OK. Book finishes with RESULT_OK and a
 * "book" extra, which is how the caller tells the two results apart.
 */
package com.solteno.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PointOfInterest;
import com.solteno.GetLocationByCoordinates;
import com.solteno.IGetLocationByCoordinates;
import com.solteno.dialogs.HapticDialog;
import com.solteno.model.MyLocation;
import com.solteno.ui.CustomActionBar;
import com.solteno.util.AppSettings;
import com.solteno.util.GoogleMapProvider;
import com.netinformatika.netcab.R;

import java.io.File;

import org.osmdroid.config.Configuration;
import org.osmdroid.events.DelayedMapListener;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.tileprovider.MapTileProviderBasic;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.CustomZoomButtonsController;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;

public class MyLocationDetailActivity extends ActivityConnected {
    private static final String TAG = "MyLocationDetailAct";

    private MyLocation myLocation;
    private TextView tvAddress;
    private TextView tvAddressIdentifier;
    private CardView btnDeleteLocation;

    private MapView mMapView;
    private MapController mMapController;

    /**
     * Tile source with zooms 0 to 19, 256-pixel PNG tiles and three mirror hosts; used instead of
     * the default source when extra mode is on.
     */
    public static final OnlineTileSourceBase MAPNIK_DE = new XYTileSource("Mapnik",
            0, 19, 256, ".png", new String[]{
            "https://a.tile.openstreetmap.de/",
            "https://b.tile.openstreetmap.de/",
            "https://c.tile.openstreetmap.de/"});

    /**
     * Stays null on the osmdroid path and is set only in initializeGoogleMap.
     */
    private GoogleMapProvider googleMapProvider = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_location_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        new CustomActionBar(this, toolbar).build(true);

        // The "myLocation" extra must be present, because the log line dereferences it at once;
        // "addressIdentier" must match the key the list screen writes, spelling included.
        myLocation = (MyLocation)getIntent().getSerializableExtra("myLocation");
        String addressIdentifier = getIntent().getStringExtra("addressIdentier");
        Log.d(TAG, "got " + myLocation.Address);
        tvAddress = findViewById(R.id.tvAddress);
        tvAddressIdentifier = findViewById(R.id.tvAddressIdentifier);
        tvAddressIdentifier.setText(addressIdentifier);
        tvAddress.setText(myLocation.Address);

        btnDeleteLocation = findViewById(R.id.btnDeleteLocation);
        btnDeleteLocation.setOnClickListener(v -> {
            new HapticDialog(MyLocationDetailActivity.this).showHapticDialog(getResources().getString(R.string.dialog_delete_my_location_detail_title),
                    getResources().getString(R.string.dialog_delete_my_location_detail_message),
                    HapticDialog.HapticDialogButtonType.YesNo,
                    (response, dialogType, data) -> {
                        if(response==HapticDialog.HapticDialogResponse.Yes){
                            // The result is set before finish so that it is delivered; it has no
                            // data, so the caller only refreshes and does not book.
                            setResult(RESULT_OK);
                            myLocation.clear(getSharedPreferences("MyLocations", MODE_PRIVATE));
                            finish();
                        }
                    },
                    HapticDialog.HapticDialogType.DoNothing);
        });
        // Booking a taxi to this place: the list screen reads "book" from the result.
        findViewById(R.id.btnBookMyLocation).setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("book", true));
            finish();
        });

        // Provider 1 selects Google Maps; any other value removes the Google map fragment and uses
        // osmdroid.
        if (AppSettings.getMapProvider() == 1) {
            initializeGoogleMap();
        } else {
            GoogleMapProvider.removeFragment(this);
            initializeOSMap();

            // The osmdroid map is centred here, while the Google map is centred later in onReady
            // through animateTo.
            GeoPoint centerPoint = new GeoPoint(myLocation.Latitude, myLocation.Longitude);
            mMapController.setCenter(centerPoint);
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    private void initializeOSMap() {
        final File osmdroidBasePath = getFilesDir();
        // Tiles are cached under the app's internal files directory.
        Configuration.getInstance().setOsmdroidTileCache(osmdroidBasePath);

        mMapView = findViewById(R.id.map);
        mMapView.setTileProvider(new MapTileProviderBasic(this));

        mMapView.setTileSource(AppSettings.getEnableEkstraMode() ? MAPNIK_DE : TileSourceFactory.DEFAULT_TILE_SOURCE);

        mMapController = (MapController) mMapView.getController();
        mMapController.setZoom(17);
        // Zoom buttons show only when admin mode and map zoom controls are both enabled.
        if (AppSettings.getEnableAdminMode() && AppSettings.getEnableMapZoomControls()) {
            mMapView.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.SHOW_AND_FADEOUT);
        } else {
            mMapView.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.NEVER);
        }

        mMapView.setMultiTouchControls(true);

        Configuration.getInstance().setTileDownloadThreads((short) 8);

        if (AppSettings.getDefaultLat() == null) {
            // settings not loaded yet
            AppSettings.initialize(this);
        }

        // This listener reacts to every scroll at once and shows the searching text; returning
        // false leaves the event for the other listeners.
        mMapView.addMapListener(new MapListener() {
            @Override
            public boolean onScroll(ScrollEvent event) {
                tvAddress.setText(R.string.searching_address);
                return false;
            }
            @Override
            public boolean onZoom(ZoomEvent event) {
                return false;
            }
        });

        // DelayedMapListener passes on an event only after movement pauses, so one address lookup
        // runs per settled position instead of one per scroll step.
        mMapView.addMapListener(new DelayedMapListener(new MapListener() {
            @Override
            public boolean onScroll(ScrollEvent event) {
                // The provider name "tmp" is only a label; the lookup reads just the latitude and
                // longitude.
                Location location = new Location("tmp");
                location.setLatitude(mMapView.getMapCenter().getLatitude());
                location.setLongitude(mMapView.getMapCenter().getLongitude());
                findLocationFromCoordinates(location);
                return false;
            }
            @Override
            public boolean onZoom(ZoomEvent event) {
                return false;
            }
        }));
    }

    private void initializeGoogleMap() {
        googleMapProvider = new GoogleMapProvider(this, new GoogleMapProvider.MapListener() {
            @Override
            public void onReady(LatLng lastKnownLocation) {
                Log.d("Location", ":Mark_Location:" + myLocation.Latitude + "," + myLocation.Longitude);
                // Zoom 17 matches the level set on the osmdroid path.
                googleMapProvider.animateTo(myLocation.Latitude, myLocation.Longitude, 17);
            }

            @Override
            public void onUserTouchAndMove() {
            }

            @Override
            public void onMove() {
            }

            @Override
            public void onFinishedMoving() {
                // This is the only Google map callback that starts a lookup; the others are left
                // empty.
                Location location = new Location("GoogleMapCenterLocation");
                location.setLatitude(googleMapProvider.getMapCenterLocation().latitude);
                location.setLongitude(googleMapProvider.getMapCenterLocation().longitude);
                findLocationFromCoordinates(location);
            }

            @Override
            public void onMovingCanceled() {
            }

            @Override
            public void onPoiClicked(PointOfInterest pointOfInterest) {
            }
        });
    }

    /**
     * Reverse-geocodes the given point; on success it updates the label and saves the place, and
     * on failure it changes only the label, leaving the stored place as it was.
     */
    private void findLocationFromCoordinates(Location location) {

        new GetLocationByCoordinates(this, null, new IGetLocationByCoordinates() {
            @Override
            public void onLocationFound(String address, double latitude, double longitude) {
                // A lookup that ends after the place was deleted or the screen left saves nothing.
                if (isFinishing()) {
                    return;
                }
                tvAddress.setText(address);
                myLocation.Latitude = (float) latitude;
                myLocation.Longitude = (float) longitude;
                myLocation.Address = address;
                // Count is reset to 0, the same value the list screen gives a place saved from
                // search.
                myLocation.Count = 0;

                Log.d("Location", ":Found_Location:" + myLocation.Latitude + "," + myLocation.Longitude);

                myLocation.save(getSharedPreferences("MyLocations", MODE_PRIVATE));
            }

            @Override
            public void onNoLocation() {
                tvAddress.setText(getResources().getText(R.string.no_address_found));
            }
        }).getLocationByCoordinate(location);
    }
}
