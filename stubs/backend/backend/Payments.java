package backend;

import org.json.JSONObject;

import java.util.Map;

/**
 * Payment messages and pages: an order and the default tariff for the payment screen, taxi-blok
 * payments, and the card gateways (Monri tokenisation with 3-D Secure, iPay, AllSecure, Braintree),
 * which are billing stand-ins that decline unless a test sets them otherwise in the Store.
 */
public class Payments {

    public static void register(Backend b) {
        Store store = b.store;
        b.on("GetTarget", body -> getTarget(store, body));
        b.on("GetDefaultTariff", body -> getDefaultTariff(store));
        b.on("PayWithTaxiBlok", body -> payWithTaxiBlok(store, body));
        b.on("GenerateMonriPaymentCardPanToken", body -> generateMonriPanToken(b, store, body));
        b.on("GetPanTokenForAuthenticatedMonriCard", body -> panTokenForAuthenticatedCard(store, body));
        b.on("GetSelectedIPayCard", body -> selectedIPayCard(store, body));
        b.on("AllSecurePayment", body -> cardGatewayPayment(store));
        b.on("BrainTreePayment", body -> cardGatewayPayment(store));

        b.page("/TermsAndConditions.html", q -> page("Terms and conditions", "<p>Terms of using the taxi service and paying for rides.</p>"));
        b.page("/IPayTermsAndConditions.html", q -> page("iPay terms and conditions", "<p>Terms of paying rides with an iPay card.</p>"));
        b.page("/MonriTermsAndConditions.html", q -> page("Monri terms and conditions", "<p>Terms of paying rides with a card through Monri.</p>"));
        b.page("/Monri3DSAuthenticationRedirector.aspx", q -> redirect(q.getOrDefault("action", "") + "?pareq=" + q.getOrDefault("pareq", "") + "&md=" + q.getOrDefault("md", "")));
        b.page("/monri3ds/acs", q -> monriAcs(store, q));
        b.page("/monri3ds/confirmation", q -> page("Card authenticated", "<p>You can return to the app.</p>"));
        b.page("/monri3ds/error", q -> page("Card not authenticated", "<p>The card was declined.</p>"));
        b.page("/IPayCardRegistration.aspx", q -> page("iPay", "<p>The card was declined.</p><a href=\"/ipay/error\">Back</a>"));
        b.page("/ipay/error", q -> page("iPay", "<p>The card was not registered.</p>"));
    }

    /** The order by IdTarget, else the fleet's ride of that id (Fleet), else an empty object. */
    static JSONObject getTarget(Store store, JSONObject body) {
        Store.Order order = store.orderById(body.optInt("IdTarget"));
        JSONObject reply = new JSONObject();
        if (order == null) {
            return Fleet.target(store, body);
        }
        put(reply, "IdTarget", order.id);
        put(reply, "Address", order.address);
        put(reply, "Destination", order.destinationAddress);
        put(reply, "NumberOfCustomers", order.numberOfPeople);
        put(reply, "DispatchAt", order.time);
        put(reply, "DriverFare", order.price);
        put(reply, "Remark", order.remark);
        return reply;
    }

    static JSONObject getDefaultTariff(Store store) {
        JSONObject tariff = new JSONObject();
        put(tariff, "startFee", store.tariffStartFee);
        put(tariff, "priceKm", store.tariffPriceKm);
        put(tariff, "waitTimeHour", store.tariffWaitTimeHour);
        return put(new JSONObject(), "Tariff", tariff);
    }

    /** Pays an order the store holds for that user, once. */
    static JSONObject payWithTaxiBlok(Store store, JSONObject body) {
        Store.User user = store.userById(body.optInt("appUserId"));
        Store.Order order = store.orderById(body.optInt("idTarget"));
        boolean paid = user != null && order != null && order.appUserId == user.appUserId
                && !store.taxiBlokPaidOrders.contains(order.id);
        if (paid) {
            store.taxiBlokPaidOrders.add(order.id);
        }
        return put(new JSONObject(), "paymentSuccessfull", paid);
    }

    static JSONObject generateMonriPanToken(Backend b, Store store, JSONObject body) {
        JSONObject card = body.optJSONObject("monriPaymentCard");
        if (card == null || card.optString("pan", "").isEmpty()) {
            return declined("The card could not be read.");
        }
        if (store.userById(body.optInt("idAppUser")) == null && !"declined".equals(store.monriGatewayDecision)) {
            return declined("Unknown user.");
        }
        switch (store.monriGatewayDecision) {
            case "approved":
                return put(put(new JSONObject(), "status", "approved"), "panToken", store.nextMonriToken());
            case "3ds-approved":
            case "3ds-declined": {
                String md = "md" + Integer.toHexString(store.monriPendingTokens.size() + 1) + "x" + Integer.toHexString(card.optString("pan").hashCode());
                store.monriPendingTokens.put(md, store.nextMonriToken());
                JSONObject reply = put(new JSONObject(), "status", "action_required");
                put(reply, "acsUrl", "https://127.0.0.1:" + b.port() + "/monri3ds/acs");
                put(reply, "paReq", "pareq" + Long.toHexString(md.hashCode() & 0xffffffffL));
                return put(reply, "md", md);
            }
            default:
                return declined("The card was declined by the card gateway.");
        }
    }

    /** The 3-D Secure page of the card's bank: goes on to confirmation or error. */
    static String monriAcs(Store store, Map<String, String> q) {
        String md = q.getOrDefault("md", "");
        if (store.monriPendingTokens.containsKey(md) && "3ds-approved".equals(store.monriGatewayDecision)) {
            store.monriAuthenticatedMds.add(md);
            return redirect("/monri3ds/confirmation?md=" + md);
        }
        return redirect("/monri3ds/error");
    }

    static JSONObject panTokenForAuthenticatedCard(Store store, JSONObject body) {
        String md = body.optString("md", "");
        String token = store.monriAuthenticatedMds.contains(md) ? store.monriPendingTokens.get(md) : "";
        return put(new JSONObject(), "panToken", token == null ? "" : token);
    }

    static JSONObject selectedIPayCard(Store store, JSONObject body) {
        String[] card = store.iPayCards.get(body.optInt("idAppUser"));
        JSONObject reply = put(new JSONObject(), "cardSelected", card != null);
        if (card != null) {
            put(reply, "cardNumber", card[0]);
            put(reply, "cardType", card[1]);
        }
        return reply;
    }

    static JSONObject cardGatewayPayment(Store store) {
        JSONObject reply = put(new JSONObject(), "paid", store.cardGatewayPays);
        return store.cardGatewayPays ? reply : put(reply, "message", "The payment was declined by the card gateway.");
    }

    private static JSONObject declined(String message) {
        return put(put(new JSONObject(), "status", "declined"), "message", message);
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    private static String redirect(String url) {
        return "<!DOCTYPE html><html><head><meta http-equiv=\"refresh\" content=\"0; url=" + url + "\"></head>"
                + "<body><a href=\"" + url + "\">Continue</a></body></html>";
    }

    private static JSONObject put(JSONObject object, String key, Object value) {
        return Accounts.put(object, key, value);
    }
}
