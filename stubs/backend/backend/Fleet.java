package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Fleet messages for dispatchers: vehicles on shift, a driver's shift statistics, unfinished rides
 * and messages; a ride's details for Payments' GetTarget. The fleet (dispatchers, who are app
 * accounts, drivers, vehicles, rides) is read into the store from stubs/backend/data/fleet.json
 * when the backend starts, with the orders phoned in to the dispatch that wait for a vehicle (see
 * Dispatch).
 */
public class Fleet {

    public static final String DATA_FILE = "stubs/backend/data/fleet.json";
    /** Type of a message the dispatcher sent; the driver's messages have other types. */
    public static final int MESSAGE_FROM_DISPATCHER = 3;

    public static void register(Backend b) {
        Store store = b.store;
        load(store);
        b.on("GetActiveVehicles", body -> activeVehicles(store, body));
        b.on("GetDriverShiftStatistic", body -> shiftStatistic(store, body));
        b.on("GetActiveTargetsByDriver", body -> activeTargets(store, body));
        b.on("GetAllMessagesFromDriver", body -> messages(store, body));
        b.on("SendMessage", body -> sendMessage(store, body));
    }

    /** Every vehicle with its driver, for a dispatcher's e-mail and password; an empty list for anyone else. */
    static JSONObject activeVehicles(Store store, JSONObject body) {
        JSONArray list = new JSONArray();
        if (store.dispatcher(body.optString("Email"), body.optString("Password")) != null) {
            for (Store.FleetVehicle vehicle : store.fleetVehicles) {
                Store.Driver driver = store.driverById(vehicle.idDriver);
                JSONObject item = new JSONObject();
                put(item, "IdVehicle", vehicle.idVehicle);
                put(item, "VehicleNumber", vehicle.vehicleNumber);
                put(item, "IdDriver", vehicle.idDriver);
                put(item, "DriverName", driver != null ? driver.name : "");
                put(item, "ZoneName", vehicle.zone);
                put(item, "CurrentAddress", vehicle.currentAddress);
                put(item, "CurrentDestination", vehicle.currentDestination);
                put(item, "TargetsInProcessCount", ridesOf(store, vehicle.idDriver).length());
                put(item, "Status", vehicle.status);
                list.put(item);
            }
        }
        return put(new JSONObject(), "ActiveVehicleList", list);
    }

    /** The shift of the driver IdDriver; an empty object (all zero) for an unknown driver. */
    static JSONObject shiftStatistic(Store store, JSONObject body) {
        Store.Driver driver = store.driverById(body.optInt("IdDriver"));
        JSONObject reply = new JSONObject();
        if (driver == null) {
            return reply;
        }
        Store.Shift shift = driver.shift;
        put(reply, "TaximeterStartKm", shift.taximeterStartKm);
        put(reply, "TaximeterEndKm", shift.taximeterEndKm);
        put(reply, "TotalDistanceTravelled", shift.totalDistance);
        put(reply, "TakenDistanceTravelled", shift.takenDistance);
        put(reply, "DoneJobsCount", shift.doneJobs);
        put(reply, "DispatchedJobsCount", shift.dispatchedJobs);
        put(reply, "StreetPickupCount", shift.streetPickups);
        put(reply, "AuctionCount", shift.auctions);
        put(reply, "RefusedJobCount", shift.refusedJobs);
        put(reply, "CancelledJobCount", shift.cancelledJobs);
        put(reply, "MaxSpeed", shift.maxSpeed);
        put(reply, "LateJobsCount", shift.lateJobs);
        put(reply, "TotalPaid", shift.totalPaid);
        put(reply, "PurchaseOrderCount", shift.purchaseOrders);
        put(reply, "TotalPurchaseOrder", shift.totalPurchaseOrder);
        return reply;
    }

    static JSONObject activeTargets(Store store, JSONObject body) {
        return put(new JSONObject(), "ActiveRideList", ridesOf(store, body.optInt("IdDriver")));
    }

    /** The details of the ride IdTarget; an empty object for an unknown ride. */
    static JSONObject target(Store store, JSONObject body) {
        Store.Ride ride = store.rideById(body.optInt("IdTarget"));
        JSONObject reply = new JSONObject();
        if (ride == null) {
            return reply;
        }
        put(reply, "IdTarget", ride.idTarget);
        put(reply, "Address", ride.address);
        put(reply, "Destination", ride.destination);
        put(reply, "NumberOfCustomers", ride.customers);
        put(reply, "DispatchAt", ride.dispatchAt);
        put(reply, "PickedUpAt", ride.pickedUpAt);
        put(reply, "DropOffAt", ride.dropOffAt);
        put(reply, "RideTime", ride.rideTime);
        put(reply, "DriverFare", ride.price);
        put(reply, "Remark", ride.remark);
        return reply;
    }

    /** The driver's messages, oldest first; none for an unknown driver. */
    static JSONObject messages(Store store, JSONObject body) {
        JSONArray list = new JSONArray();
        Store.Driver driver = store.driverById(body.optInt("IdDriver"));
        if (driver != null) {
            for (Store.FleetMessage message : driver.messages) {
                JSONObject item = new JSONObject();
                put(item, "MessageText", message.text);
                put(item, "MessageType", message.type);
                list.put(item);
            }
        }
        return put(new JSONObject(), "Messages", list);
    }

