package com.solteno.responses;

import org.json.JSONObject;

/**
 * Reply to UserHasCompanyOrders: whether the user may order on the company's account.
 */
public class UserHasCompanyOrdersResponse extends TaxiMessageResponse {
    private boolean userHasCompanyOrders;

    @Override
    public void fromJson(JSONObject jsonObject) {
        userHasCompanyOrders = jsonObject.optBoolean("userHasCompanyOrders");
    }

    public boolean getUserHasCompanyOrders() {
        return userHasCompanyOrders;
    }
}
