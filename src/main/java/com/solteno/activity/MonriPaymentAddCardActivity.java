/*
 * Validates the card fields, builds a pending MonriPaymentCardModel and sends it for tokenisation
 * while a loading dialog is shown. onResponse takes one of three paths: it stores the card, starts
 * 3-D Secure, or shows the decline dialog. The 3-D Secure path comes back through
 * onActivityResult, so pendingCard must survive between the request and that result.
 */
package com.solteno.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solteno.SendMessageTask;
import com.solteno.Settings;
import com.solteno.dialogs.HapticDialog;
import com.solteno.dialogs.LoadingDialog;
import com.solteno.model.MonriPaymentCardModel;
import com.solteno.requests.GenerateMonriPaymentCardPanTokenRequest;
import com.solteno.requests.TaxiMessage;
import com.solteno.responses.GenerateMonriPaymentCardPanTokenResponse;
import com.solteno.responses.TaxiMessageResponse;
import com.solteno.ui.CustomActionBar;
import com.netinformatika.netcab.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Adds a Monri payment card: the card is tokenised through the taxi service
 * (GenerateMonriPaymentCardPanToken), passing 3-D Secure in ActivityMonri3DSAuthentication when
 * the gateway asks for it. The tokenised card (without its full number) becomes the default card
 * in prefs "MonriPaymentCards" / "MonriPaymentCardsList" and the caller gets RESULT_OK. A declined
 * card is shown in a dialog and the screen stays open.
 */
public class MonriPaymentAddCardActivity extends ActivityConnected implements SendMessageTask.OnTaxiServiceResponseListener {
    /**
     * Identifies the 3-D Secure result in onActivityResult; results with any other request code
     * are ignored there.
     */
    private static final int REQUEST_3DS = 19;

