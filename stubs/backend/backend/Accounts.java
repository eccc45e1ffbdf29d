package backend;

import org.json.JSONObject;

/** Account messages: sign-in through an identity provider, e-mail login, push tokens. */
public class Accounts {

    public static final int LOGIN_OK = 0;
    public static final int LOGIN_NOT_VERIFIED = 2;
    public static final int LOGIN_INVALID = 3;

    public static void register(Backend b) {
        Store store = b.store;
        b.on("AuthenticateAppUser", body -> authenticateAppUser(store, body));
        b.on("Login", body -> login(store, body));
        b.on("SetPushNotificationToken", body -> setPushNotificationToken(store, body));
    }

    /** Finds the user by authenticationID or creates one; an empty authenticationID is refused. */
    static JSONObject authenticateAppUser(Store store, JSONObject body) {
        String authenticationId = body.optString("authenticationID", "");
        if (authenticationId.isEmpty()) {
            return put(new JSONObject(), "loginStatus", LOGIN_INVALID);
        }
        Store.User user = store.userByAuthenticationId(authenticationId);
        if (user == null) {
            user = store.addUser();
            user.authenticationId = authenticationId;
            user.verified = true;
        }
        user.authenticationType = body.optInt("authenticationType", user.authenticationType);
        user.imei = body.optString("imei", user.imei);
        user.deviceType = body.optInt("deviceType", user.deviceType);
        if (!body.optString("email", "").isEmpty()) {
            user.email = body.optString("email");
        }
        if (!body.optString("phoneNumber", "").isEmpty()) {
            user.phone = body.optString("phoneNumber");
        }
        JSONObject reply = new JSONObject();
        put(reply, "loginStatus", LOGIN_OK);
        put(reply, "appUserId", user.appUserId);
        put(reply, "authenticationId", user.authenticationId);
        put(reply, "email", user.email);
        put(reply, "name", user.name);
        put(reply, "surname", user.surname);
        return reply;
    }

    /** 0 with the user's data, 2 when the e-mail is not verified yet, 3 for unknown e-mail or wrong password. */
    static JSONObject login(Store store, JSONObject body) {
        Store.User user = store.userByEmail(body.optString("email", ""));
        if (user == null || !user.password.equals(body.optString("password", ""))) {
            return put(new JSONObject(), "loginStatus", LOGIN_INVALID);
        }
        if (!user.verified) {
            JSONObject reply = put(new JSONObject(), "loginStatus", LOGIN_NOT_VERIFIED);
            return put(reply, "idAppUser", user.appUserId);
        }
        user.imei = body.optString("imei", user.imei);
        user.deviceType = body.optInt("deviceType", user.deviceType);
        JSONObject reply = new JSONObject();
        put(reply, "loginStatus", LOGIN_OK);
        put(reply, "idAppUser", user.appUserId);
        put(reply, "name", user.name);
        put(reply, "lastname", user.surname);
        put(reply, "phone", user.phone);
        return reply;
    }

    /** Stores the token on the user found by idAppUser, else authenticationID, else email. */
    static JSONObject setPushNotificationToken(Store store, JSONObject body) {
        Store.User user = store.userById(body.optInt("idAppUser", 0));
        if (user == null) {
            user = store.userByAuthenticationId(body.optString("authenticationID", ""));
        }
        if (user == null) {
            user = store.userByEmail(body.optString("email", ""));
        }
        if (user == null) {
            return put(new JSONObject(), "status", 1);
        }
        user.pushToken = body.optString("pushNotificationToken", "");
        user.deviceType = body.optInt("deviceType", user.deviceType);
        return put(new JSONObject(), "status", 0);
    }

    static JSONObject put(JSONObject object, String key, Object value) {
        try {
            return object.put(key, value);
        } catch (Exception e) {
            throw new IllegalArgumentException(key, e);
        }
    }
}
