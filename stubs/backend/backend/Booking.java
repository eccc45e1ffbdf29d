package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Booking messages: orders (InsertTarget, InsertTargetAnonymous), company orders, the route
 * between two points, the address search, the trip estimation and the vehicles' statuses
 * (GetAdminData). Routes are computed from the
 * coordinates: the straight distance times a road factor, driven at an average speed.
 */
public class Booking {

    public static final int TARGET_ADDED = 0;
    public static final int TARGET_OUT_OF_SERVICE_AREA = 2;
    public static final int TARGET_TIME_OF_ARRIVAL = 3;

    static final double ROAD_FACTOR = 1.3;
    static final double AVERAGE_SPEED_KMH = 30.0;
    static final int MAX_ADDRESSES = 10;

    public static void register(Backend b) {
        Store store = b.store;
        loadCompanyAccounts(store);
        b.on("InsertTarget", body -> insertTarget(store, body, false));
        b.on("InsertTargetAnonymous", body -> insertTarget(store, body, true));
        b.on("UserHasCompanyOrders", body -> json("userHasCompanyOrders",
                store.companyOrderEmails.stream().anyMatch(e -> e.equalsIgnoreCase(body.optString("email", "").trim()))));
        b.on("GetRouteSummaryBetweenPoints", body -> routeSummary(body));
        b.on("GetNearestAddressByName", body -> nearestAddressByName(store, body));
        b.on("GetTripEstimation", body -> tripEstimation(store, body));
        b.on("GetAdminData", body -> adminData(store));
    }

    /**
     * Stores the order for the user (by its sign-in id, else by e-mail and password; by the device
     * for anonymous orders); an unknown user gets login status 3. Out of the service area it is stored with status 2; a "now" order whose taxi needs
     * longer than store.confirmArrivalOverMinutes is first answered with status 3 and its time of
     * arrival, and stored when the app sends it again with confirmTimeToDestination.
     */
    static JSONObject insertTarget(Store store, JSONObject body, boolean anonymous) {
        Store.User user = null;
        if (!anonymous) {
            user = store.userByAuthenticationId(body.optString("authenticatedUserId", ""));
            if (user == null) {
                user = store.userByEmail(body.optString("email", ""));
                user = user != null && user.password.equals(body.optString("password", "")) ? user : null;
            }
            if (user == null) {
                return json("loginStatus", Accounts.LOGIN_INVALID);
            }
            if (!user.verified) {
                return json("loginStatus", Accounts.LOGIN_NOT_VERIFIED);
            }
        }
        double lat = body.optDouble("lat", 0);
        double lon = body.optDouble("lon", 0);
        boolean inArea = metres(lat, lon, store.serviceCentreLat, store.serviceCentreLon) <= store.serviceRadiusMetres;
        int arrivalMinutes = (int) Math.round(drivingSeconds(roadMetres(store.serviceCentreLat, store.serviceCentreLon, lat, lon)) / 60.0);
        if (inArea && !body.optBoolean("preorder") && !body.optBoolean("confirmTimeToDestination")
                && arrivalMinutes > store.confirmArrivalOverMinutes) {
            return json("loginStatus", Accounts.LOGIN_OK, "targetStatus", TARGET_TIME_OF_ARRIVAL,
                    "targetTimeOfArrival", arrivalMinutes + " min");
        }

        Store.Order order = store.addOrder();
        order.appUserId = user != null ? user.appUserId : 0;
        order.email = user != null ? user.email : "";
        order.imei = body.optString("imei", "");
        order.address = body.optString("address", "");
        order.lat = lat;
        order.lon = lon;
        order.destinationAddress = body.optString("destinationAddress", "");
        order.destinationLat = body.optDouble("destinationLat", 0);
        order.destinationLon = body.optDouble("destinationLon", 0);
        order.numberOfPeople = body.optInt("numb_of_people");
        order.numberOfKids = body.optInt("numb_of_kids");
        order.remark = body.optString("remark", "");
        order.preorder = body.optBoolean("preorder");
        order.time = body.optString("bookattime", "");
        order.unitId = body.optString("forceOrderOnUnitId", "");
        order.paymentType = body.optString("payment_type", "");
        order.paymentCardType = body.optString("payment_card_type", "");
        order.paymentCardMask = body.optString("payment_card_mask", "");
        order.voucherId = body.optInt("voucherId");
        order.companyOrder = body.optBoolean("order");
        for (int i = 1; i <= 20; i++) {
            if (body.optBoolean("type" + i)) {
                order.categories.add("type" + i);
            }
            if (body.optBoolean("type" + i + "Vehicle")) {
                order.categories.add("type" + i + "Vehicle");
            }
        }
        if (order.destinationLat != 0 && order.destinationLon != 0) {
            order.price = price(store, roadMetres(lat, lon, order.destinationLat, order.destinationLon));
        }
        order.status = inArea ? TARGET_ADDED : TARGET_OUT_OF_SERVICE_AREA;
        return json("loginStatus", Accounts.LOGIN_OK, "targetStatus", order.status, "idTarget", order.id);
    }

