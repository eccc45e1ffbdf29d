package com.solteno.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.solteno.SendMessageTask;
import com.solteno.Settings;
import com.solteno.activity.ActivityConnected;
import com.solteno.requests.SetPushNotificationToken;

import java.util.Map;

/**
 * Receives the app's push messages and keeps the service informed of the device's push token.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * A new token is kept in Settings and sent to the taxi service at once.
     */
    @Override
    public void onNewToken(String token) {
        Settings.getInstance(this).setPushNotificationToken(token);
        sendRegistrationToServer(token, this);
    }

    /**
     * Turns the message into an ordered broadcast sent to this app only: the action is the data's
     * "type" (NEW_WAITING_TARGET, MESSAGE_TO_CUSTOMER, VEHICLE_ARRIVED,
     * PAYMENT_COMPLETED_SUCCESSFULLY or PRICE_DISCOUNT_APPLIED) and every data entry ("title",
     * "message", "TARGET_ID", ...) becomes a String extra. The open screen's receiver aborts it and
     * shows the notification, so at most one screen shows it. When no screen took it (none is
     * alive), the service shows the notification itself.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Intent intent = new Intent(data.get("type"));
        intent.setPackage(getPackageName());
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent message) {
                if (getResultCode() != Activity.RESULT_OK) {
                    ActivityConnected.showNotification(context, intent);
                }
            }
        }, null, Activity.RESULT_CANCELED, null, null);
    }

    /**
     * Sends the push token for the signed-in app user to the taxi service.
     */
    public static void sendRegistrationToServer(String token, Context context) {
        Settings settings = Settings.getInstance(context);
        SetPushNotificationToken message = new SetPushNotificationToken()
                .setIdAppUser(settings.getIdAppUser())
                .setEmail(settings.getEmail())
                .setAuthenticationID(settings.getAuthenticatedUserId())
                .setPushNotificationToken(token)
                .setDeviceType("android");
        new SendMessageTask(null, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, message);
    }
}
