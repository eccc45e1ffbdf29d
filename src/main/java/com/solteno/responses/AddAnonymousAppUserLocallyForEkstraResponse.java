package com.solteno.responses;

import org.json.JSONObject;

/**
 * Reply of the ekstra service to adding an anonymous app user. registerStatus is 0 when the user
 * was added; idAppUser is the id that links this device's user to the ekstra account.
 */
public class AddAnonymousAppUserLocallyForEkstraResponse extends TaxiMessageResponse {
    private int registerStatus = -1;
    private int idAppUser;

    @Override
    public void fromJson(JSONObject jsonObject) {
        registerStatus = jsonObject.optInt("registerStatus", -1);
        idAppUser = jsonObject.optInt("idAppUser");
    }

    public int getRegisterStatus() {
        return registerStatus;
    }

    public int getIdAppUser() {
        return idAppUser;
    }
}
