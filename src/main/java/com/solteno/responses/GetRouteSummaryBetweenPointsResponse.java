package com.solteno.responses;

import org.json.JSONObject;

/**
 * The driving route between two points: its length in metres and its time in seconds.
 */
public class GetRouteSummaryBetweenPointsResponse extends TaxiMessageResponse {
    private int totalDistance;
    private int totalTime;

    @Override
    public void fromJson(JSONObject jsonObject) {
        totalDistance = jsonObject.optInt("totalDistance");
        totalTime = jsonObject.optInt("totalTime");
    }

    public int getTotalDistance() {
        return totalDistance;
    }

    public int getTotalTime() {
        return totalTime;
    }
}
