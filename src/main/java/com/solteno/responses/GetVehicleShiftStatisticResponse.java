/*
 * Copies a shift-statistics JSON object into public fields named after its keys, one key per
 * field, and screens read those fields directly. A key that is absent or not a number leaves 0,
 * which is the same value as in a reply that was never parsed.
 */
package com.solteno.responses;

import org.json.JSONObject;

/**
 * Statistics of a driver's current shift: taximeter readings and distances in km, ride counts,
 * top speed in km/h and takings. All are 0 when the service could not be reached.
 */
public class GetVehicleShiftStatisticResponse extends TaxiMessageResponse {
    /**
     * Kilometre and money values are doubles so that fractions survive, while counts and MaxSpeed
     * are ints.
     */
    public double TaximeterStartKm;
    public double TaximeterEndKm;
    public double TotalDistanceTravelled;
    public double TakenDistanceTravelled;
    public int DoneJobsCount;
    public int DispatchedJobsCount;
    public int StreetPickupCount;
    public int AuctionCount;
    public int RefusedJobCount;
    public int CancelledJobCount;
    public int MaxSpeed;
    public int LateJobsCount;
    public double TotalPaid;
    public int PurchaseOrderCount;
    public double TotalPurchaseOrder;

    @Override
    public void fromJson(JSONObject jsonObject) {
        // The explicit 0 fallback matters here: without it, optDouble gives NaN for a missing key.
        TaximeterStartKm = jsonObject.optDouble("TaximeterStartKm", 0);
        TaximeterEndKm = jsonObject.optDouble("TaximeterEndKm", 0);
        TotalDistanceTravelled = jsonObject.optDouble("TotalDistanceTravelled", 0);
        TakenDistanceTravelled = jsonObject.optDouble("TakenDistanceTravelled", 0);
        // optInt already falls back to 0, so the int fields need no explicit default.
        DoneJobsCount = jsonObject.optInt("DoneJobsCount");
        DispatchedJobsCount = jsonObject.optInt("DispatchedJobsCount");
        StreetPickupCount = jsonObject.optInt("StreetPickupCount");
        AuctionCount = jsonObject.optInt("AuctionCount");
        RefusedJobCount = jsonObject.optInt("RefusedJobCount");
        CancelledJobCount = jsonObject.optInt("CancelledJobCount");
        MaxSpeed = jsonObject.optInt("MaxSpeed");
        LateJobsCount = jsonObject.optInt("LateJobsCount");
        TotalPaid = jsonObject.optDouble("TotalPaid", 0);
        PurchaseOrderCount = jsonObject.optInt("PurchaseOrderCount");
        TotalPurchaseOrder = jsonObject.optDouble("TotalPurchaseOrder", 0);
    }
}
