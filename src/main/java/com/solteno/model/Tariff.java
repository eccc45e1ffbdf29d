package com.solteno.model;

/**
 * A tariff of the taxi service: start fee, price per kilometre and price of an hour of waiting.
 */
public class Tariff {
    public double startFee;
    public double priceKm;
    public double waitTimeHour;

    public Tariff() {
    }

    public Tariff(double startFee, double priceKm, double waitTimeHour) {
        this.startFee = startFee;
        this.priceKm = priceKm;
        this.waitTimeHour = waitTimeHour;
    }

    public double getStartFee() {
        return startFee;
    }

    public double getPriceKm() {
        return priceKm;
    }

    public double getWaitTimeHour() {
        return waitTimeHour;
    }
}
