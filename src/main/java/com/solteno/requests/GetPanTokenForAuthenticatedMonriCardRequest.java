/*
 * Sends the 3-D Secure MD as the GetPanTokenForAuthenticatedMonriCard message and parses an object
 * reply into a GetPanTokenForAuthenticatedMonriCardResponse; an array reply gives null.
 */
package com.solteno.requests;

import com.solteno.responses.GetPanTokenForAuthenticatedMonriCardResponse;
import com.solteno.responses.TaxiMessageResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * After 3-D Secure has confirmed a new Monri card, asks for the card's pan token by the MD of
 * the authentication.
 */
public class GetPanTokenForAuthenticatedMonriCardRequest implements TaxiMessage {
    private String md;

    /**
     * Chainable setter. md must be set before sending, since a null md makes put drop the key and
     * the message goes out as an empty object.
     */
    public GetPanTokenForAuthenticatedMonriCardRequest setMd(String md) {
        this.md = md;
        return this;
    }

    @Override
    public String toJson() throws JSONException {
        return new JSONObject().put("md", md).toString();
    }

    @Override
    public TaxiMessageResponse parseResponseFromJson(JSONObject jsonObject) {
        // The response reads its own fields from the reply object.
        GetPanTokenForAuthenticatedMonriCardResponse response = new GetPanTokenForAuthenticatedMonriCardResponse();
        response.fromJson(jsonObject);
        return response;
    }

    @Override
    public TaxiMessageResponse parseResponseFromJsonArray(JSONArray jsonArray) {
        return null;
    }

    @Override
    public String getType(boolean generateSubType) {
        return "GetPanTokenForAuthenticatedMonriCard";
    }
}
