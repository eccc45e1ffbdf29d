package com.solteno.responses;

import org.json.JSONObject;

/**
 * Reply to PayWithTaxiBlok: whether the order was paid.
 */
public class PayWithTaxiBlokResponse extends TaxiMessageResponse {
    private boolean paymentSuccessfull;

    @Override
    public void fromJson(JSONObject jsonObject) {
        paymentSuccessfull = jsonObject.optBoolean("paymentSuccessfull", false);
    }

    public boolean getPaymentSuccessfull() {
        return paymentSuccessfull;
    }
}
