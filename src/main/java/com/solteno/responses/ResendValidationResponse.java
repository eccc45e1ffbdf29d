package com.solteno.responses;

import org.json.JSONObject;

/**
 * Reply to a request for the validation e-mail. validationStatus is 0 when it was sent, 1 when the account is already validated and 2 when no account has this e-mail.
 */
public class ResendValidationResponse extends TaxiMessageResponse {
    private int validationStatus = -1;

    @Override
    public void fromJson(JSONObject jsonObject) {
        validationStatus = jsonObject.optInt("validationStatus", -1);
    }

    public int getValidationStatus() {
        return validationStatus;
    }
}
