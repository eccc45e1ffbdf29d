package com.solteno.responses;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solteno.model.ActiveVehicle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The vehicles on shift. The list is empty when the service sent none or could not be reached.
 */
public class GetActiveVehiclesResponse extends TaxiMessageResponse {
    public ArrayList<ActiveVehicle> ActiveVehicleList = new ArrayList<>();

    @Override
    public void fromJson(JSONObject jsonObject) {
        JSONArray vehicles = jsonObject.optJSONArray("ActiveVehicleList");
        if (vehicles != null) {
            ActiveVehicleList = new Gson().fromJson(vehicles.toString(), new TypeToken<ArrayList<ActiveVehicle>>() {
            }.getType());
        }
    }
}
