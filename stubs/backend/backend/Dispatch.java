package backend;

import org.json.JSONArray;
import org.json.JSONObject;

/** Dispatcher messages: the orders that wait for a vehicle, and handing one over. */
public class Dispatch {

    public static void register(Backend b) {
        Store store = b.store;
        b.on("GetWaitingTargets", body -> waitingTargets(store));
        b.on("HandleWaitingTarget", body -> handleWaitingTarget(store, body));
    }

    static JSONArray waitingTargets(Store store) {
        JSONArray targets = new JSONArray();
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

    /** A waiting order leaves the list, handled by a unit or marked as not handled. */
    static JSONObject handleWaitingTarget(Store store, JSONObject body) {
        for (Store.WaitingTarget target : store.waitingTargets) {
            if (target.idTarget == body.optInt("idTarget") && target.waiting) {
                target.waiting = false;
                target.handled = body.optBoolean("handled");
                target.unitId = body.optString("unitId", "");
                target.arrivalMinutes = body.optInt("arrivalMinutes");
                return Accounts.put(new JSONObject(), "handledSuccessfully", true);
            }
        }
        return Accounts.put(new JSONObject(), "handledSuccessfully", false);
    }
}
