package com.solteno.responses;

import org.json.JSONObject;

/**
 * Reply to a registration. registerStatus is 0 when the account was created, 1 when the server's validation of the data failed and 2 when the e-mail is already registered.
 */
public class RegisterResponse extends TaxiMessageResponse {
    private int registerStatus = -1;

    @Override
    public void fromJson(JSONObject jsonObject) {
        registerStatus = jsonObject.optInt("registerStatus", -1);
    }

    public int getRegisterStatus() {
        return registerStatus;
    }
}
