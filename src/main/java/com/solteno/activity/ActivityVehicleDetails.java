/*
 * Shows one driver's shift statistics or active rides in two switchable panes and keeps the
 * visible pane fresh by polling the server. The two tab buttons set selectedTabIndex and toggle
 * which view is visible, and a Handler-driven runnable reads that index on each pass to pick
 * getStatistics or getActiveRides. Each fetch builds a request carrying _idDriver and runs it on a
 * new SendMessageTask, but only when stored email and password are both non-empty. Results arrive
 * in onResponse, which picks its handling by the response's runtime type and fills either the list
 * adapter or the statistics text views. Polling stops in onPause and onDestroy and restarts in
 * onResume.
 */
package com.solteno.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.solteno.SendMessageTask;
import com.solteno.Settings;
import com.solteno.itemadapter.ActiveRidesAdapter;
import com.solteno.requests.GetActiveTargetsByDriverRequest;
import com.solteno.requests.GetDriverShiftStatisticRequest;
import com.solteno.requests.TaxiMessage;
import com.solteno.responses.GetActiveTargetsByVehicleResponse;
import com.solteno.responses.GetVehicleShiftStatisticResponse;
import com.solteno.responses.TaxiMessageResponse;
import com.solteno.ui.CustomActionBar;
import com.netinformatika.netcab.R;

public class ActivityVehicleDetails extends ActivityConnected implements SendMessageTask.OnTaxiServiceResponseListener {

    private String TAG = "ActivityVehicleDetails";

    /**
     * Posts the polling runnable; created in onCreate on the main thread, so every pass and every
     * view update it triggers runs on the UI thread.
     */
    private Handler viewUpdateHandler;
    /**
     * Checked by each runnable pass before it fetches or reposts, so clearing it also ends a pass
     * that is already executing.
     */
    private boolean shouldBeRefreshing = true;
    /**
     * Delay in milliseconds between polls, so the visible pane is refetched every 15 seconds.
     */
    private int viewUpdateTime = 15000;

    private ListView lvActiveRides;
    private ScrollView svStatistics;

    private Button btnActiveRides;
    private Button btnStatistics;

    /**
     * 0 selects statistics and 1 selects active rides; the int default of 0 makes statistics the
     * first pane fetched.
     */
    private int selectedTabIndex;
    /**
     * Created lazily from the first rides response and then reused for later updates.
     */
    private ActiveRidesAdapter activeRidesAdapter;

    /**
     * Filled from the launching intent's extras; they keep their defaults of 0 or null when no
     * extras are present, and only _idDriver is sent with requests.
     */
    private int _idVehicle;
    private int _idDriver;
    private String _driverName;
    private int _vehicleNumber;

    private TextView tvTaximeterStartKm;
    private TextView tvTaximeterEndKm;
    private TextView tvTaximeterDifferenceKm;
    private TextView tvTotalDistanceTravelled;
    private TextView tvTotalDistanceTravelledFree;
    private TextView tvTotalDistanceTravelledTaken;
    private TextView tvDoneJobs;
    private TextView tvDispatchedJobs;
    private TextView tvStreetPickups;
    private TextView tvAuctions;
    private TextView tvRefusedJobs;
    private TextView tvCancelledJobs;
    private TextView tvMaxSpeed;
    private TextView tvLateJobs;
    private TextView tvTotalPaid;
    private TextView tvPurchaseOrders;
    private TextView tvTotalPurchaseOrder;
    private TextView tvTotal;
    private TextView tvPricePerKmGps;
    private TextView tvPricePerKmTaximeter;

    private TextView tvVehicleNumber;
    private TextView tvDriverName;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        shouldBeRefreshing = false;

        // Drops every pending pass so nothing fetches after the activity is gone.
        viewUpdateHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops polling while the screen is not in the foreground;
        // removeCallbacksAndMessages(null) clears every queued pass.
        shouldBeRefreshing = false;
        viewUpdateHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set back to true before posting, otherwise the new pass would fail its own check and the
        // loop would never start.
        shouldBeRefreshing = true;

