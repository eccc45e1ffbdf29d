/*
 * Turns the service's JSON array of nearby vehicles into UnitMarker objects, which callers read in
 * array order through getUnits().
 */
package com.solteno.responses;

import com.solteno.model.UnitMarker;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The vehicles around the pickup point: a JSON array of units.
 */
public class GetStatusResponse extends TaxiMessageResponse {
    private final List<UnitMarker> units = new ArrayList<>();

    public List<UnitMarker> getUnits() {
        return units;
    }

    @Override
    public void fromJsonArray(JSONArray jsonArray) {
        // Elements that are not JSON objects are skipped, so units can hold fewer entries than the
        // array.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject unit = jsonArray.optJSONObject(i);
            if (unit != null) {
                units.add(UnitMarker.fromJson(unit));
            }
        }
    }
}
