package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dispatcher messages: the orders that wait for a vehicle, and handing one over. Waiting are the
 * stored orders (Booking) that were added without a unit, and the orders phoned in to the dispatch
 * (data/fleet.json); each waits until a dispatcher handles it or marks it as not handled. Only a
 * dispatcher's e-mail and password (Fleet) get and handle them.
 */
public class Dispatch {

    public static void register(Backend b) {
        Store store = b.store;
        b.on("GetWaitingTargets", body -> waitingTargets(store, body));
        b.on("HandleWaitingTarget", body -> handleWaitingTarget(store, body));
    }

    static JSONArray waitingTargets(Store store, JSONObject body) {
        JSONArray targets = new JSONArray();
        if (store.dispatcher(body.optString("email"), body.optString("password")) == null) {
            return targets;
        }
        takeNewOrders(store);
        for (Store.WaitingTarget target : store.waitingTargets) {
            if (target.waiting) {
                JSONObject item = new JSONObject();
                Accounts.put(item, "IdTarget", target.idTarget);
                Accounts.put(item, "Street", target.street);
                Accounts.put(item, "Phone", target.phone);
                Accounts.put(item, "Remark", target.remark);
                targets.put(item);
            }
        }
        return targets;
    }

    /**
     * A waiting order leaves the list, handled by a unit or marked as not handled. A handled
     * order gets the unit; when the unit is a fleet vehicle's number, it becomes a dispatched ride
     * of that vehicle's driver.
     */
    static JSONObject handleWaitingTarget(Store store, JSONObject body) {
        if (store.dispatcher(body.optString("email"), body.optString("password")) != null) {
            for (Store.WaitingTarget target : store.waitingTargets) {
                if (target.idTarget == body.optInt("idTarget") && target.waiting) {
                    target.waiting = false;
                    target.handled = body.optBoolean("handled");
                    target.unitId = body.optString("unitId", "").trim();
                    target.arrivalMinutes = body.optInt("arrivalMinutes");
                    if (target.handled) {
                        assign(store, target);
                    }
                    return Accounts.put(new JSONObject(), "handledSuccessfully", true);
                }
            }
        }
        return Accounts.put(new JSONObject(), "handledSuccessfully", false);
    }

    /** Stored orders that were added without a unit join the waiting list, once. */
    static void takeNewOrders(Store store) {
        for (Store.Order order : store.orders) {
            if (order.status == Booking.TARGET_ADDED && order.unitId.isEmpty() && store.waitingTargetById(order.id) == null) {
                Store.WaitingTarget target = new Store.WaitingTarget();
                target.idTarget = order.id;
                target.street = order.address;
                Store.User user = store.userById(order.appUserId);
                target.phone = user != null ? user.phone : "";
                target.remark = order.remark;
                store.waitingTargets.add(target);
            }
        }
    }

    private static void assign(Store store, Store.WaitingTarget target) {
        Store.Order order = store.orderById(target.idTarget);
        if (order != null) {
            order.unitId = target.unitId;
        }
        Store.FleetVehicle vehicle = store.vehicleByUnit(target.unitId);
        if (vehicle != null) {
            Store.Ride ride = new Store.Ride();
            ride.idTarget = target.idTarget;
            ride.idDriver = vehicle.idDriver;
            ride.address = target.street;
            ride.remark = target.remark;
            ride.status = 1;
            ride.dispatchAt = new SimpleDateFormat("HH:mm", Locale.UK).format(new Date());
            if (order != null) {
                ride.destination = order.destinationAddress;
                ride.customers = order.numberOfPeople;
                ride.price = order.price;
            }
            store.rides.add(ride);
        }
    }
}
