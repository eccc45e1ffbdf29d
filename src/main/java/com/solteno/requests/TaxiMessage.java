package com.solteno.requests;

import com.solteno.responses.TaxiMessageResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message to the taxi service: its body, the service method it calls and how its reply is read.
 */
public interface TaxiMessage {
    String toJson() throws JSONException;

    TaxiMessageResponse parseResponseFromJson(JSONObject jsonObject);

    TaxiMessageResponse parseResponseFromJsonArray(JSONArray jsonArray);

    String getType(boolean generateSubType);
}
