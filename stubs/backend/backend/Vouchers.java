package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Voucher messages: the user's activated vouchers, and activating a code. The codes that exist are
 * those of data/vouchers.json. Replies: {"response": 0, "vouchers": [...]}, or response 5 when the
 * user has none or the code is unknown.
 */
public class Vouchers {

    public static final int NO_VOUCHER = 5;
    static final String DATA_FILE = "stubs/backend/data/vouchers.json";

    public static void register(Backend b) {
        Store store = b.store;
        b.on("GetActiveVouchers", body -> {
            try {
                return activeVouchers(store, body.optJSONObject("request"));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        });
        b.on("AddVoucher", body -> {
            try {
                return addVoucher(store, body.optJSONObject("request"));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        });
    }

    static JSONObject activeVouchers(Store store, JSONObject request) throws JSONException {
        int appUserId = request == null ? 0 : request.optInt("appUserId");
        JSONArray vouchers = new JSONArray();
        for (Store.ActivatedVoucher activated : store.activatedVouchers) {
            if (activated.appUserId == appUserId) {
                vouchers.put(new JSONObject(activated.voucher.toString()));
            }
        }
        if (vouchers.length() == 0) {
            return new JSONObject().put("response", NO_VOUCHER);
        }
        return new JSONObject().put("response", 0).put("vouchers", vouchers);
    }

    /** Activates a known code (case and surrounding spaces ignored) for the user; a code is activated once per user. */
    static JSONObject addVoucher(Store store, JSONObject request) throws JSONException {
        String code = request == null ? "" : request.optString("voucherCode", "").trim();
        int appUserId = request == null ? 0 : request.optInt("appUserId");
        JSONObject voucher = knownVoucher(code);
        if (voucher == null) {
            return new JSONObject().put("response", NO_VOUCHER);
        }
        boolean active = false;
        for (Store.ActivatedVoucher activated : store.activatedVouchers) {
            active |= activated.appUserId == appUserId && activated.voucher.getInt("id") == voucher.getInt("id");
        }
        if (!active) {
            store.activateVoucher(appUserId, voucher);
        }
        return activeVouchers(store, request);
    }

    static JSONObject knownVoucher(String code) throws JSONException {
        JSONArray known = new JSONArray(readData());
        for (int i = 0; i < known.length(); i++) {
            if (known.getJSONObject(i).getString("voucherCode").equalsIgnoreCase(code)) {
                return known.getJSONObject(i);
            }
        }
        return null;
    }

    private static String readData() {
        try {
            return new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("backend: cannot read " + DATA_FILE, e);
        }
    }
}