        // A 1 ms delay fetches the current pane almost at once on resume, then the pass reposts
        // itself every viewUpdateTime ms.
        viewUpdateHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (shouldBeRefreshing) {
                    Log.d(TAG, "refreshing");
                    // An index other than 0 or 1 fetches nothing, but the pass still reposts.
                    switch (selectedTabIndex) {
                        case 0:
                            getStatistics();
                            break;
                        case 1:
                            getActiveRides();
                            break;
                    }

                    // Self-repost keeps the loop alive only while the flag stays true.
                    viewUpdateHandler.postDelayed(this, viewUpdateTime);
                }
            }
        }, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_vehicle_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        new CustomActionBar(this, toolbar).build(true);

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            _idVehicle = intent.getExtras().getInt("idVehicle");
            _vehicleNumber = intent.getExtras().getInt("vehicleNumber");
            _driverName = intent.getExtras().getString("driverName");
            _idDriver = intent.getExtras().getInt("idDriver");
        }

        lvActiveRides = findViewById(R.id.lvActiveRides);
        svStatistics = findViewById(R.id.svStatistics);

        btnStatistics = findViewById(R.id.btnStatistics);
        btnActiveRides = findViewById(R.id.btnActiveRides);

        tvTaximeterStartKm = findViewById(R.id.tvTaximeterStartKm);
        tvTaximeterEndKm = findViewById(R.id.tvTaximeterEndKm);
        tvTaximeterDifferenceKm = findViewById(R.id.tvTaximeterDifferenceKm);

        tvTotalDistanceTravelled = findViewById(R.id.tvTotalDistanceTravelled);
        tvTotalDistanceTravelledFree = findViewById(R.id.tvTotalDistanceTravelledFree);
        tvTotalDistanceTravelledTaken = findViewById(R.id.tvTotalDistanceTravelledTaken);
        tvDoneJobs = findViewById(R.id.tvDoneJobs);
        tvDispatchedJobs = findViewById(R.id.tvDispatchedJobs);
        tvStreetPickups = findViewById(R.id.tvStreetPickups);
        tvAuctions = findViewById(R.id.tvAuctions);
        tvRefusedJobs = findViewById(R.id.tvRefusedJobs);
        tvCancelledJobs = findViewById(R.id.tvCancelledJobs);
        tvMaxSpeed = findViewById(R.id.tvMaxSpeed);
        tvLateJobs = findViewById(R.id.tvLateJobs);

        tvTotalPaid = findViewById(R.id.tvTotalPaid);
        tvPurchaseOrders = findViewById(R.id.tvPurchaseOrders);
        tvTotalPurchaseOrder = findViewById(R.id.tvTotalPurchaseOrder);
        tvTotal = findViewById(R.id.tvTotal);
        tvPricePerKmGps = findViewById(R.id.tvPricePerKmGps);
        tvPricePerKmTaximeter = findViewById(R.id.tvPricePerKmTaximeter);

        tvVehicleNumber = findViewById(R.id.tvVehicleNumber);
        tvDriverName = findViewById(R.id.tvDriverName);

        // The no-argument Handler binds to the current thread's looper, which here is the main
        // thread.
        viewUpdateHandler = new Handler();
        // Starts the first polling loop 1 ms after creation, before the user picks a tab.
        viewUpdateHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (shouldBeRefreshing) {
                    switch (selectedTabIndex) {
                        case 0:
                            getStatistics();
                            break;
                        case 1:
                            getActiveRides();
                            break;
                    }

                    viewUpdateHandler.postDelayed(this, viewUpdateTime);
                }
            }
        }, 1);

        // Updating the index makes later polls follow this pane, and the direct fetch fills it at
        // once instead of waiting up to 15 seconds.
        btnActiveRides.setOnClickListener(view -> {
            selectedTabIndex = 1;
            lvActiveRides.setVisibility(View.VISIBLE);
            svStatistics.setVisibility(View.GONE);

            getActiveRides();
        });

        btnStatistics.setOnClickListener(view -> {
            selectedTabIndex = 0;
            lvActiveRides.setVisibility(View.GONE);
            svStatistics.setVisibility(View.VISIBLE);

            getStatistics();
        });

        // String.valueOf is needed because setText(int) would treat the number as a string
        // resource id.
        tvVehicleNumber.setText(String.valueOf(_vehicleNumber));
        tvDriverName.setText(_driverName);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    private void getActiveRides() {
        // A new task is built per fetch because an AsyncTask instance can be executed only once;
        // the activity is passed as the response listener.
        SendMessageTask sendMessageTask = new SendMessageTask(this, this.getApplicationContext());
        GetActiveTargetsByDriverRequest request = new GetActiveTargetsByDriverRequest();

        Settings settings = Settings.getInstance(this.getApplicationContext());
        // Without stored credentials nothing is sent and the pane keeps its previous values.
        if (settings.getEmail() != null && settings.getEmail().length() > 0 && settings.getPassword() != null && settings.getPassword().length() > 0) {
            request.IdDriver = _idDriver;
            // The thread pool executor lets this request run alongside other tasks instead of
            // waiting in the default serial queue.
            sendMessageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        }
    }

    private void getStatistics() {
        SendMessageTask sendMessageTask = new SendMessageTask(this, this.getApplicationContext());
        GetDriverShiftStatisticRequest request = new GetDriverShiftStatisticRequest();

        Settings settings = Settings.getInstance(this.getApplicationContext());
        if (settings.getEmail() != null && settings.getEmail().length() > 0 && settings.getPassword() != null && settings.getPassword().length() > 0) {
            request.IdDriver = _idDriver;
            sendMessageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        }
    }

    @Override
    public void onResponse(TaxiMessage taxiMessage, TaxiMessageResponse result) {
        // Any other response type falls through both branches and is ignored.
        if (result instanceof GetActiveTargetsByVehicleResponse) {
            // The first rides response both creates the adapter and supplies its initial list.
            if (activeRidesAdapter == null) {
                activeRidesAdapter = new ActiveRidesAdapter(this, ((GetActiveTargetsByVehicleResponse) result).ActiveRideList);
            }

            // The first response attaches the adapter; later ones hand the new list to
            // updateItems.
            if (lvActiveRides.getAdapter() == null) {
                lvActiveRides.setAdapter(activeRidesAdapter);
            } else {
                activeRidesAdapter.updateItems(((GetActiveTargetsByVehicleResponse) result).ActiveRideList);
            }
        } else if (result instanceof GetVehicleShiftStatisticResponse) {
            GetVehicleShiftStatisticResponse res = (GetVehicleShiftStatisticResponse)result;

            if(svStatistics != null) {
                tvTaximeterStartKm.setText(String.valueOf(res.TaximeterStartKm));
                tvTaximeterEndKm.setText(String.valueOf(res.TaximeterEndKm));
                // Shift distance by taximeter, e.g. start 1000 and end 1120 gives 120.
                tvTaximeterDifferenceKm.setText(String.valueOf(res.TaximeterEndKm - res.TaximeterStartKm));
                tvTotalDistanceTravelled.setText(String.valueOf(res.TotalDistanceTravelled));
                // Free distance is total minus taken, e.g. 150 total and 120 taken gives 30.
                tvTotalDistanceTravelledFree.setText(String.valueOf(res.TotalDistanceTravelled - res.TakenDistanceTravelled));
                tvTotalDistanceTravelledTaken.setText(String.valueOf(res.TakenDistanceTravelled));
                tvDoneJobs.setText(String.valueOf(res.DoneJobsCount));
                tvDispatchedJobs.setText(String.valueOf(res.DispatchedJobsCount));
                tvStreetPickups.setText(String.valueOf(res.StreetPickupCount));
                tvAuctions.setText(String.valueOf(res.AuctionCount));
                tvRefusedJobs.setText(String.valueOf(res.RefusedJobCount));
                tvCancelledJobs.setText(String.valueOf(res.CancelledJobCount));
                tvMaxSpeed.setText(String.valueOf(res.MaxSpeed));
                tvLateJobs.setText(String.valueOf(res.LateJobsCount));
                tvTotalPaid.setText(String.valueOf(res.TotalPaid));
                tvPurchaseOrders.setText(String.valueOf(res.PurchaseOrderCount));
                tvTotalPurchaseOrder.setText(String.valueOf(res.TotalPurchaseOrder));
                // Grand total is paid plus purchase orders, e.g. 900 + 300 = 1200, the numerator
                // of both per-km prices below.
                tvTotal.setText(String.valueOf(res.TotalPaid + res.TotalPurchaseOrder));
                // Price per km is the total over taken distance (GPS) or over the taximeter
                // difference, e.g. 1200 / 120 = 10; with no distance yet it is 0.
                tvPricePerKmGps.setText(String.valueOf(res.TakenDistanceTravelled == 0 ? 0 : (res.TotalPaid + res.TotalPurchaseOrder) / res.TakenDistanceTravelled));
                tvPricePerKmTaximeter.setText(String.valueOf(res.TaximeterEndKm == res.TaximeterStartKm ? 0 : (res.TotalPaid + res.TotalPurchaseOrder) / (res.TaximeterEndKm - res.TaximeterStartKm)));
            }
        }

    }
}
