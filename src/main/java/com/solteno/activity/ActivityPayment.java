/*
 * Shows the fare breakdown of one ride and lets the user pay it. When extras are present, it
 * fetches the ride by IdTarget and, only after that answer arrives, the default tariff. It then
 * fills in the start fee, the price per kilometre, the hourly waiting price and the ride's
 * DriverFare as the total, which also becomes the amount to pay. The Pay button builds the payment
 * handler matching the default payment type in Settings and passes this activity as its callback,
 * so onPaid, onError and onCancel decide how the screen ends. The card button's label reflects the
 * saved card and is refreshed when the card screen returns.
 */
package com.solteno.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solteno.SendMessageTask;
import com.solteno.Settings;
import com.solteno.dialogs.LoadingDialog;
import com.solteno.model.CreditCardModel;
import com.solteno.payment.AllSecurePayment;
import com.solteno.payment.BrainTreePayment;
import com.solteno.payment.CashPayment;
import com.solteno.payment.PaymentClass;
import com.solteno.payment.PaymentInterface;
import com.solteno.requests.GetDefaultTariff;
import com.solteno.requests.GetTarget;
import com.solteno.requests.TaxiMessage;
import com.solteno.responses.TaxiMessageResponse;
import com.solteno.util.AppSettings;
import com.netinformatika.netcab.R;

import java.util.Locale;

public class ActivityPayment extends ActivityConnected implements PaymentInterface {

    private TextView tvKilometerPrice, tvStartRidePrice, tvWaitTimePrice, tvTotalRidePrice;
    private Button btnPay, btnSelectPaymentOption;

    private LoadingDialog loadingDialog;

    private String currency = "€";

    /**
     * Stays 0 until the tariff response arrives, so a payment started before then is for 0.
     */
    private double mPaymentAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        // Replaces the euro-sign default with the configured currency before any price is
        // formatted.
        currency = AppSettings.getDefaultCurrency();

        Bundle extras = getIntent().getExtras();

        tvStartRidePrice = findViewById(R.id.tvStartRidePrice);
        tvKilometerPrice = findViewById(R.id.tvKilometerPrice);
        tvWaitTimePrice = findViewById(R.id.tvWaitTimePrice);
        tvTotalRidePrice = findViewById(R.id.tvTotalRidePrice);
        btnPay = findViewById(R.id.btnPay);
        btnSelectPaymentOption = findViewById(R.id.btnSelectPaymentOption);

        setUpCreditCardButton(CreditCardModel.getInstance(this));

        // onActivityResult checks for request code 12 to refresh the card label.
        btnSelectPaymentOption.setOnClickListener(v -> startActivityForResult(new Intent(ActivityPayment.this, ActivityChangeCreditCard.class), 12));


        btnPay.setOnClickListener(v -> {
            PaymentInterface paymentInterface;
            // Any payment type other than the three listed falls back to cash.
            switch (Settings.getInstance(this).getDefaultPaymentType()) {

                case AllSecure:
                    paymentInterface = new AllSecurePayment(ActivityPayment.this);
                    break;
                case Cash:
                    paymentInterface = new CashPayment(ActivityPayment.this);
                    break;
                case BrainTree:
                    paymentInterface = new BrainTreePayment(ActivityPayment.this);
                    break;
                default:
                    paymentInterface = new CashPayment(ActivityPayment.this);
                    break;
            }
            paymentInterface.payAmount(mPaymentAmount);
        });

        if (extras != null) {
            int idTarget = extras.getInt("IdTarget");
            GetTarget getTarget = new GetTarget();
            getTarget.IdTarget = idTarget;
            // The two requests are chained: the tariff request is created and sent only from
            // inside the target callback, so both answers are available when the prices are shown.
            SendMessageTask sendMessageTask = new SendMessageTask((message, response) -> {
                if (response instanceof GetTarget) {
                    GetDefaultTariff getDefaultTariff = new GetDefaultTariff();
                    SendMessageTask sendMessageTaskTariff = new SendMessageTask((tariffMessage, tariffResponse) -> {
                        if (tariffResponse instanceof GetDefaultTariff) {
                            double startFee = ((GetDefaultTariff) tariffResponse).Tariff.startFee;
                            double priceKm = ((GetDefaultTariff) tariffResponse).Tariff.priceKm;
                            double waitTimeHour = ((GetDefaultTariff) tariffResponse).Tariff.waitTimeHour;
                            // The total comes from the ride, not from the tariff.
                            double totalSum = ((GetTarget) response).DriverFare;
                            mPaymentAmount = totalSum;

                            // Locale.UK fixes a dot as the decimal separator; for example,
                            // currency € and 12.5 give €12.50.
                            tvStartRidePrice.setText(String.format(Locale.UK, currency + "%.2f", startFee));
                            tvKilometerPrice.setText(String.format(Locale.UK, currency + "%.2f", priceKm));
                            tvWaitTimePrice.setText(String.format(Locale.UK, currency + "%.2f", waitTimeHour));
                            tvTotalRidePrice.setText(String.format(Locale.UK, currency + "%.2f", totalSum));
                        }
                        // Hidden whether or not the tariff answer is usable; the else branch below
                        // does the same when the ride answer is not.
                        loadingDialog.hideLoading();
                    }, ActivityPayment.this);
                    sendMessageTaskTariff.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getDefaultTariff);

                } else {
                    loadingDialog.hideLoading();
                }
            }, this);

            // The overlay is created only on this path, where a request is made.
            loadingDialog = new LoadingDialog(this);
            loadingDialog.showLoading("", findViewById(R.id.clPaymentActivity));
            sendMessageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getTarget);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshed for any result code, so the label also updates after the card screen is
        // cancelled.
        if (requestCode == 12) {
            setUpCreditCardButton(CreditCardModel.getInstance(this));
        }
    }

    private void setUpCreditCardButton(CreditCardModel creditCardModel) {
        // A saved card shows its model and transformed number in the edit text, and an empty card
        // number shows the set-card text.
        if (creditCardModel.getCardNumber().length() > 0)
            btnSelectPaymentOption.setText(String.format(Locale.UK, getString(R.string.payment_edit_card), creditCardModel.getCardModel(), creditCardModel.getTransformedCardNumber()));
        else
            btnSelectPaymentOption.setText(getString(R.string.payment_set_card));
    }

    @Override
    public void onPaid(PaymentClass.PaymentType paidType) {
        // Returns the launching Intent as the result data to the caller.
        setResult(RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void onError(String error) {
        // The screen stays open so the user can try again.
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCancel() {
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

    @Override
    public void payAmount(double amount) {

    }
}
