package com.solteno.responses;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of every reply of the taxi service. getResponse() is 0 when the service answered and 1
 * when it could not be reached.
 */
public class TaxiMessageResponse {
    public static final int RESPONSE_OK = 0;
    public static final int RESPONSE_NO_CONNECTION = 1;

    protected int response = RESPONSE_OK;

    public int getResponse() {
        return response;
    }

    public void setResponse(int response) {
        this.response = response;
    }

    public void fromJson(JSONObject jsonObject) {
    }

    public void fromJsonArray(JSONArray jsonArray) {
    }
}
