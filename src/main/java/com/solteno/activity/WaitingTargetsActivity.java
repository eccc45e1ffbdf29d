/*
 * Lists the waiting targets for the stored account and reloads them on pull-to-refresh or when a
 * "NEW_WAITING_TARGET" ordered broadcast arrives. getWaitingTargets sends a GetWaitingTargets
 * request with the saved credentials on the thread pool. onResponse stops the refresh spinner and
 * installs a new adapter when the reply holds an array. The receiver is registered in onCreate and
 * onResume and removed in onPause.
 */
package com.solteno.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solteno.SendMessageTask;
import com.solteno.Settings;
import com.solteno.dialogs.LoadingDialog;
import com.solteno.itemadapter.WaitingTargetsAdapter;
import com.solteno.requests.GetWaitingTargets;
import com.solteno.requests.TaxiMessage;
import com.solteno.responses.TaxiMessageResponse;
import com.solteno.ui.CustomActionBar;
import com.netinformatika.netcab.R;

public class WaitingTargetsActivity extends ActivityConnected implements SendMessageTask.OnTaxiServiceResponseListener {

    /**
     * Aborting the ordered broadcast keeps receivers of lower priority from getting it, and the
     * result code signals that this screen took it.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            this.abortBroadcast();
            // Tells MyFirebaseMessagingService that a screen took the message.
            setResultCode(RESULT_OK);
            getWaitingTargets();
            swipeRefreshLayout.setRefreshing(true);
        }
    };

    private IntentFilter mFilter  = new IntentFilter("NEW_WAITING_TARGET");


    private RecyclerView recyclerView;
    private WaitingTargetsAdapter mWaitingTargetsAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    LoadingDialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A high priority places this receiver early in the ordered broadcast, so its abort takes
        // effect before other receivers run.
        mFilter.setPriority(1000);

        // Not exported, so other apps cannot send this broadcast to it.
        ContextCompat.registerReceiver(this, mReceiver, mFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        setContentView(R.layout.activity_waiting_targets);
        swipeRefreshLayout = findViewById(R.id.waiting_targets_swipe_to_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this::getWaitingTargets);
        // The spinner is shown before the first request so it covers the initial load; onResponse
        // turns it off.
        swipeRefreshLayout.setRefreshing(true);
        Toolbar toolbar = findViewById(R.id.toolbar);
        new CustomActionBar(this, toolbar).build(true);
        recyclerView = findViewById(R.id.rvWaitingTargets);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        getWaitingTargets();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // While paused nothing here consumes the broadcast, so it goes on to other receivers.
        unregisterReceiver(mReceiver);
    }
    @Override
    protected void onResume() {
        super.onResume();
        ContextCompat.registerReceiver(this, mReceiver, mFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * The spinner is stopped for every reply, including null or failed ones. The adapter is
     * replaced only when WaitingTargetsArray is non-null; otherwise the previous list stays on
     * screen.
     */
    @Override
    public void onResponse(TaxiMessage taxiMessage, TaxiMessageResponse response) {
        if (swipeRefreshLayout.isRefreshing())
        {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (response instanceof GetWaitingTargets)
        {
            GetWaitingTargets result = (GetWaitingTargets)response;
            if (result.WaitingTargetsArray != null)
            {
                mWaitingTargetsAdapter = new WaitingTargetsAdapter(this, result.WaitingTargetsArray, recyclerView);
                recyclerView.setAdapter(mWaitingTargetsAdapter);
            }
        }
    }

    /**
     * Credentials are read from Settings on every call, so a changed account takes effect on the
     * next refresh.
     */
    private void getWaitingTargets() {
        Settings settings = Settings.getInstance(this);
        SendMessageTask getWaitingTargetsTask = new SendMessageTask(this, getApplicationContext());
        GetWaitingTargets getWaitingTargetsRequest = new GetWaitingTargets();
        getWaitingTargetsRequest.setEmail(settings.getEmail());
        getWaitingTargetsRequest.setPassword(settings.getPassword());
        getWaitingTargetsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getWaitingTargetsRequest);
    }
}
