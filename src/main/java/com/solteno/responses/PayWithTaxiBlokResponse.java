/*
 * Reads only whether the service paid the order.
 */
package com.solteno.responses;

import org.json.JSONObject;

/**
 * Reply to PayWithTaxiBlok: whether the order was paid.
 */
public class PayWithTaxiBlokResponse extends TaxiMessageResponse {
    private boolean paymentSuccessful;

    @Override
    public void fromJson(JSONObject jsonObject) {
        // The JSON key is spelled differently from the field, and a missing key reads as not paid.
        paymentSuccessful = jsonObject.optBoolean("paymentSuccessfull", false);
    }

    public boolean getPaymentSuccessful() {
        return paymentSuccessful;
    }
}
