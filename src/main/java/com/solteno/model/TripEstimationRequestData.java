package com.solteno.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What the trip estimation is asked for: pickup, destination and (optionally) the categories
 * (positions, see Category) to estimate for. Sent as JSON with these field names.
 */
public class TripEstimationRequestData {
    public double PickupLatitude;
    public double PickupLongitude;
    public Double DestinationLatitude;
    public Double DestinationLongitude;
    public List<Integer> Categories = new ArrayList<>();

    public TripEstimationRequestData(double pickupLatitude, double pickupLongitude, Double destinationLatitude, Double destinationLongitude) {
        PickupLatitude = pickupLatitude;
        PickupLongitude = pickupLongitude;
        DestinationLatitude = destinationLatitude;
        DestinationLongitude = destinationLongitude;
    }

    public void setCategories(List<Integer> categories) {
        Categories = categories;
    }
}
