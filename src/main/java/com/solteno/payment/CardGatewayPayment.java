/*
 * Sends a card payment for an amount to the taxi service, which reaches the gateway, and turns the
 * reply into one of the paying screen's callbacks. The constructor takes one object that is both
 * the Context and the PaymentInterface, so the same activity sends the message and receives the
 * result. payAmount builds a GatewayMessage named after the payment type, and SendMessageTask
 * posts it on the thread pool. GatewayMessage.parseResponseFromJson reads the reply into a
 * GatewayReply, and the lambda chooses onPaid or onError from it.
 */
package com.solteno.payment;

import android.content.Context;
import android.os.AsyncTask;

import com.solteno.SendMessageTask;
import com.solteno.Settings;
import com.solteno.requests.TaxiMessage;
import com.solteno.responses.TaxiMessageResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A card payment through a payment gateway reached by the taxi service: the amount is sent as
 * message &lt;gateway&gt;Payment, and the reply's "paid" decides onPaid or onError.
 */
abstract class CardGatewayPayment implements PaymentInterface {
    private final Context context;
    private final PaymentInterface callback;
    /**
     * Gives both the message name and the type reported to onPaid; for example, AllSecure sends
     * the message AllSecurePayment.
     */
    private final PaymentClass.PaymentType type;

    <A extends Context & PaymentInterface> CardGatewayPayment(A activity, PaymentClass.PaymentType type) {
        this.context = activity;
        this.callback = activity;
        this.type = type;
    }

    @Override
    public void onPaid(PaymentClass.PaymentType paidType) {
        callback.onPaid(paidType);
    }

    @Override
    public void onError(String error) {
        callback.onError(error);
    }

    @Override
    public void onCancel() {
        callback.onCancel();
    }

    @Override
    public void payAmount(double amount) {
        // The type name reaches the service only through getType; toJson carries just amount and
        // idAppUser.
        GatewayMessage message = new GatewayMessage(type.name() + "Payment", amount, Settings.getInstance(context).getIdAppUser());
        new SendMessageTask((request, response) -> {
            // GatewayMessage.parseResponseFromJson builds a GatewayReply, and this cast relies on
            // that.
            GatewayReply reply = (GatewayReply) response;
            // A failed exchange is checked first, so paid is read only from a reply the service
            // answered. A declined reply without its own message gets a default text.
            if (reply.getResponse() != TaxiMessageResponse.RESPONSE_OK) {
                onError("The payment service cannot be reached.");
            } else if (reply.paid) {
                onPaid(type);
            } else {
                onError(reply.message.isEmpty() ? "The payment was declined." : reply.message);
            }
        }, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, message);
    }

    static class GatewayReply extends TaxiMessageResponse {
        boolean paid;
        String message = "";

        @Override
        public void fromJson(JSONObject jsonObject) {
            paid = jsonObject.optBoolean("paid", false);
            message = jsonObject.optString("message", "");
        }
    }

    private static class GatewayMessage implements TaxiMessage {
        private final String type;
        private final double amount;
        private final int idAppUser;

        GatewayMessage(String type, double amount, int idAppUser) {
            this.type = type;
            this.amount = amount;
            this.idAppUser = idAppUser;
        }

        @Override
        public String toJson() throws JSONException {
            JSONObject object = new JSONObject();
            object.put("amount", amount);
            object.put("idAppUser", idAppUser);
            return object.toString();
        }

        @Override
        public TaxiMessageResponse parseResponseFromJson(JSONObject jsonObject) {
            GatewayReply reply = new GatewayReply();
            reply.fromJson(jsonObject);
            return reply;
        }

        @Override
        public TaxiMessageResponse parseResponseFromJsonArray(JSONArray jsonArray) {
            return null;
        }

        @Override
        public String getType(boolean generateSubType) {
            return type;
        }
    }
}
