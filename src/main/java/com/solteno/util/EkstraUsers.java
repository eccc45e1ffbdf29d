package com.solteno.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.solteno.SendMessageTask;
import com.solteno.Settings;
import com.solteno.requests.AddAnonymousAppUserLocallyForEkstra;
import com.solteno.requests.AddAppUserLocallyForEkstra;
import com.solteno.requests.AddExistingUserFromSavedData;
import com.solteno.responses.AddAnonymousAppUserLocallyForEkstraResponse;
import com.solteno.responses.TaxiMessageResponse;

/**
 * In ekstra mode the app's user is also kept by the ekstra intermediate service: a signed-in user
 * after login, an anonymous user when the user goes on without an account, and a saved user when
 * the app starts with a saved account. The ekstraIdAppUser links them.
 */
public class EkstraUsers {
    private static final String TAG = "EkstraUsers";

    private static SendMessageTask task(Context context, SendMessageTask.OnTaxiServiceResponseListener listener) {
        return new SendMessageTask(listener, context.getApplicationContext(),
                "https://" + AppSettings.getEkstraIntermediateWcfHost() + "/NetCabAppServer.asmx/", false);
    }

    private static void log(TaxiMessageResponse response) {
        Log.d(TAG, "ekstra user reply " + (response == null ? "none" : response.getResponse()));
    }

    /** The user that just logged in, with the push token. */
    public static void addAppUser(Context context) {
        Settings settings = Settings.getInstance(context);
        AddAppUserLocallyForEkstra request = new AddAppUserLocallyForEkstra()
                .setName(settings.getName()).setSurname(settings.getSurname()).setPhone(settings.getMobile())
                .setEmail(settings.getEmail()).setPassword(settings.getPassword())
                .setDeviceToken("").setDeviceType("android").setImei(new AndroidId(context).getAndroidId())
                .setPushNotificationToken(settings.getPushNotificationToken());
        request.setEkstraIdAppUser(settings.getEkstraIdAppUser());
        task(context, (message, response) -> log(response)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /** A user without an account; the service's reply gives the id that links it. */
    public static void addAnonymousUser(Context context) {
        Settings settings = Settings.getInstance(context);
        AddAnonymousAppUserLocallyForEkstra request = new AddAnonymousAppUserLocallyForEkstra()
                .setName(settings.getName()).setSurname(settings.getSurname()).setPhone(settings.getMobile())
                .setDeviceToken("").setDeviceType("android").setImei(new AndroidId(context).getAndroidId());
        request.setEkstraIdAppUser(settings.getEkstraIdAppUser());
        task(context, (message, response) -> {
            log(response);
            if (response instanceof AddAnonymousAppUserLocallyForEkstraResponse && response.getResponse() == 0
                    && ((AddAnonymousAppUserLocallyForEkstraResponse) response).getRegisterStatus() == 0) {
                settings.setEkstraIdAppUser(((AddAnonymousAppUserLocallyForEkstraResponse) response).getIdAppUser());
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /** The account saved on this device, when the app starts with it. */
    public static void addExistingUser(Context context) {
        Settings settings = Settings.getInstance(context);
        AddExistingUserFromSavedData request = new AddExistingUserFromSavedData()
                .setName(settings.getName()).setSurname(settings.getSurname()).setPhone(settings.getMobile())
                .setEmail(settings.getEmail()).setPassword(settings.getPassword())
                .setDeviceToken("").setDeviceType("android").setImei(new AndroidId(context).getAndroidId());
        task(context, (message, response) -> log(response)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }
}
