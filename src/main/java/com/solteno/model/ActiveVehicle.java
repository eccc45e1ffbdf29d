package com.solteno.model;

/**
 * A vehicle on shift, as the taxi service lists it for the dispatcher. Status -1 is off duty,
 * 0 free, 1 and 2 on the way to or busy with a ride, 3 unavailable.
 */
public class ActiveVehicle {
    public int IdVehicle;
    public int VehicleNumber;
    public int IdDriver;
    public String DriverName;
    public String ZoneName;
    public String CurrentAddress;
    public String CurrentDestination;
    public int TargetsInProcessCount;
    public int Status;
}