    static JSONObject routeSummary(JSONObject body) {
        double metres = roadMetres(body.optDouble("startLat", 0), body.optDouble("startLon", 0),
                body.optDouble("endLat", 0), body.optDouble("endLon", 0));
        return json("totalDistance", (int) Math.round(metres), "totalTime", (int) Math.round(drivingSeconds(metres)));
    }

    /**
     * Addresses whose text holds the searched text (letter case and accents aside), nearest to the
     * user's position (or the service centre) first.
     */
    static JSONArray nearestAddressByName(Store store, JSONObject body) {
        String text = plain(body.optString("address", "")).trim();
        double fromLat = body.optDouble("lat", 0) != 0 ? body.optDouble("lat", 0) : store.serviceCentreLat;
        double fromLon = body.optDouble("lon", 0) != 0 ? body.optDouble("lon", 0) : store.serviceCentreLon;
        List<Store.Address> found = new ArrayList<>();
        for (Store.Address address : store.addresses) {
            if (!text.isEmpty() && plain(address.address).contains(text)) {
                found.add(address);
            }
        }
        found.sort(Comparator.comparingDouble(a -> metres(fromLat, fromLon, a.lat, a.lon)));
        JSONArray rows = new JSONArray();
        for (Store.Address address : found.subList(0, Math.min(MAX_ADDRESSES, found.size()))) {
            rows.put(json("id", address.id, "lat", address.lat, "lon", address.lon, "address", address.address,
                    "distance", (int) Math.round(metres(fromLat, fromLon, address.lat, address.lon))));
        }
        return rows;
    }

    /** One estimation per asked category (all the same tariff), or one with CategoryId -1. */
    static JSONArray tripEstimation(Store store, JSONObject body) {
        double metres = roadMetres(body.optDouble("PickupLatitude", 0), body.optDouble("PickupLongitude", 0),
                body.optDouble("DestinationLatitude", 0), body.optDouble("DestinationLongitude", 0));
        JSONArray categories = body.optJSONArray("Categories");
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; categories != null && i < categories.length(); i++) {
            ids.add(categories.optInt(i));
        }
        if (ids.isEmpty()) {
            ids.add(-1);
        }
        JSONArray reply = new JSONArray();
        for (int id : ids) {
            double price = price(store, metres);
            reply.put(json("CategoryId", id, "EstimatedPrice", price,
                    "FormattedEstimatedPriceResult", String.format(Locale.UK, "%.2f %s", price, store.currency),
                    "TripDurationInMinutes", (int) Math.round(drivingSeconds(metres) / 60.0),
                    "DistanceInKilometers", Math.round(metres / 10.0) / 100.0));
        }
        return reply;
    }

    /** The status of each vehicle (0 free, 1 busy), in the order of store.vehicles. */
    static JSONObject adminData(Store store) {
        JSONArray status = new JSONArray();
        for (Store.Vehicle vehicle : store.vehicles) {
            status.put(vehicle.status);
        }
        return json("status", status);
    }

    static double price(Store store, double roadMetres) {
        return Math.round((store.tariffStartFee + roadMetres / 1000.0 * store.tariffPriceKm) * 100) / 100.0;
    }

    static double roadMetres(double lat1, double lon1, double lat2, double lon2) {
        return metres(lat1, lon1, lat2, lon2) * ROAD_FACTOR;
    }

    static double drivingSeconds(double metres) {
        return metres / (AVERAGE_SPEED_KMH / 3.6);
    }

    /** The great-circle distance in metres. */
    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000.0 * Math.asin(Math.sqrt(a));
    }

    /** A JSON object of key, value, key, value, ... */
    static JSONObject json(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Accounts.put(object, (String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return object;
    }

    private static String plain(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    /** Reads the app accounts that may order on a company's account (stubs/backend/data/company_accounts.json). */
    static void loadCompanyAccounts(Store store) {
        try {
            JSONArray accounts = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/backend/data/company_accounts.json")), StandardCharsets.UTF_8));
            for (int i = 0; i < accounts.length(); i++) {
                JSONObject a = accounts.getJSONObject(i);
                store.account(a.getString("email"), a.getString("password"), a.getString("name"), a.getString("surname"));
                store.companyOrderEmails.add(a.getString("email"));
            }
        } catch (IOException | JSONException e) {
            System.out.println("backend: no company accounts: " + e);
        }
    }

    /** Reads stubs/backend/data/booking_addresses.csv (id;lat;lon;address, # comments). */
    static List<Store.Address> loadAddresses() {
        List<Store.Address> addresses = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(Paths.get("stubs/backend/data/booking_addresses.csv"), StandardCharsets.UTF_8)) {
                String[] fields = line.split(";", 4);
                if (line.startsWith("#") || fields.length < 4) {
                    continue;
                }
                Store.Address address = new Store.Address();
                address.id = Integer.parseInt(fields[0].trim());
                address.lat = Double.parseDouble(fields[1].trim());
                address.lon = Double.parseDouble(fields[2].trim());
                address.address = fields[3].trim();
                addresses.add(address);
            }
        } catch (IOException e) {
            System.out.println("backend: no address data: " + e);
        }
        return addresses;
    }
}
