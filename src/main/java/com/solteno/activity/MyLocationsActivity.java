/*
 * Manages the two fixed saved places, home and work, each bound to its own MyLocationAdapter over
 * a view in the layout. Adding a place opens SearchActivity with request code 6 for home or 666
 * for work, and editing opens MyLocationDetailActivity with 111 for home or 333 for work.
 * onActivityResult saves a search result into the matching place in the "MyLocations" preferences.
 * After any return from the detail screen it refills both adapters, and when that screen asked to
 * book, it sets MainActivity's home or work flag and closes with RESULT_OK.
 */
package com.solteno.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.solteno.MainActivity;
import com.solteno.Settings;
import com.solteno.activity.search.SearchActivity;
import com.solteno.itemadapter.MyLocationAdapter;
import com.solteno.model.MyLocation;
import com.solteno.ui.CustomActionBar;
import com.netinformatika.netcab.R;

public class MyLocationsActivity extends ActivityConnected {

    private double latitude;
    private double longitude;

    private View myLocationHome;
    private View myLocationWork;

    private MyLocationAdapter adapterHome;
    private MyLocationAdapter adapterWork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_locations);

        Toolbar toolbar = findViewById(R.id.toolbar);
        new CustomActionBar(this, toolbar).build(true);
        setTitle(R.string.my_locations);

        // The caller's position, or 0 when an extra is missing; it is only forwarded unchanged to
        // the search screen.
        latitude = this.getIntent().getDoubleExtra("myLocationInsertLat", 0);
        longitude = this.getIntent().getDoubleExtra("myLocationInsertLon", 0);

        Log.d("Current_Position", ":::" + latitude + "," + longitude);


        myLocationHome = findViewById(R.id.myLocationHome);
        myLocationWork = findViewById(R.id.myLocationWork);

        adapterHome = new MyLocationAdapter(this, myLocationHome, MyLocationAdapter.MyLocationEnum.Home, new MyLocationAdapter.IMyLocationsAdapter() {
            @Override
            public void onEditLocation() {
                Intent myLocationDetailActivity = new Intent(MyLocationsActivity.this, MyLocationDetailActivity.class);
                // The place is read from the "home" key and sent serialized, so changes made on
                // the detail screen reach this screen only through the preferences, which fillData
                // reloads on return.
                MyLocation loc = new MyLocation("home", MyLocationsActivity.this.getSharedPreferences("MyLocations", MODE_PRIVATE));
                myLocationDetailActivity.putExtra("myLocation", loc);
                myLocationDetailActivity.putExtra("addressIdentier", getResources().getString(R.string.home));
                MyLocationsActivity.this.startActivityForResult(myLocationDetailActivity, 111);
            }

            @Override
            public void onAddLocation() {
                Intent searchActivity = new Intent(MyLocationsActivity.this, SearchActivity.class);
                searchActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The search screen gets the login state under "maintosearch" and is flagged as
                // picking a destination address.
                searchActivity.putExtra("maintosearch", Settings.getInstance(getApplicationContext()).getLoginActive());
                searchActivity.putExtra("myLocationInsertLat", latitude);
                searchActivity.putExtra("myLocationInsertLon", longitude);
                searchActivity.putExtra("is_destination_address", true);
                MyLocationsActivity.this.startActivityForResult(searchActivity, 6);
            }
        });

        adapterWork = new MyLocationAdapter(this, myLocationWork, MyLocationAdapter.MyLocationEnum.Work, new MyLocationAdapter.IMyLocationsAdapter() {
            @Override
            public void onEditLocation() {
                Intent myLocationDetailActivity = new Intent(MyLocationsActivity.this, MyLocationDetailActivity.class);
                MyLocation loc = new MyLocation("work", MyLocationsActivity.this.getSharedPreferences("MyLocations", MODE_PRIVATE));
                myLocationDetailActivity.putExtra("myLocation", loc);
                myLocationDetailActivity.putExtra("addressIdentier", getResources().getString(R.string.work));
                MyLocationsActivity.this.startActivityForResult(myLocationDetailActivity, 333);
            }

            @Override
            public void onAddLocation() {
                Intent searchActivity = new Intent(MyLocationsActivity.this, SearchActivity.class);
                searchActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                searchActivity.putExtra("maintosearch", Settings.getInstance(getApplicationContext()).getLoginActive());
                searchActivity.putExtra("myLocationInsertLat", latitude);
                searchActivity.putExtra("myLocationInsertLon", longitude);
                searchActivity.putExtra("is_destination_address", true);
                MyLocationsActivity.this.startActivityForResult(searchActivity, 666);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        setResult(RESULT_OK);
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            final String PREFS_NAME = "MyLocations";
            SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

            MyLocation myLocation = null;
            switch (requestCode) {
                case 333:
                case 111:
                    // Both adapters are refilled because the detail screen may have moved or
                    // cleared the place.
                    adapterWork.fillData();
                    adapterHome.fillData();
                    // Delete returns RESULT_OK with no data, so only a result carrying the "book"
                    // extra reaches the booking branch.
                    if (data != null)
                    {
                        Bundle bundle = data.getExtras();
                        boolean book = bundle.getBoolean("book");
                        if (book) {
                            // ako je pritisnuto booking dugme
                            MainActivity.bookATaxiToHome = requestCode == 111;
                            // Exactly one flag ends up true: request 111 books to home and 333 to
                            // work.
                            MainActivity.bookATaxiToWork = requestCode == 333;

                            this.setResult(RESULT_OK);
                            finish();
                        }
                    }
                    break;
                // Search results for home (6) and work (666) only pick the key here; saving
                // happens after the switch.
                case 6:
                    myLocation = new MyLocation("home", sharedPreferences);
                    break;
                case 666:
                    myLocation = new MyLocation("work", sharedPreferences);
                    break;
                default:
                    break;
            }
            if (myLocation != null) {
                // This assumes the search screen returned an Intent with "searchterm", "searchLat"
                // and "searchLon"; the doubles are narrowed to float to fit MyLocation.
                Bundle bundle = data.getExtras();
                myLocation.Address = bundle.getString("searchterm");
                myLocation.Latitude = (float) bundle.getDouble("searchLat");
                myLocation.Longitude = (float) bundle.getDouble("searchLon");
                myLocation.Count = 0;
                myLocation.save(sharedPreferences);
                adapterWork.fillData();
                adapterHome.fillData();
            }
        }

        // The detail screen returns RESULT_CANCELED when left through the up button, yet it may
        // already have saved new lookups, so the lists are refilled here too.
        if (resultCode == RESULT_CANCELED) {
            if (requestCode == 111 || requestCode == 333) {
                adapterWork.fillData();
                adapterHome.fillData();
            }
        }
    }
}
