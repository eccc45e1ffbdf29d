/*
 * Builds the GetDriverShiftStatistic message from the driver id alone. An object reply is read
 * into a GetVehicleShiftStatisticResponse, and an array reply gives null.
 */
package com.solteno.requests;

import com.solteno.responses.GetVehicleShiftStatisticResponse;
import com.solteno.responses.TaxiMessageResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the statistics of a driver's current shift.
 */
public class GetDriverShiftStatisticRequest implements TaxiMessage {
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
        GetVehicleShiftStatisticResponse response = new GetVehicleShiftStatisticResponse();
        response.fromJson(jsonObject);
        return response;
    }

    @Override
    public TaxiMessageResponse parseResponseFromJsonArray(JSONArray jsonArray) {
        return null;
    }

    @Override
    public String getType(boolean generateSubType) {
        return "GetDriverShiftStatistic";
    }
}
