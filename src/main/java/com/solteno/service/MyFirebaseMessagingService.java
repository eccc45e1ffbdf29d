package com.solteno.service;

import android.content.Context;
import android.os.AsyncTask;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.solteno.SendMessageTask;
import com.solteno.Settings;
import com.solteno.requests.SetPushNotificationToken;

/**
 * Receives the app's push messages and keeps the service informed of the device's push token.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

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
