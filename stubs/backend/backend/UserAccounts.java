package backend;

import com.solteno.model.RijndaelHelper;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Accounts with e-mail and password: registration and its validation link, resending the
 * validation mail, password reset, profile update; the ekstra service's local users; and the
 * Cyteto phone sign-in service (coverage and authorisation code).
 */
public class UserAccounts {

    static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    static final Pattern PHONE = Pattern.compile("\\d{8,15}");
    static final int MIN_PASSWORD = 6;
    public static final String VALIDATE_PATH = "/ValidateAccount.aspx";

    public static void register(Backend b) {
        Store store = b.store;
        b.on("Register", body -> registerUser(store, body));
        b.on("ResendValidation", body -> resendValidation(store, body));
        b.on("ResetPassword", body -> resetPassword(store, body));
        b.on("UpdateUserStatus", body -> updateUserStatus(store, body));
        b.on("AddAnonymousAppUserLocallyForEkstra", body -> addEkstraUser(store, body, true));
        b.on("AddAppUserLocallyForEkstra", body -> addEkstraUser(store, body, false));
        b.on("AddExistingUserFromSavedData", body -> addExistingUser(store, body));
        b.page(VALIDATE_PATH, query -> validate(store, query));
        b.get("/cyteto/coverage", query -> Backend.Answer.json(
                Accounts.put(new JSONObject(), "covered", !query.getOrDefault("client_id", "").isEmpty())));
        b.get("/cyteto/authorize", query -> authorize(store, query));
    }

    /** 0 created (not validated yet; a validation mail goes out), 1 bad e-mail or short password, 2 e-mail taken. */
    static JSONObject registerUser(Store store, JSONObject body) {
        String email = body.optString("email", "").trim();
        String password = body.optString("password", "");
        if (!EMAIL.matcher(email).matches() || password.length() < MIN_PASSWORD) {
            return status("registerStatus", 1);
        }
        if (store.userByEmail(email) != null) {
            return status("registerStatus", 2);
        }
        Store.User user = store.addUser();
        user.email = email;
        user.password = password;
        user.name = body.optString("name", "");
        user.surname = body.optString("surname", "");
        user.phone = body.optString("phone", "");
        user.imei = body.optString("imei", "");
        user.verified = false;
        sendValidationMail(store, user);
        return status("registerStatus", 0);
    }

    /** 0 mail sent again, 1 already validated, 2 no such account. */
    static JSONObject resendValidation(Store store, JSONObject body) {
        Store.User user = store.userByEmail(body.optString("email", ""));
        if (user == null) {
            return status("validationStatus", 2);
        }
        if (user.verified) {
            return status("validationStatus", 1);
        }
        sendValidationMail(store, user);
        return status("validationStatus", 0);
    }

    /** 0 a new password was mailed, 1 the account has no password (signed in by phone or Google), 2 no such account. */
    static JSONObject resetPassword(Store store, JSONObject body) {
        Store.User user = store.userByEmail(body.optString("email", ""));
        if (user == null) {
            return status("resetStatus", 2);
        }
        if (user.password.isEmpty()) {
            return status("resetStatus", 1);
        }
        user.password = UUID.randomUUID().toString().substring(0, 8);
        store.mails.add(new Store.Mail(user.email, "password", user.password));
        return status("resetStatus", 0);
    }

    /**
     * The account is found by old e-mail and old password, or by authenticationID for users of a
     * sign-in service. 0 saved, 1 not found or wrong password, 2 the new e-mail has another account.
     */
    static JSONObject updateUserStatus(Store store, JSONObject body) {
        Store.User user = store.userByEmail(body.optString("oldEmail", ""));
        if (user != null && (user.password.isEmpty() || !user.password.equals(body.optString("oldPassword", "")))) {
            user = null;
        }
        if (user == null) {
            user = store.userByAuthenticationId(body.optString("authenticationID", ""));
        }
        if (user == null) {
            return status("userStatus", 1);
        }
        String newEmail = body.optString("newEmail", "").trim();
        Store.User owner = store.userByEmail(newEmail);
        if (owner != null && owner != user) {
            return status("userStatus", 2);
        }
        if (!newEmail.isEmpty()) {
            user.email = newEmail;
        }
        if (!body.optString("newPassword", "").isEmpty() && !user.password.isEmpty()) {
            user.password = body.optString("newPassword");
        }
        user.name = body.optString("name", user.name);
        user.surname = body.optString("surname", user.surname);
        user.phone = body.optString("phone", user.phone);
        return status("userStatus", 0);
    }

