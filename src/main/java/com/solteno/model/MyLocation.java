package com.solteno.model;

import android.content.SharedPreferences;

import java.io.Serializable;

/**
 * A saved place ("home" or "work"). It is stored in the preferences "MyLocations" under keys
 * that start with its key, so each place keeps its key when it is passed between screens.
 * Count tells how often the place was chosen as a destination.
 */
public class MyLocation implements Serializable {
    private final String key;

    public boolean Saved;
    public String Address = "";
    public float Latitude;
    public float Longitude;
    public int Count;

    public MyLocation(String key, SharedPreferences preferences) {
        this.key = key;
        Saved = preferences.getBoolean(key + "Saved", false);
        if (Saved) {
            Address = preferences.getString(key + "Address", "");
            Latitude = preferences.getFloat(key + "Latitude", 0);
            Longitude = preferences.getFloat(key + "Longitude", 0);
            Count = preferences.getInt(key + "Count", 0);
        }
    }

    public void save(SharedPreferences preferences) {
        Saved = true;
        preferences.edit()
                .putBoolean(key + "Saved", true)
                .putString(key + "Address", Address)
                .putFloat(key + "Latitude", Latitude)
                .putFloat(key + "Longitude", Longitude)
                .putInt(key + "Count", Count)
                .apply();
    }

    public void clear(SharedPreferences preferences) {
        Saved = false;
        Address = "";
        Latitude = 0;
        Longitude = 0;
        Count = 0;
        preferences.edit()
                .remove(key + "Saved")
                .remove(key + "Address")
                .remove(key + "Latitude")
                .remove(key + "Longitude")
                .remove(key + "Count")
                .apply();
    }
}
