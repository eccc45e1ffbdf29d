package com.solteno.model;

/**
 * A trip estimation of the taxi service, for one category (CategoryId, a Category position; -1
 * when no category was asked for). Read from JSON with these field names.
 */
public class TripEstimationResponseData {
    public int CategoryId = -1;
    public double EstimatedPrice;
    public String FormattedEstimatedPriceResult = "";
    public int TripDurationInMinutes;
    public double DistanceInKilometers;
}