    /** The link of a validation mail: validates the account. */
    static String validate(Store store, Map<String, String> query) {
        String token = query.getOrDefault("token", "");
        for (Map.Entry<String, String> entry : store.validationTokens.entrySet()) {
            if (entry.getValue().equals(token)) {
                Store.User user = store.userByEmail(entry.getKey());
                store.validationTokens.remove(entry.getKey());
                if (user != null) {
                    user.verified = true;
                    return "<html><body>Your account " + user.email + " is validated.</body></html>";
                }
            }
        }
        return "<html><body>This link is not valid.</body></html>";
    }

    static void sendValidationMail(Store store, Store.User user) {
        String token = UUID.randomUUID().toString();
        store.validationTokens.put(user.email.toLowerCase(), token);
        store.mails.add(new Store.Mail(user.email, "validation", VALIDATE_PATH + "?token=" + token));
    }

    /**
     * Adds the user to the ekstra service's local users, or updates the one with the same
     * ekstraIdAppUser (anonymous) or e-mail. E-mail and password may come Rijndael-encrypted.
     */
    static JSONObject addEkstraUser(Store store, JSONObject body, boolean anonymous) {
        String email = decrypt(body.optString("email", ""));
        int ekstraId = body.optInt("ekstraIdAppUser", 0);
        Store.EkstraUser user = null;
        for (Store.EkstraUser u : store.ekstraUsers) {
            if ((ekstraId != 0 && u.ekstraIdAppUser == ekstraId) || (!email.isEmpty() && email.equalsIgnoreCase(u.email))) {
                user = u;
            }
        }
        if (user == null) {
            user = new Store.EkstraUser();
            user.idAppUser = store.ekstraUsers.size() + 1;
            store.ekstraUsers.add(user);
        }
        user.anonymous = anonymous;
        user.ekstraIdAppUser = ekstraId != 0 ? ekstraId : user.idAppUser;
        user.email = email;
        user.password = decrypt(body.optString("password", ""));
        user.encrypted = !email.equals(body.optString("email", ""));
        user.name = body.optString("name", "");
        user.surname = body.optString("surname", "");
        user.phone = body.optString("phone", "");
        user.imei = body.optString("imei", "");
        user.pushToken = body.optString("pushNotificationToken", user.pushToken);
        JSONObject reply = status("registerStatus", 0);
        Accounts.put(reply, "idAppUser", user.ekstraIdAppUser);
        return reply;
    }

    /** A saved account: 0 when e-mail and password match an account of the service, else 1. */
    static JSONObject addExistingUser(Store store, JSONObject body) {
        Store.User user = store.userByEmail(decrypt(body.optString("email", "")));
        if (user == null || !user.password.equals(decrypt(body.optString("password", "")))) {
            return status("registerStatus", 1);
        }
        user.imei = body.optString("imei", user.imei);
        return status("registerStatus", 0);
    }

    /**
     * Cyteto authorisation: a number of 8 to 15 digits (international, without "+") gets a code,
     * by redirect to redirect_uri?code=...; anything else gets redirect_uri?error=access_denied.
     */
    static Backend.Answer authorize(Store store, Map<String, String> query) {
        String redirect = query.getOrDefault("redirect_uri", "");
        String number = query.getOrDefault("login_hint", "");
        if (query.getOrDefault("client_id", "").isEmpty() || !"code".equals(query.get("response_type"))
                || !PHONE.matcher(number).matches()) {
            return Backend.Answer.redirect(redirect + "?error=access_denied");
        }
        // The same number always gets the same code, so it signs in to the same account.
        String code = UUID.nameUUIDFromBytes(("cyteto:" + number).getBytes(StandardCharsets.UTF_8)).toString();
        return Backend.Answer.redirect(redirect + "?code=" + code);
    }

    /** Reads a value RijndaelHelper.Encrypt wrote; a value that is not such a text is returned as it is. */
    static String decrypt(String value) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(RijndaelHelper.KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(RijndaelHelper.IV.getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (Exception notEncrypted) {
            return value;
        }
    }

    static JSONObject status(String key, int value) {
        return Accounts.put(new JSONObject(), key, value);
    }
}
