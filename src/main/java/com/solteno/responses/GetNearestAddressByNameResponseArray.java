package com.solteno.responses;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Addresses found by name. Each row is an Object[] {id (Integer), latitude (Float), longitude
 * (Float), address (String), distance in metres from the searched point (Integer), label (String,
 * "" for found addresses)}; the address lists read rows this way.
 */
public class GetNearestAddressByNameResponseArray extends TaxiMessageResponse {
    private final List<Object[]> resultList = new ArrayList<>();

    @Override
    public void fromJsonArray(JSONArray jsonArray) {
        resultList.clear();
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            JSONObject row = jsonArray.optJSONObject(i);
            if (row == null) {
                continue;
            }
            resultList.add(new Object[]{row.optInt("id"), (float) row.optDouble("lat"), (float) row.optDouble("lon"),
                    row.optString("address"), row.optInt("distance"), ""});
        }
    }

    /** The rows; the list may be changed by its reader. */
    public List<Object[]> getResultList() {
        return resultList;
    }

    /** The ids of the rows, in order. */
    public int[] getId() {
        int[] ids = new int[resultList.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = resultList.get(i)[0] instanceof Integer ? (Integer) resultList.get(i)[0] : -1;
        }
        return ids;
    }
}
