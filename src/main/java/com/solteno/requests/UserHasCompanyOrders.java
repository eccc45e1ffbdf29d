/*
 * Sends only an e-mail and reads an object reply into UserHasCompanyOrdersResponse; array replies
 * give null.
 */
package com.solteno.requests;

import com.solteno.responses.TaxiMessageResponse;
import com.solteno.responses.UserHasCompanyOrdersResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether the user (by e-mail) may order on a company's account.
 */
public class UserHasCompanyOrders implements TaxiMessage {
    /** The last answer, for screens that offer company payment. */
    public static boolean hasCompanyOrders = false;

    /**
     * Left out of the body when null, in which case the body is an empty object.
     */
    private String email;

    public UserHasCompanyOrders setEmail(String email) {
        this.email = email;
        return this;
    }

    @Override
    public String toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("email", email);
        return object.toString();
    }

    @Override
    public TaxiMessageResponse parseResponseFromJson(JSONObject jsonObject) {
        UserHasCompanyOrdersResponse response = new UserHasCompanyOrdersResponse();
        response.fromJson(jsonObject);
        return response;
    }

    @Override
    public TaxiMessageResponse parseResponseFromJsonArray(JSONArray jsonArray) {
        return null;
    }

    @Override
    public String getType(boolean generateSubType) {
        // The same name is returned whatever generateSubType is.
        return "UserHasCompanyOrders";
    }
}
