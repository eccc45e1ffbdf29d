/*
 * Sends a payment request for the code the user types and reports the outcome in a dialog. The
 * button handler builds a PayWithTaxiBlok request from the typed id and the stored email, password
 * and user id, then runs SendMessageTask on the thread pool. The task calls back onResponse, which
 * shows the success or failure dialog based on PayWithTaxiBlokResponse. The activity is also the
 * dialog listener, but its handler is empty, so closing either dialog leaves the screen open.
 */
package com.solteno.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.solteno.SendMessageTask;
import com.solteno.Settings;
import com.solteno.dialogs.HapticDialog;
import com.solteno.requests.PayWithTaxiBlok;
import com.solteno.requests.TaxiMessage;
import com.solteno.responses.PayWithTaxiBlokResponse;
import com.solteno.responses.TaxiMessageResponse;
import com.solteno.ui.CustomActionBar;
import com.netinformatika.netcab.R;

public class PayWithTaxiBlokActivity extends ActivityConnected implements SendMessageTask.OnTaxiServiceResponseListener, HapticDialog.HapticDialogResultListener{
    EditText etIdTarget;
    Button submitCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_with_taxi_blok);

        Toolbar toolbar = findViewById(R.id.toolbar);
        new CustomActionBar(this, toolbar).build(true);

        final Settings settings = Settings.getInstance(this);
        etIdTarget = findViewById(R.id.pay_code);
        submitCode = findViewById(R.id.submit_payment_code);
        submitCode.setOnClickListener(view -> {
            // At least two characters are required, so an empty field or a single character sends
            // nothing; the text is parsed as an int, so it has to be digits within int range.
            if (etIdTarget.length() > 1){
                SendMessageTask task = new SendMessageTask(this, getApplicationContext());
                PayWithTaxiBlok request = new PayWithTaxiBlok();
                request.setIdTarget(Integer.parseInt(etIdTarget.getText().toString()))
                        .setEmail(settings.getEmail())
                        .setPassword(settings.getPassword())
                        .setAppUserId(settings.getIdAppUser());

                // The thread pool executor lets this task run alongside other AsyncTasks instead
                // of waiting in the default serial queue.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onResponse(TaxiMessage msg, TaxiMessageResponse response) {
        // Responses of any other type are ignored.
        if (response instanceof PayWithTaxiBlokResponse){
            if (((PayWithTaxiBlokResponse) response).getPaymentSuccessful()){
                new HapticDialog(this).showHapticDialog(getResources().getString(R.string.dialog__taxi_blok_payment_successful_title),
                        getResources().getString(R.string.dialog__taxi_blok_payment_successful_message),
                        HapticDialog.HapticDialogButtonType.Close,
                        this,
                        HapticDialog.HapticDialogType.PayWithTaxiBlok);
            } else {
                new HapticDialog(this).showHapticDialog(getResources().getString(R.string.dialog__taxi_blok_payment_unsuccessful_title),
                        getResources().getString(R.string.dialog__taxi_blok_payment_unsuccessful_message),
                        HapticDialog.HapticDialogButtonType.Close,
                        this,
                        HapticDialog.HapticDialogType.PayWithTaxiBlok);
            }
        }
    }

    @Override
    public void onButtonPressed(HapticDialog.HapticDialogResponse response, HapticDialog.HapticDialogType dialogType, Object data) {

    }
}
