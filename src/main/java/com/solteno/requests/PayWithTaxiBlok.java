/*
 * Builds a payment body from an order number, account credentials and an app user id, using
 * setters that return this for chaining. An object reply is read into PayWithTaxiBlokResponse;
 * array replies give null.
 */
package com.solteno.requests;

import com.solteno.responses.PayWithTaxiBlokResponse;
import com.solteno.responses.TaxiMessageResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays an order (IdTarget, the number the user types from the taxi-blok) with the user's company
 * taxi-blok.
 */
public class PayWithTaxiBlok implements TaxiMessage {
    /**
     * The two ints default to 0 and go out as 0 if never set, unlike the strings, which are left
     * out when null.
     */
    private int idTarget;
    private String email;
    private String password;
    private int appUserId;

    public PayWithTaxiBlok setIdTarget(int idTarget) {
        this.idTarget = idTarget;
        return this;
    }

    public PayWithTaxiBlok setEmail(String email) {
        this.email = email;
        return this;
    }

    public PayWithTaxiBlok setPassword(String password) {
        this.password = password;
        return this;
    }

    public PayWithTaxiBlok setAppUserId(int appUserId) {
        this.appUserId = appUserId;
        return this;
    }

    @Override
    public String toJson() throws JSONException {
        JSONObject object = new JSONObject();
        // The key here is idTarget in lower camel case, unlike the IdTarget key that GetTarget
        // sends.
        object.put("idTarget", idTarget);
        object.put("email", email);
        object.put("password", password);
        object.put("appUserId", appUserId);
        return object.toString();
    }

    @Override
    public TaxiMessageResponse parseResponseFromJson(JSONObject jsonObject) {
        PayWithTaxiBlokResponse response = new PayWithTaxiBlokResponse();
        response.fromJson(jsonObject);
        return response;
    }

    @Override
    public TaxiMessageResponse parseResponseFromJsonArray(JSONArray jsonArray) {
        return null;
    }

    @Override
    public String getType(boolean generateSubType) {
        return "PayWithTaxiBlok";
    }
}