    /** Keeps a non-empty message for a known driver; Successful says whether it was kept. */
    static JSONObject sendMessage(Store store, JSONObject body) {
        Store.Driver driver = store.driverById(body.optInt("IdDriver"));
        String text = body.optString("message", "").trim();
        boolean kept = driver != null && !text.isEmpty();
        if (kept) {
            Store.FleetMessage message = new Store.FleetMessage();
            message.type = MESSAGE_FROM_DISPATCHER;
            message.text = text;
            driver.messages.add(message);
        }
        return put(new JSONObject(), "Successful", kept);
    }

    private static JSONArray ridesOf(Store store, int idDriver) {
        JSONArray list = new JSONArray();
        for (Store.Ride ride : store.rides) {
            if (ride.idDriver == idDriver) {
                JSONObject item = new JSONObject();
                put(item, "IdTarget", ride.idTarget);
                put(item, "Address", ride.address);
                put(item, "Destination", ride.destination);
                put(item, "NumberOfCustomers", ride.customers);
                put(item, "Price", ride.price);
                put(item, "Status", ride.status);
                list.put(item);
            }
        }
        return list;
    }

    /** Reads the fleet data file into the store; without the file the fleet stays empty. */
    static void load(Store store) {
        JSONObject data;
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            System.out.println("backend: no fleet data: " + e);
            return;
        }
        JSONArray dispatchers = data.optJSONArray("dispatchers");
        for (int i = 0; dispatchers != null && i < dispatchers.length(); i++) {
            JSONObject d = dispatchers.optJSONObject(i);
            store.account(d.optString("email"), d.optString("password"), d.optString("name"), d.optString("surname"));
            store.dispatcherEmails.add(d.optString("email"));
        }
        JSONArray drivers = data.optJSONArray("drivers");
        for (int i = 0; drivers != null && i < drivers.length(); i++) {
            JSONObject d = drivers.optJSONObject(i);
            Store.Driver driver = new Store.Driver();
            driver.idDriver = d.optInt("idDriver");
            driver.name = d.optString("name");
            JSONObject s = d.optJSONObject("shift");
            if (s != null) {
                driver.shift.taximeterStartKm = s.optDouble("taximeterStartKm", 0);
                driver.shift.taximeterEndKm = s.optDouble("taximeterEndKm", 0);
                driver.shift.totalDistance = s.optDouble("totalDistance", 0);
                driver.shift.takenDistance = s.optDouble("takenDistance", 0);
                driver.shift.doneJobs = s.optInt("doneJobs");
                driver.shift.dispatchedJobs = s.optInt("dispatchedJobs");
                driver.shift.streetPickups = s.optInt("streetPickups");
                driver.shift.auctions = s.optInt("auctions");
                driver.shift.refusedJobs = s.optInt("refusedJobs");
                driver.shift.cancelledJobs = s.optInt("cancelledJobs");
                driver.shift.maxSpeed = s.optInt("maxSpeed");
                driver.shift.lateJobs = s.optInt("lateJobs");
                driver.shift.totalPaid = s.optDouble("totalPaid", 0);
                driver.shift.purchaseOrders = s.optInt("purchaseOrders");
                driver.shift.totalPurchaseOrder = s.optDouble("totalPurchaseOrder", 0);
            }
            JSONArray messages = d.optJSONArray("messages");
            for (int j = 0; messages != null && j < messages.length(); j++) {
                Store.FleetMessage message = new Store.FleetMessage();
                message.type = messages.optJSONObject(j).optInt("type");
                message.text = messages.optJSONObject(j).optString("text");
                driver.messages.add(message);
            }
            store.drivers.add(driver);
        }
        JSONArray vehicles = data.optJSONArray("vehicles");
        for (int i = 0; vehicles != null && i < vehicles.length(); i++) {
            JSONObject v = vehicles.optJSONObject(i);
            Store.FleetVehicle vehicle = new Store.FleetVehicle();
            vehicle.idVehicle = v.optInt("idVehicle");
            vehicle.vehicleNumber = v.optInt("vehicleNumber");
            vehicle.idDriver = v.optInt("idDriver");
            vehicle.zone = v.optString("zone");
            vehicle.status = v.optInt("status");
            vehicle.currentAddress = v.optString("currentAddress");
            vehicle.currentDestination = v.optString("currentDestination");
            store.fleetVehicles.add(vehicle);
        }
        JSONArray waiting = data.optJSONArray("waitingOrders");
        for (int i = 0; waiting != null && i < waiting.length(); i++) {
            JSONObject w = waiting.optJSONObject(i);
            Store.WaitingTarget target = new Store.WaitingTarget();
            target.idTarget = w.optInt("idTarget");
            target.street = w.optString("street");
            target.phone = w.optString("phone");
            target.remark = w.optString("remark");
            store.waitingTargets.add(target);
        }
        JSONArray rides = data.optJSONArray("rides");
        for (int i = 0; rides != null && i < rides.length(); i++) {
            JSONObject r = rides.optJSONObject(i);
            Store.Ride ride = new Store.Ride();
            ride.idTarget = r.optInt("idTarget");
            ride.idDriver = r.optInt("idDriver");
            ride.address = r.optString("address");
            ride.destination = r.optString("destination");
            ride.customers = r.optInt("customers");
            ride.price = r.optDouble("price", 0);
            ride.status = r.optInt("status");
            ride.dispatchAt = r.optString("dispatchAt");
            ride.pickedUpAt = r.optString("pickedUpAt");
            ride.dropOffAt = r.optString("dropOffAt");
            ride.rideTime = r.optString("rideTime");
            ride.remark = r.optString("remark");
            store.rides.add(ride);
        }
    }

    private static JSONObject put(JSONObject object, String key, Object value) {
        try {
            return object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
