/*
 * Sends an e-mail and password as the GetActiveVehicles message and parses an object reply into a
 * GetActiveVehiclesResponse; an array reply gives null.
 */
package com.solteno.requests;

import com.solteno.responses.GetActiveVehiclesResponse;
import com.solteno.responses.TaxiMessageResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the vehicles on shift; only a dispatcher's e-mail and password get them.
 */
public class GetActiveVehiclesRequest implements TaxiMessage {
    /**
     * Put into the JSON exactly as set; a null value makes JSONObject.put drop the key, so an
     * unset credential is left out of the message.
     */
    public String Email;
    public String Password;

    @Override
    public String toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("Email", Email);
        object.put("Password", Password);
        return object.toString();
    }

    @Override
    public TaxiMessageResponse parseResponseFromJson(JSONObject jsonObject) {
        GetActiveVehiclesResponse response = new GetActiveVehiclesResponse();
        response.fromJson(jsonObject);
        return response;
    }

    @Override
    public TaxiMessageResponse parseResponseFromJsonArray(JSONArray jsonArray) {
        return null;
    }

    @Override
    public String getType(boolean generateSubType) {
        return "GetActiveVehicles";
    }
}
