/*
 * Sends account credentials and reads back the waiting orders. The reply may be an object holding
 * a WaitingTargets array or a bare array; both paths fill a new instance through fromJsonArray.
 */
package com.solteno.requests;

import com.solteno.model.WaitingTargetItem;
import com.solteno.responses.TaxiMessageResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Asks for the orders that wait for a dispatcher; it is also its own reply, holding them in
 * WaitingTargetsArray.
 */
public class GetWaitingTargets extends TaxiMessageResponse implements TaxiMessage {
    private String email;
    private String password;
    /**
     * Stays null when an object reply has no WaitingTargets array, so readers must tell null
     * (nothing parsed) apart from an empty list (no waiting orders).
     */
    public ArrayList<WaitingTargetItem> WaitingTargetsArray;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("email", email);
        object.put("password", password);
        return object.toString();
    }

    @Override
    public TaxiMessageResponse parseResponseFromJson(JSONObject jsonObject) {
        GetWaitingTargets response = new GetWaitingTargets();
        response.fromJson(jsonObject);
        return response;
    }

    @Override
    public TaxiMessageResponse parseResponseFromJsonArray(JSONArray jsonArray) {
        GetWaitingTargets response = new GetWaitingTargets();
        response.fromJsonArray(jsonArray);
        return response;
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        // optJSONArray gives null when the key is missing or is not an array; in that case the
        // list is left as it was.
        JSONArray targets = jsonObject.optJSONArray("WaitingTargets");
        if (targets != null) {
            fromJsonArray(targets);
        }
    }

    @Override
    public void fromJsonArray(JSONArray jsonArray) {
        // Each call builds a new list, which replaces any earlier result rather than adding to it.
        WaitingTargetsArray = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // optJSONObject gives null for an element that is not an object, and that null is
            // passed to WaitingTargetItem.fromJson as is.
            WaitingTargetsArray.add(WaitingTargetItem.fromJson(jsonArray.optJSONObject(i)));
        }
    }

    @Override
    public String getType(boolean generateSubType) {
        return "GetWaitingTargets";
    }
}
