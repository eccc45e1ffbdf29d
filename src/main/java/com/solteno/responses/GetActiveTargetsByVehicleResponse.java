package com.solteno.responses;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solteno.model.ActiveRide;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A driver's unfinished rides. The list is empty when the service sent none or could not be
 * reached.
 */
public class GetActiveTargetsByVehicleResponse extends TaxiMessageResponse {
    public ArrayList<ActiveRide> ActiveRideList = new ArrayList<>();

    @Override
    public void fromJson(JSONObject jsonObject) {
        JSONArray rides = jsonObject.optJSONArray("ActiveRideList");
        if (rides != null) {
            ActiveRideList = new Gson().fromJson(rides.toString(), new TypeToken<ArrayList<ActiveRide>>() {
            }.getType());
        }
    }
}
