/*
 * Lists the user's active vouchers and lets the user add a voucher code, both through
 * SendMessageTask requests whose results are handled in onResponse. onCreate must run initView
 * before building the click handler, since VoucherClickEvent binds to TxtVoucher at once, and
 * voucherDialog must exist before that handler is used. voucherList is refilled in place from list
 * responses and the adapter is then refreshed. Whenever response code 5 arrives, the voucherId
 * entry in the "Voucher" SharedPreferences is set to 0.
 */
package com.solteno.activity.voucher;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.solteno.ConnectionDetector;
import com.solteno.SendMessageTask;
import com.solteno.Settings;
import com.solteno.activity.voucher.adapter.ActiveVoucherAdapter;
import com.solteno.dialogs.HapticDialog;
import com.solteno.dialogs.VoucherDialog;
import com.solteno.model.Voucher;
import com.solteno.requests.ActiveVoucherRequest;
import com.solteno.requests.AddVoucherRequest;
import com.solteno.requests.GetActivatedVoucherRequestData;
import com.solteno.requests.GetAddVoucherRequestData;
import com.solteno.requests.TaxiMessage;
import com.solteno.responses.ActiveVoucherResponse;
import com.solteno.responses.TaxiMessageResponse;
import com.solteno.util.KeyBoard;
import com.netinformatika.netcab.R;

import java.util.ArrayList;

