/*
 * Builds a rating body for one order and reads the reply with the base TaxiMessageResponse, as
 * there is no rating-specific reply type. Array replies give null. The method name that getType
 * returns drops the Request suffix of the class name.
 */
package com.solteno.requests;

import com.solteno.responses.TaxiMessageResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The customer's rating of a finished ride: stars and a note for the order (target).
 */
public class RateDriverRideCustomerAppRequest implements TaxiMessage {
    private int idTarget;
    private String imei;
    private String note;
    /**
     * Held as a float and widened to double only when it is written.
     */
    private float rating;

    public RateDriverRideCustomerAppRequest setIdTarget(int idTarget) {
        this.idTarget = idTarget;
        return this;
    }

    public RateDriverRideCustomerAppRequest setImei(String imei) {
        this.imei = imei;
        return this;
    }

    public RateDriverRideCustomerAppRequest setNote(String note) {
        this.note = note;
        return this;
    }

    public RateDriverRideCustomerAppRequest setRating(float rating) {
        this.rating = rating;
        return this;
    }

    @Override
    public String toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("idTarget", idTarget);
        object.put("imei", imei);
        object.put("note", note);
        // The cast selects put(String, double). Widening is exact, but a float such as 4.2f is not
        // exactly 4.2, so its double text carries float rounding digits, while 4.5f writes as 4.5.
        object.put("rating", (double) rating);
        return object.toString();
    }

    @Override
    public TaxiMessageResponse parseResponseFromJson(JSONObject jsonObject) {
        TaxiMessageResponse response = new TaxiMessageResponse();
        response.fromJson(jsonObject);
        return response;
    }

    @Override
    public TaxiMessageResponse parseResponseFromJsonArray(JSONArray jsonArray) {
        return null;
    }

    @Override
    public String getType(boolean generateSubType) {
        return "RateDriverRideCustomerApp";
    }
}
