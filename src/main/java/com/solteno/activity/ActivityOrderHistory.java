package com.solteno.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.solteno.SendMessageTask;
import com.solteno.AppUserOrderHistoryItem;
import com.solteno.Settings;
import com.solteno.dialogs.FeedbackDialog;
import com.solteno.dialogs.LoadingDialog;
import com.solteno.itemadapter.HistoryAdapter;
import com.solteno.requests.GetOrderHistory;
import com.solteno.requests.TaxiMessage;
import com.solteno.responses.TaxiMessageResponse;
import com.solteno.ui.CustomActionBar;
import com.solteno.util.AppSettings;
import com.netinformatika.netcab.R;

/**
 * Lists past orders. The list is requested again on every resume, so coming back to the screen
 * refreshes it.
 */
public class ActivityOrderHistory extends ActivityConnected implements SendMessageTask.OnTaxiServiceResponseListener {

    private LinearLayout ll_view;
    private ListView lv_items = null;
    LoadingDialog loadingDialog = new LoadingDialog(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_history);

        Toolbar toolbar = findViewById(R.id.toolbar);
        new CustomActionBar(this,toolbar).build(true);

        setTitle(R.string.order_history);

        this.ll_view = findViewById(R.id.ll_view);
        this.lv_items = findViewById(R.id.lst_history_items);
        // A tapped order opens its payment receipt.
        lv_items.setOnItemClickListener((parent, view, position, id) -> {
            AppUserOrderHistoryItem item = (AppUserOrderHistoryItem) parent.getItemAtPosition(position);
            startActivity(new Intent(this, ActivityPaymentReceiptWebView.class).putExtra("TARGET_ID", String.valueOf(item.IdTarget)));
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.order_history_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_feedback) {
            new FeedbackDialog(this).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume(){
        super.onResume();

        // The overlay is shown before the request, and onResponse hides it on any reply.
        loadingDialog.showLoading("",ll_view);

        getOrderHistory();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }


    private void getOrderHistory(){

        Settings settings = Settings.getInstance(this);

        String email = settings.getEmail();
        String password = settings.getPassword();

        // In ekstra mode the request goes to the intermediate host over https; otherwise it uses
        // SendMessageTask's default endpoint.
        SendMessageTask sendMessageTask = AppSettings.getEnableEkstraMode() ? new SendMessageTask(this, getApplicationContext(), "https://" + AppSettings.getEkstraIntermediateWcfHost(), false) : new SendMessageTask(this, getApplicationContext());
        GetOrderHistory getOrderHistory = new GetOrderHistory();
        String phoneNumber = settings.getMobile();
        String authenticationID = settings.getAuthenticatedUserId();
        // Email, password, phone and authenticated user id all come from Settings and are sent as
        // stored, even if empty.
        getOrderHistory.setEmail(email).setPassword(password).setPhoneNumber(phoneNumber).setAuthenticationID(authenticationID);
        sendMessageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getOrderHistory);

    }

    @Override
    public void onResponse(TaxiMessage taxiMessage, TaxiMessageResponse taxiMessageResponse) {
        // The overlay is hidden for every reply, before its type is checked.
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
        }

        if ( taxiMessageResponse instanceof GetOrderHistory){

            Log.d("GetOrderHistory", ":::"+taxiMessageResponse.getResponse());
            GetOrderHistory orderHistory = ((GetOrderHistory)taxiMessageResponse);

            // A null array leaves the previous adapter, if any, in place.
            if ( orderHistory.OrderHistoryArray != null){
                HistoryAdapter orderListAdapter = new HistoryAdapter(this, orderHistory.OrderHistoryArray);
                lv_items.setAdapter(orderListAdapter);
            }

        }

    }
}
