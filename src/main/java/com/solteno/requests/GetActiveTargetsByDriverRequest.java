/*
 * Builds the GetActiveTargetsByDriver message from the driver id alone. An object reply is read
 * into a GetActiveTargetsByVehicleResponse, and an array reply gives null.
 */
package com.solteno.requests;

import com.solteno.responses.GetActiveTargetsByVehicleResponse;
import com.solteno.responses.TaxiMessageResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the rides a driver has not finished yet.
 */
public class GetActiveTargetsByDriverRequest implements TaxiMessage {
    /**
     * Must be set before sending; an unset id goes out as 0.
     */
    public int IdDriver;

    @Override
    public String toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("IdDriver", IdDriver);
        return object.toString();
    }

    @Override
    public TaxiMessageResponse parseResponseFromJson(JSONObject jsonObject) {
        // The response reads its own fields from the reply object.
        GetActiveTargetsByVehicleResponse response = new GetActiveTargetsByVehicleResponse();
        response.fromJson(jsonObject);
        return response;
    }

    @Override
    public TaxiMessageResponse parseResponseFromJsonArray(JSONArray jsonArray) {
        return null;
    }

    @Override
    public String getType(boolean generateSubType) {
        return "GetActiveTargetsByDriver";
    }
}