public class VoucherActivity extends VoucherView implements SendMessageTask.OnTaxiServiceResponseListener {
    ArrayList<Voucher> voucherList = new ArrayList<>();
    VoucherClickEvent voucherClickEvent;
    ActiveVoucherAdapter activeVoucherAdapter;
    VoucherDialog voucherDialog;
    HapticDialog hapticDialog;
    private Settings settings;
    /**
     * Separates the two meanings of response code 5. While false, code 5 to the list request means
     * no vouchers exist. Once true, or for an added code, it means the code was rejected.
     */
    private boolean voucherListAnswered;
    SharedPreferences sharedPreferences;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voucher_layout);
        setTitle(R.string.Add_Voucher);
        initView();
        settings = Settings.getInstance(this);
        voucherDialog = new VoucherDialog(this);
        voucherClickEvent = new VoucherClickEvent(this);
        hapticDialog = new HapticDialog(this);
        sharedPreferences = getSharedPreferences("Voucher", MODE_PRIVATE);
        // Without a connection only the error dialog is shown, but the adapter is still attached,
        // so the list starts empty.
        Boolean isInternetPresent = new ConnectionDetector(getApplicationContext()).isConnectingToInternet(); // true or false

        if (isInternetPresent) {
            getActiveVoucher();
        } else {
            showAlertDialog(getResources().getString(R.string.dialog_connectivity_error_title), getResources().getString(R.string.dialog_connectivity_error));
        }
        setAdapter();
    }

    private void setAdapter() {

        // Tapping a row makes that voucher's id the default through Voucher.setDefaultVoucherId.
        activeVoucherAdapter = new ActiveVoucherAdapter(this, voucherList, (view, position) -> {
           Voucher.setDefaultVoucherId(this, voucherList.get(position).getId());
        });
        rvActiveVoucher.setLayoutManager(new LinearLayoutManager(this));
        rvActiveVoucher.setAdapter(activeVoucherAdapter);
    }



    private void getActiveVoucher() {
        progressIndicator.show();
        SendMessageTask sendMessageTask = new SendMessageTask(this,this);
        GetActivatedVoucherRequestData getActivatedVoucherRequestData = new GetActivatedVoucherRequestData();
        getActivatedVoucherRequestData.setAppUserId(settings.getIdAppUser());
        getActivatedVoucherRequestData.setPhoneNumber(settings.getMobile());
        ActiveVoucherRequest activeVoucherRequest = new ActiveVoucherRequest();
        activeVoucherRequest.setGetActivatedVoucherRequestData(getActivatedVoucherRequestData);
        // The thread pool executor lets this request run alongside other AsyncTasks instead of
        // waiting in the default serial queue.
        sendMessageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activeVoucherRequest);

    }

    public void addVoucher(){
        progressIndicator.show();
        SendMessageTask sendMessageTask = new SendMessageTask(this,this);
        GetAddVoucherRequestData requestData = new GetAddVoucherRequestData();
        requestData.setAppUserId(settings.getIdAppUser());
        requestData.setPhoneNumber(settings.getMobile());
        // Reads the code straight from the dialog's field, so it must be called while that text is
        // still set; VoucherClickEvent calls it before dismissing and only for non-empty text.
        requestData.setVoucherCode(voucherDialog.EtVoucherCode.getText().toString());
        AddVoucherRequest addVoucherRequest = new AddVoucherRequest();
        addVoucherRequest.setAddVoucherRequestData(requestData);
        sendMessageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, addVoucherRequest);

    }

    @Override
    public void onResponse(TaxiMessage request, TaxiMessageResponse result) {
        // Hidden before any branch, so every response code, including those no branch below
        // handles, ends the progress display.
        progressIndicator.hide();
        if (result.getResponse() == TaxiMessageResponse.RESPONSE_OK) {
            // On success only a list response changes the screen; a successful add response does
            // nothing more here.
            if (result instanceof ActiveVoucherResponse) {
                // Cleared first so that a repeated load doesn't duplicate entries; if vouchers is
                // null, the list stays empty and the views are left as they were.
                voucherList.clear();
                ActiveVoucherResponse activeVoucherResponse = (ActiveVoucherResponse) result;
                if (activeVoucherResponse.vouchers != null) {
                    voucherList.addAll(activeVoucherResponse.vouchers);
                    showVoucher();
                }
            }

        } else if (result.getResponse() == ActiveVoucherResponse.NO_VOUCHER) {
            // Example: the first list request answered with code 5 takes this branch and shows the
            // empty state, while a code 5 answer to an AddVoucherRequest skips it and shows the
            // invalid-voucher alert.
            if (!voucherListAnswered && request instanceof ActiveVoucherRequest) {
                Log.d("Voucher_Response", ":::No Voucher Available");
                voucherListAnswered = true;
                // Clears any stored default voucher id, as the else branch also does.
                sharedPreferences.edit().putInt("voucherId", 0).apply();
                txtActiveVoucher.setVisibility(View.GONE);
                rvActiveVoucher.setVisibility(View.GONE);
                noVoucher.setVisibility(View.VISIBLE);
            } else {
                Log.d("Voucher_Response", ":::Voucher Invalid");
                sharedPreferences.edit().putInt("voucherId", 0).apply();
                // The title uses the app_name string from the Firebase UI auth library's
                // resources.
                showAlertDialog(getString(com.firebase.ui.auth.R.string.app_name), getString(R.string.invalid_voucher));
            }
        }

    }

    private void showVoucher() {
        // Marks the list as answered before the views switch from the empty state to the list.
        voucherListAnswered = true;
        txtActiveVoucher.setVisibility(View.VISIBLE);
        rvActiveVoucher.setVisibility(View.VISIBLE);
        noVoucher.setVisibility(View.GONE);
        // Relies on setAdapter having run, since activeVoucherAdapter is assigned only there.
        activeVoucherAdapter.notifyDataSetChanged();
    }

    /***
     * Function to display simple Alert Dialog
     * @param title - alert dialog title
     * @param message - alert message
     **/
    public void showAlertDialog(String title, String message) {
        // The Close button's callback is empty and the type is DoNothing, so the dialog only
        // closes.
        hapticDialog.showHapticDialog(title, message, HapticDialog.HapticDialogButtonType.Close, (response, dialogType, data) -> {

        }, HapticDialog.HapticDialogType.DoNothing);

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Hides any keyboard left open by the voucher dialog before the activity finishes.
        KeyBoard.hideKeyboard(this);
        finish();
        return super.onSupportNavigateUp();
    }
}
