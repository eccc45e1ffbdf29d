package com.solteno.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solteno.util.AlternateHost;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared by the screens that outlives each of them: it is saved when a screen is destroyed
 * and loaded again when the app starts.
 */
public class Model {
    private static final String PREFS = "Model";
    private static final String KEY_ESTIMATED_PRICE = "estimatedPrice";
    private static final String KEY_ALTERNATE_HOSTS = "alternateHosts";

    /** The price estimate last shown to the user. */
    public static String estimatedPrice = "";
    public static List<AlternateHost> alternateHosts = new ArrayList<>();

    public static void loadModelState(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        estimatedPrice = preferences.getString(KEY_ESTIMATED_PRICE, "");
        List<AlternateHost> hosts = new Gson().fromJson(preferences.getString(KEY_ALTERNATE_HOSTS, "[]"),
                new TypeToken<List<AlternateHost>>() {}.getType());
        alternateHosts = hosts != null ? hosts : new ArrayList<>();
    }

    public static void saveModelState(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_ESTIMATED_PRICE, estimatedPrice)
                .putString(KEY_ALTERNATE_HOSTS, new Gson().toJson(alternateHosts))
                .apply();
    }
}
