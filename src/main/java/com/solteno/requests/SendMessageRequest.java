/*
 * Writes a driver id and a message text from its public fields into the body and reads an object
 * reply into SendMessageResponse; array replies give null.
 */
package com.solteno.requests;

import com.solteno.responses.SendMessageResponse;
import com.solteno.responses.TaxiMessageResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a message from the dispatcher to a driver.
 */
public class SendMessageRequest implements TaxiMessage {
    /**
     * These are public fields with no setters, so assign them directly before sending. IdDriver is
     * 0 and message is null until assigned, and a null message is left out of the body.
     */
    public int IdDriver;
    public String message;

    @Override
    public String toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("IdDriver", IdDriver);
        object.put("message", message);
        return object.toString();
    }

    @Override
    public TaxiMessageResponse parseResponseFromJson(JSONObject jsonObject) {
        SendMessageResponse response = new SendMessageResponse();
        response.fromJson(jsonObject);
        return response;
    }

    @Override
    public TaxiMessageResponse parseResponseFromJsonArray(JSONArray jsonArray) {
        return null;
    }

    @Override
    public String getType(boolean generateSubType) {
        return "SendMessage";
    }
}
