package com.solteno.responses;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reply to an order (InsertTarget / InsertTargetAnonymous). Besides the login status,
 * targetStatus is 0 when the order was added, 2 when the pickup is out of the service area and 3
 * when the service answers with a time of arrival; idTarget is the new order's id.
 */
public class AddTargetResponse extends LoginResponse {
    public static final int TARGET_ADDED = 0;
    public static final int TARGET_OUT_OF_SERVICE_AREA = 2;
    public static final int TARGET_TIME_OF_ARRIVAL = 3;

    private int targetStatus = -1;
    private int idTarget;
    private String targetTimeOfArrival = "";

    @Override
    public void fromJson(JSONObject jsonObject) {
        super.fromJson(jsonObject);
        targetStatus = jsonObject.optInt("targetStatus", -1);
        idTarget = jsonObject.optInt("idTarget");
        targetTimeOfArrival = jsonObject.optString("targetTimeOfArrival");
    }

    /** A reply in an array is read from its first element. */
    @Override
    public void fromJsonArray(JSONArray jsonArray) {
        JSONObject first = jsonArray != null ? jsonArray.optJSONObject(0) : null;
        fromJson(first != null ? first : new JSONObject());
    }

    public int getTargetStatus() {
        return targetStatus;
    }

    public int getIdTarget() {
        return idTarget;
    }

    public String getTargetTimeOfArrival() {
        return targetTimeOfArrival;
    }
}
