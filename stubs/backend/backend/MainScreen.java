/*
 * Answers Google Maps web service calls from the local address list instead of from Google, so
 * only those addresses are known.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The main screen's messages: the vehicles around the pickup point (GetStatus, GetStatusExtended),
 * from the vehicles in the store (filled from data/vehicles.csv). Also the stand-in of the Google
 * Maps web services the app calls (reverse geocoding, distance matrix) under /maps/api/, answered
 * from the addresses in data/addresses.csv.
 */
public class MainScreen {

    /** Vehicles farther than this from the pickup point are not reported. */
    static final double NEARBY_METRES = 5000;
    /** A point farther than this from every known address has no address. */
    static final double ADDRESS_METRES = 2000;

    public static void register(Backend b) {
        Store store = b.store;
        for (String[] row : rows("vehicles.csv")) {
            Store.Vehicle vehicle = new Store.Vehicle();
            vehicle.unitCode = row[0];
            vehicle.lat = Double.parseDouble(row[1]);
            vehicle.lon = Double.parseDouble(row[2]);
            vehicle.heading = Float.parseFloat(row[3]);
            vehicle.status = Integer.parseInt(row[4]);
            vehicle.alternateHostId = Integer.parseInt(row[5]);
            store.vehicles.add(vehicle);
        }
        b.on("GetStatus", body -> nearbyVehicles(store, body, false));
        b.on("GetStatusExtended", body -> nearbyVehicles(store, body, true));
        List<String[]> addresses = rows("addresses.csv");
        b.page("/maps/api/geocode/json", query -> reverseGeocode(addresses, query));
        b.page("/maps/api/distancematrix/json", query -> distanceMatrix(addresses, query));
    }

    /** Free vehicles (and busy ones too when extended) within NEARBY_METRES of lat/lon. */
    static JSONArray nearbyVehicles(Store store, JSONObject body, boolean extended) {
        double lat = body.optDouble("lat", 0);
        double lon = body.optDouble("lon", 0);
        JSONArray units = new JSONArray();
        for (Store.Vehicle vehicle : store.vehicles) {
            if ((vehicle.status == 0 || extended) && metres(lat, lon, vehicle.lat, vehicle.lon) <= NEARBY_METRES) {
                units.put(object("UnitCode", vehicle.unitCode, "Lat", vehicle.lat, "Lon", vehicle.lon,
                        "Heading", (double) vehicle.heading, "Status", vehicle.status, "AlternateHostId", vehicle.alternateHostId));
            }
        }
        return units;
    }

    /** Geocoding API shape: the nearest known address to latlng=lat,lon, or ZERO_RESULTS. */
    static String reverseGeocode(List<String[]> addresses, Map<String, String> query) {
        double[] point = point(query.getOrDefault("latlng", ""));
        JSONArray results = new JSONArray();
        String[] nearest = null;
        double best = ADDRESS_METRES;
        // Unlike the Google Geocoding API, which can return several results with
        // address_components and types, this returns at most one result: the nearest address
        // within ADDRESS_METRES. It reads no query parameter but latlng.
        for (String[] address : addresses) {
            double d = point == null ? Double.MAX_VALUE
                    : metres(point[0], point[1], Double.parseDouble(address[1]), Double.parseDouble(address[2]));
            if (d <= best) {
                best = d;
                nearest = address;
            }
        }
        if (nearest != null) {
            JSONObject location = object("lat", Double.parseDouble(nearest[1]), "lng", Double.parseDouble(nearest[2]));
            results.put(object("formatted_address", nearest[3], "place_id", nearest[0], "geometry", object("location", location)));
        }
        return object("results", results, "status", nearest != null ? "OK" : "ZERO_RESULTS").toString();
    }

    /** Distance Matrix API shape, one origin and one destination ("lat,lon" or "place_id:<id>"). */
    static String distanceMatrix(List<String[]> addresses, Map<String, String> query) {
        // Google's Distance Matrix API accepts several "|"-separated origins and destinations and
        // measures the travel route with a duration. Here one place each is parsed, and a "|" list
        // gives NOT_FOUND. The distance is straight-line, and no duration, origin_addresses or
        // destination_addresses are returned.
        double[] origin = place(addresses, query.getOrDefault("origins", ""));
        double[] destination = place(addresses, query.getOrDefault("destinations", ""));
        JSONObject element;
        if (origin == null || destination == null) {
            element = object("status", "NOT_FOUND");
        } else {
            long metres = Math.round(metres(origin[0], origin[1], destination[0], destination[1]));
            String text = metres < 1000 ? metres + " m" : String.format(Locale.UK, "%.1f km", metres / 1000.0);
            element = object("status", "OK", "distance", object("value", metres, "text", text));
        }
        JSONArray rows = new JSONArray().put(object("elements", new JSONArray().put(element)));
        return object("rows", rows, "status", "OK").toString();
    }

    /** A JSON object of key, value pairs. */
    private static JSONObject object(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Accounts.put(object, (String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return object;
    }

    private static double[] place(List<String[]> addresses, String text) {
        if (text.startsWith("place_id:")) {
            for (String[] address : addresses) {
                if (address[0].equals(text.substring("place_id:".length()))) {
                    return new double[]{Double.parseDouble(address[1]), Double.parseDouble(address[2])};
                }
            }
            return null;
        }
        return point(text);
    }

    private static double[] point(String text) {
        String[] parts = text.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The rows of a ';'-separated file in stubs/backend/data, without comment lines. */
    private static List<String[]> rows(String file) {
        List<String[]> rows = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(Paths.get("stubs/backend/data", file), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    rows.add(line.split(";"));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("backend: cannot read data/" + file, e);
        }
        return rows;
    }
}
