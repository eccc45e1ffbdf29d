/*
 * Sends the decision on one waiting order, with the account credentials, and reads back only
 * whether the server applied it. parseResponseFromJson fills a new instance, so the outcome must
 * be read from the returned object through isHandledSuccessfully, not from the one that was sent.
 * Array replies give null.
 */
package com.solteno.requests;

import com.solteno.responses.TaxiMessageResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marks a waiting order as handled, by a unit arriving in some minutes, or as not handled; it is
 * also its own reply.
 */
public class HandleWaitingTarget extends TaxiMessageResponse implements TaxiMessage {
    private String email;
    private String password;
    private int idTarget;
    /**
     * Left out of the body when null, since org.json drops null values.
     */
    private String unitId;
    /**
     * Sent as 0 when never set. Like unitId, it goes into the body whether handled is true or
     * false.
     */
    private int arrivalMinutes;
    private boolean handled;
    private boolean handledSuccessfully;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setIdTarget(int idTarget) {
        this.idTarget = idTarget;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setArrivalMinutes(int arrivalMinutes) {
        this.arrivalMinutes = arrivalMinutes;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    public boolean isHandledSuccessfully() {
        return handledSuccessfully;
    }

    @Override
    public String toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("email", email);
        object.put("password", password);
        object.put("idTarget", idTarget);
        object.put("unitId", unitId);
        object.put("arrivalMinutes", arrivalMinutes);
        object.put("handled", handled);
        return object.toString();
    }

    @Override
    public TaxiMessageResponse parseResponseFromJson(JSONObject jsonObject) {
        HandleWaitingTarget response = new HandleWaitingTarget();
        response.fromJson(jsonObject);
        return response;
    }

    @Override
    public TaxiMessageResponse parseResponseFromJsonArray(JSONArray jsonArray) {
        return null;
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        // optBoolean reads a missing or non-boolean value as false, so an unexpected reply counts
        // as not handled.
        handledSuccessfully = jsonObject.optBoolean("handledSuccessfully");
    }

    @Override
    public String getType(boolean generateSubType) {
        return "HandleWaitingTarget";
    }
}
