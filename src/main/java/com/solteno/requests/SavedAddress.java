package com.solteno.requests;

/**
 * A saved place (home or work) as the address lists show it: a short name (city), the full
 * address and its position.
 */
public class SavedAddress {
    private double lat;
    private double lon;
    private String city = "";
    private String fullAddress = "";

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }
}
