package com.solteno.model;

import org.json.JSONObject;

/**
 * A vehicle near the pickup point, as the service reports it in GetStatus; shown as a unit marker
 * on the main map. Field names are those of the service's JSON.
 */
public class UnitMarker {
    public String UnitCode;
    public double Lat;
    public double Lon;
    public float Heading;
    /** 0 free, above 0 busy. */
    public int Status;
    /** Above 0 when the vehicle is dispatched by an alternate host (Model.alternateHosts). */
    public int AlternateHostId;
    /** Metres from the pickup point, worked out by the app for sorting. */
    public double Distance;

    public static UnitMarker fromJson(JSONObject object) {
        UnitMarker marker = new UnitMarker();
        marker.UnitCode = object.optString("UnitCode", "");
        marker.Lat = object.optDouble("Lat", 0);
        marker.Lon = object.optDouble("Lon", 0);
        marker.Heading = (float) object.optDouble("Heading", 0);
        marker.Status = object.optInt("Status", 0);
        marker.AlternateHostId = object.optInt("AlternateHostId", 0);
        return marker;
    }
}
