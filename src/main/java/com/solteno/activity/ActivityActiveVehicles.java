/*
 * Shows a list of active vehicles and refreshes it by polling a server on the main-thread Handler
 * every 15 seconds while the screen is resumed. Each poll builds a GetActiveVehiclesRequest from
 * the stored email and password and sends it through a SendMessageTask on the thread pool. The
 * response comes back through onResponse, which creates the adapter on the first reply and feeds
 * later replies into it. Tapping a row opens an ActionDialog whose three choices each start
 * another screen with the row's vehicle and driver data.
 */
package com.solteno.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.solteno.SendMessageTask;
import com.solteno.Settings;
import com.solteno.dialogs.ActionDialog;
import com.solteno.dialogs.IAction;
import com.solteno.itemadapter.ActiveVehicleAdapter;
import com.solteno.requests.GetActiveVehiclesRequest;
import com.solteno.requests.TaxiMessage;
import com.solteno.responses.GetActiveVehiclesResponse;
import com.solteno.responses.TaxiMessageResponse;
import com.solteno.ui.CustomActionBar;
import com.netinformatika.netcab.R;

/**
 * Registers itself as the listener passed to each SendMessageTask, so every server reply arrives
 * in onResponse.
 */
public class ActivityActiveVehicles extends ActivityConnected implements SendMessageTask.OnTaxiServiceResponseListener {

    private static String TAG = "ActivityActiveVehicles";

    private ListView lvActiveVehicles;
    private ActiveVehicleAdapter activeVehicleAdapter;

    /**
     * Checked by each polling runnable before it runs, so a loop stops rescheduling itself once
     * onPause or onDestroy clears the flag.
     */
    private boolean shouldBeRefreshing = true;
    private Handler viewUpdateHandler;
    /**
     * Delay in milliseconds between polls, so 15000 gives one request every 15 seconds.
     */
    private int viewUpdateTime = 15000;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        shouldBeRefreshing = false;

        // Passing null removes every pending runnable and message on this handler, ending the
        // polling loop.
        viewUpdateHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        shouldBeRefreshing = false;

        viewUpdateHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        shouldBeRefreshing = true;

        // The first poll runs after 1 ms, then the runnable reposts itself through this every
        // viewUpdateTime milliseconds.
        viewUpdateHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (shouldBeRefreshing) {
                    Log.d(TAG, "refreshing");
                    getActiveVehicles();
                    viewUpdateHandler.postDelayed(this, viewUpdateTime);
                }
            }
        }, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_admin_active_vehicles);

        Toolbar toolbar = findViewById(R.id.toolbar);
        new CustomActionBar(this, toolbar).build(true);

        lvActiveVehicles = findViewById(R.id.lvActiveVehicles);

        // A Handler built with no Looper argument uses the calling thread's Looper, here the main
        // thread, so polls start on the UI thread.
        viewUpdateHandler = new Handler();
        viewUpdateHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (shouldBeRefreshing) {
                    getActiveVehicles();
                    viewUpdateHandler.postDelayed(this, viewUpdateTime);
                }
            }
        }, 1);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    private void getActiveVehicles() {

        SendMessageTask sendMessageTask = new SendMessageTask(this, getApplicationContext());

        GetActiveVehiclesRequest getActiveVehiclesRequest = new GetActiveVehiclesRequest();

        Settings settings = Settings.getInstance(getApplicationContext());
        // Returns without sending when either credential is null or empty; the loop keeps running,
        // so a later poll sends once both are stored.
        if (settings.getEmail() == null || settings.getEmail().length() <= 0
                || settings.getPassword() == null || settings.getPassword().length() <= 0) {
            return;
        }

        getActiveVehiclesRequest.Email = settings.getEmail();
        getActiveVehiclesRequest.Password = settings.getPassword();

        // THREAD_POOL_EXECUTOR lets requests run in parallel instead of queuing on AsyncTask's
        // default serial executor.
        sendMessageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getActiveVehiclesRequest);
    }

    @Override
    public void onResponse(TaxiMessage request, TaxiMessageResponse response) {
        if (response instanceof GetActiveVehiclesResponse) {
            // The adapter is built once, from the first reply's list; its click callback supplies
            // the vehicle id, vehicle number, driver name and driver id of the tapped row.
            if (activeVehicleAdapter == null) {
                activeVehicleAdapter = new ActiveVehicleAdapter(getApplicationContext(),
                        ((GetActiveVehiclesResponse) response).ActiveVehicleList, (idVehicle, vehicleNumber, driverName, idDriver) -> {
                    new ActionDialog(this, driverName).show(new IAction() {
                        @Override
                        public void onStatisticsClicked() {
                            // Each of the three actions passes the same four extras under the same
                            // keys and uses request code 1.
                            Intent intent = new Intent(ActivityActiveVehicles.this, ActivityVehicleDetails.class);
                            intent.putExtra("idVehicle", idVehicle);
                            intent.putExtra("vehicleNumber", vehicleNumber);
                            intent.putExtra("driverName", driverName);
                            intent.putExtra("idDriver", idDriver);
                            startActivityForResult(intent, 1);
                        }

                        @Override
                        public void onMessagingClicked() {
                            Intent intent = new Intent(ActivityActiveVehicles.this, ActivityMessagingDetails.class);
                            intent.putExtra("idVehicle", idVehicle);
                            intent.putExtra("vehicleNumber", vehicleNumber);
                            intent.putExtra("driverName", driverName);
                            intent.putExtra("idDriver", idDriver);
                            startActivityForResult(intent, 1);
                        }

                        @Override
                        public void onBlockClicked() {
                            Intent intent = new Intent(ActivityActiveVehicles.this, BlockDriverActivity.class);
                            intent.putExtra("idVehicle", idVehicle);
                            intent.putExtra("vehicleNumber", vehicleNumber);
                            intent.putExtra("driverName", driverName);
                            intent.putExtra("idDriver", idDriver);
                            startActivityForResult(intent, 1);
                        }
                    });
                });
            }
            // On the first reply the list has no adapter, so the new adapter is attached with its
            // initial items; every later reply passes its list to updateItems on the existing
            // adapter.
            if (lvActiveVehicles.getAdapter() == null) {
                lvActiveVehicles.setAdapter(activeVehicleAdapter);
            } else {
                activeVehicleAdapter.updateItems(((GetActiveVehiclesResponse) response).ActiveVehicleList);
            }
        }
    }
}
