package com.solteno.responses;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solteno.model.Voucher;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply to GetActiveVouchers and AddVoucher: the user's active vouchers. getResponse() is
 * NO_VOUCHER when the user has none or an added code was not accepted.
 */
public class ActiveVoucherResponse extends TaxiMessageResponse {
    public static final int NO_VOUCHER = 5;

    public List<Voucher> vouchers;

    @Override
    public void fromJson(JSONObject jsonObject) {
        JSONArray array = jsonObject.optJSONArray("vouchers");
        vouchers = array != null ? parse(array) : new ArrayList<>();
        response = jsonObject.optInt("response", vouchers.isEmpty() ? NO_VOUCHER : RESPONSE_OK);
    }

    @Override
    public void fromJsonArray(JSONArray jsonArray) {
        vouchers = parse(jsonArray);
        response = vouchers.isEmpty() ? NO_VOUCHER : RESPONSE_OK;
    }

    private static List<Voucher> parse(JSONArray array) {
        return new Gson().fromJson(array.toString(), new TypeToken<List<Voucher>>() {}.getType());
    }
}
