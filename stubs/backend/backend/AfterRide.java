package backend;

import static backend.Accounts.put;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** After the ride: rating a ride, the user's order history, feedback notes and the payment receipt page. */
public class AfterRide {

    public static final int STATUS_OK = 0;
    public static final int STATUS_REFUSED = 1;

    public static void register(Backend b) {
        Store store = b.store;
        b.on("RateDriverRideCustomerApp", body -> rateRide(store, body));
        b.on("GetOrderHistory", body -> orderHistory(store, body));
        b.on("ConsumerFeedback", body -> consumerFeedback(store, body));
        b.page("/MonriPaymentReceiptSerbian.aspx", query -> receipt(store, query));
    }

    /**
     * Stores the stars (0 to 5) and the note for the order, replacing an earlier rating of it; an
     * unknown order or other stars are refused.
     */
    static JSONObject rateRide(Store store, JSONObject body) {
        Store.Order order = store.orderById(body.optInt("idTarget", 0));
        double stars = body.optDouble("rating", -1);
        if (order == null || stars < 0 || stars > 5) {
            return put(new JSONObject(), "status", STATUS_REFUSED);
        }
        store.ratings.removeIf(rating -> rating.orderId == order.id);
        Store.Rating rating = new Store.Rating();
        rating.orderId = order.id;
        rating.rating = (float) stars;
        rating.note = body.optString("note", "");
        store.ratings.add(rating);
        return put(new JSONObject(), "status", STATUS_OK);
    }

    /**
     * The orders of the user found by authenticationID, else by e-mail and password, newest first.
     * An unknown user has none.
     */
    static JSONObject orderHistory(Store store, JSONObject body) {
        Store.User user = store.userByAuthenticationId(body.optString("authenticationID", ""));
        if (user == null) {
            user = store.userByEmail(body.optString("email", ""));
            if (user != null && !user.password.equals(body.optString("password", ""))) {
                user = null;
            }
        }
        List<Store.Order> orders = new ArrayList<>();
        for (Store.Order order : store.orders) {
            if (user != null && order.appUserId == user.appUserId) {
                orders.add(order);
            }
        }
        // The times are "yyyy-MM-dd HH:mm:ss", so text order is time order.
        orders.sort((a, b) -> b.time.compareTo(a.time));
        JSONArray items = new JSONArray();
        for (Store.Order order : orders) {
            JSONObject item = new JSONObject();
            put(item, "IdTarget", order.id);
            put(item, "Street", order.address);
            put(item, "Status", order.status);
            put(item, "DispatchAt", order.time.replace(' ', 'T'));
            put(item, "UnitCode", order.unitId);
            put(item, "Fare", order.price);
            put(item, "DiscountedFare", store.discountedFares.getOrDefault(order.id, -1.0));
            put(item, "PaymentType", order.paymentType);
            put(item, "PaymentCardType", order.paymentCardType);
            items.put(item);
        }
        return put(new JSONObject(), "OrderHistoryArray", items);
    }

    /** Stores a feedback note; an empty note is refused. */
    static JSONObject consumerFeedback(Store store, JSONObject body) {
        String note = body.optString("FeedbackNote", "").trim();
        if (note.isEmpty()) {
            return put(new JSONObject(), "status", STATUS_REFUSED);
        }
        Store.Feedback feedback = new Store.Feedback();
        feedback.idEkstraAppUser = body.optInt("IdEkstraAppUser", 0);
        feedback.note = note;
        feedback.operatingSystem = body.optString("OperatingSystem", "");
        feedback.applicationVersionCode = body.optString("ApplicationVersionCode", "");
        store.feedback.add(feedback);
        return put(new JSONObject(), "status", STATUS_OK);
    }

    /** A plain receipt page of the order named by targetId. */
    static String receipt(Store store, Map<String, String> query) {
        Store.Order order = null;
        try {
            order = store.orderById(Integer.parseInt(query.getOrDefault("targetId", "")));
        } catch (NumberFormatException e) {
            // no such order
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Receipt</title></head><body>");
        if (order == null) {
            html.append("<p>No receipt for order ").append(escape(query.getOrDefault("targetId", ""))).append(".</p>");
        } else {
            double paid = store.discountedFares.getOrDefault(order.id, order.price);
            html.append("<h1>Receipt for order ").append(order.id).append("</h1><table>")
                    .append(row("Date", order.time))
                    .append(row("Pickup", order.address))
                    .append(row("Unit", order.unitId))
                    .append(row("Payment", (order.paymentType + " " + order.paymentCardType).trim()))
                    .append(row("Amount", String.format(java.util.Locale.US, "%.2f", paid)))
                    .append("</table>");
        }
        return html.append("</body></html>").toString();
    }

    private static String row(String label, String value) {
        return "<tr><th>" + label + "</th><td>" + escape(value) + "</td></tr>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
