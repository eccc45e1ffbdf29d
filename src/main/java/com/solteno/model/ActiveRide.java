package com.solteno.model;

/**
 * A ride (target) a driver has not finished yet. Status 1 dispatched, 2 accepted, 3 late,
 * 4 customer on board.
 */
public class ActiveRide {
    public int IdTarget;
    public String Address;
    public String Destination;
    public int NumberOfCustomers;
    public double Price;
    public int Status;
}
