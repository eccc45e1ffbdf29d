/*
 * Fetches the user's selected iPay card from the taxi service and caches it in shared preferences
 * for other code to read. getSelectedIPayCard first tells the callback that the lookup has
 * started, then posts a GetSelectedIPayCard message on the thread pool. The reply is parsed into a
 * SelectedIPayCard and stored only on success, and the callback is told that the lookup has ended.
 */
package com.solteno.payment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.solteno.SendMessageTask;
import com.solteno.Settings;
import com.solteno.requests.TaxiMessage;
import com.solteno.responses.TaxiMessageResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the taxi service (which asks iPay) for the user's selected iPay card and keeps it in
 * prefs "IPayPaymentDetails": iPayCardSelected, iPaySelectedCardNumber, iPaySelectedCardType.
 * When the service cannot be reached the stored card is left as it is.
 */
public class IPayPaymentCardDetails {
    /**
     * Name of the preferences file the card is written to; it is public for code that reads the
     * card back.
     */
    public static final String PREFS = "IPayPaymentDetails";

    private final IPayPaymentCardDetailsInterface callback;
    private final Context context;

    public IPayPaymentCardDetails(IPayPaymentCardDetailsInterface callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    public void getSelectedIPayCard() {
        callback.onIPayGetPaymentCardDetailsStart();
        GetSelectedIPayCard message = new GetSelectedIPayCard(Settings.getInstance(context).getIdAppUser());
        new SendMessageTask((request, response) -> {
            if (response.getResponse() == TaxiMessageResponse.RESPONSE_OK) {
                SelectedIPayCard card = (SelectedIPayCard) response;
                SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
                // When no card is selected, the number and type are written as empty strings, so a
                // card stored earlier does not remain next to a false flag.
                editor.putBoolean("iPayCardSelected", card.cardSelected);
                editor.putString("iPaySelectedCardNumber", card.cardSelected ? card.cardNumber : "");
                editor.putString("iPaySelectedCardType", card.cardSelected ? card.cardType : "");
                // apply writes to disk in the background, but the in-memory preferences already
                // hold the new values when the callback below runs.
                editor.apply();
            }
            // Reached for failed and successful replies alike, so it pairs with the start
            // callback.
            callback.onIPayGetPaymentCardDetailsResult();
        }, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, message);
    }

    static class SelectedIPayCard extends TaxiMessageResponse {
        boolean cardSelected;
        String cardNumber = "";
        String cardType = "";

        @Override
        public void fromJson(JSONObject jsonObject) {
            // Absent keys leave cardSelected false and both strings empty.
            cardSelected = jsonObject.optBoolean("cardSelected", false);
            cardNumber = jsonObject.optString("cardNumber", "");
            cardType = jsonObject.optString("cardType", "");
        }
    }

    private static class GetSelectedIPayCard implements TaxiMessage {
        private final int idAppUser;

        GetSelectedIPayCard(int idAppUser) {
            this.idAppUser = idAppUser;
        }

        @Override
        public String toJson() throws JSONException {
            return new JSONObject().put("idAppUser", idAppUser).toString();
        }

        @Override
        public TaxiMessageResponse parseResponseFromJson(JSONObject jsonObject) {
            SelectedIPayCard card = new SelectedIPayCard();
            card.fromJson(jsonObject);
            return card;
        }

        @Override
        public TaxiMessageResponse parseResponseFromJsonArray(JSONArray jsonArray) {
            return null;
        }

        @Override
        public String getType(boolean generateSubType) {
            return "GetSelectedIPayCard";
        }
    }
}