    private EditText etCardNumber, etExpMonth, etExpYear, etCvc;
    private LoadingDialog loadingDialog;
    private HapticDialog hapticDialog;
    /** The card being added, kept while 3-D Secure runs. */
    private MonriPaymentCardModel pendingCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monri_add_card);

        Toolbar toolbar = findViewById(R.id.toolbar);
        new CustomActionBar(this, toolbar).build(true);
        setTitle(R.string.payment_add_card);

        loadingDialog = new LoadingDialog(this);
        hapticDialog = new HapticDialog(this);
        etCardNumber = findViewById(R.id.etCardNumber);
        etExpMonth = findViewById(R.id.etExpMonth);
        etExpYear = findViewById(R.id.etExpYear);
        etCvc = findViewById(R.id.etCvc);
        findViewById(R.id.btnSaveMonriCard).setOnClickListener(v -> saveCard());
    }

    private void saveCard() {
        // Only spaces and dashes are removed; any other non-digit stays and makes the length check
        // fail.
        String pan = etCardNumber.getText().toString().replaceAll("[\\s-]", "");
        String month = etExpMonth.getText().toString().trim();
        String year = etExpYear.getText().toString().trim();
        String cvc = etCvc.getText().toString().trim();

        if (!pan.matches("\\d{13,19}")) {
            etCardNumber.setError(getString(R.string.payment_invalid_card_number));
            return;
        }
        // Integer.parseInt runs only after the regex matched, because || short-circuits, so it
        // cannot throw; the expiry is not compared with the current date.
        if (!month.matches("\\d{1,2}") || Integer.parseInt(month) < 1 || Integer.parseInt(month) > 12 || !year.matches("\\d{2}|\\d{4}")) {
            etExpMonth.setError(getString(R.string.payment_invalid_exp));
            return;
        }
        if (!cvc.matches("\\d{3,4}")) {
            etCvc.setError(getString(R.string.payment_invalid_cvc));
            return;
        }

        pendingCard = new MonriPaymentCardModel();
        pendingCard.setPan(pan);
        // The validated PAN has 13 to 19 digits, so the last four always exist.
        pendingCard.setLast4(pan.substring(pan.length() - 4));
        pendingCard.setBrand(brandOf(pan));
        // Normalises expiry to two digits each: month "3" becomes "03", and a four-digit year
        // keeps its last two digits.
        pendingCard.setExpMonth(month.length() == 1 ? "0" + month : month);
        pendingCard.setExpYear(year.length() == 4 ? year.substring(2) : year);
        pendingCard.setCVC(cvc);

        GenerateMonriPaymentCardPanTokenRequest request = new GenerateMonriPaymentCardPanTokenRequest();
        request.setIdAppUser(Settings.getInstance(this).getIdAppUser());
        request.setMonriPaymentCard(pendingCard);
        // The loading dialog stays up until onResponse hides it, which happens on every reply,
        // failed replies included.
        loadingDialog.showLoading("", findViewById(R.id.btnSaveMonriCard));
        new SendMessageTask(this, getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /** The brand names the card adapters know: Visa, MasterCard, Maestro, DinaCard. */
    static String brandOf(String pan) {
        // Checked before the other prefixes; 98 falls in none of the later ranges, so without this
        // test such cards would return "Card". substring is safe because the caller has already
        // checked for at least 13 digits.
        if (pan.startsWith("9891")) {
            return "DinaCard";
        }
        if (pan.startsWith("4")) {
            return "Visa";
        }
        int two = Integer.parseInt(pan.substring(0, 2));
        int four = Integer.parseInt(pan.substring(0, 4));
        // For example, 5412... gives two = 54 and counts as MasterCard, and 2221... counts through
        // the four-digit range.
        if ((two >= 51 && two <= 55) || (four >= 2221 && four <= 2720)) {
            return "MasterCard";
        }
        // For example, 6011... gives two = 60 and counts as Maestro; a prefix matching no range
        // falls through to "Card".
        if (two == 50 || (two >= 56 && two <= 69)) {
            return "Maestro";
        }
        return "Card";
    }

    @Override
    public void onResponse(TaxiMessage request, TaxiMessageResponse response) {
        loadingDialog.hideLoading();
        // Any transport failure, or a reply of the wrong type, is shown as a connectivity error.
        if (response.getResponse() != TaxiMessageResponse.RESPONSE_OK || !(response instanceof GenerateMonriPaymentCardPanTokenResponse)) {
            showDeclined(getString(R.string.dialog_connectivity_error));
            return;
        }
        GenerateMonriPaymentCardPanTokenResponse reply = (GenerateMonriPaymentCardPanTokenResponse) response;
        // An approved status with an empty token matches neither branch and is shown as declined.
        if (GenerateMonriPaymentCardPanTokenResponse.STATUS_APPROVED.equals(reply.getStatus()) && !reply.getPanToken().isEmpty()) {
            storeCard(reply.getPanToken());
        } else if (GenerateMonriPaymentCardPanTokenResponse.STATUS_ACTION_REQUIRED.equals(reply.getStatus())) {
            Intent intent = new Intent(this, ActivityMonri3DSAuthentication.class);
            intent.putExtra("REDIRECTION_ACTION_URL", reply.getAcsUrl());
            intent.putExtra("PAREQ", reply.getPaReq());
            intent.putExtra("MD", reply.getMd());
            startActivityForResult(intent, REQUEST_3DS);
        } else {
            showDeclined(reply.getMessage().isEmpty() ? getString(R.string.payment_card_declined_message) : reply.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_3DS) {
            // data can be null, for example when the 3-D Secure screen is left without setting a
            // result; that counts as not authenticated.
            String panToken = data != null ? data.getStringExtra("PAN_TOKEN") : null;
            if (resultCode == RESULT_OK && panToken != null && !panToken.isEmpty()) {
                storeCard(panToken);
            } else {
                showDeclined(getString(R.string.payment_card_not_authenticated));
            }
        }
    }

    private void showDeclined(String message) {
        hapticDialog.showHapticDialog(getString(R.string.payment_card_declined_title), message,
                HapticDialog.HapticDialogButtonType.Close, null, HapticDialog.HapticDialogType.DoNothing);
    }

    /** Saves the tokenised card as the only default card and returns RESULT_OK. */
    private void storeCard(String panToken) {
        SharedPreferences preferences = getSharedPreferences("MonriPaymentCards", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        Type type = new TypeToken<List<MonriPaymentCardModel>>(){}.getType();
        String json = preferences.getString("MonriPaymentCardsList", "");
        // An absent list is read as the empty default and starts a new list.
        List<MonriPaymentCardModel> cards = json.equals("") ? new ArrayList<>() : gson.fromJson(json, type);
        // All previous cards lose the default flag, so after saving exactly one card in the list
        // is the default.
        for (MonriPaymentCardModel card : cards) {
            card.setDefaultPaymentCard(false);
        }
        // The full number is cleared before the list is serialised; the stored card keeps its
        // token, last four digits, brand and expiry.
        pendingCard.setPan(null);
        pendingCard.setCardToken(panToken);
        pendingCard.setDefaultPaymentCard(true);
        cards.add(pendingCard);
        // apply() writes asynchronously, so finishing right away does not wait for the disk.
        preferences.edit().putString("MonriPaymentCardsList", gson.toJson(cards, type)).putBoolean("isDefaultCard", true).apply();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        setResult(RESULT_CANCELED);
        finish();
        return super.onSupportNavigateUp();
    }
}
