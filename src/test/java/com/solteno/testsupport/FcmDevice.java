package com.solteno.testsupport;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * Does FCM's part on a machine without Google Play services: hands the device a registration
 * token, as if FCM had issued it. firebase-messaging (22.0.0) caches an issued token in
 * SharedPreferences "com.google.android.gms.appid" under "&lt;subtype&gt;|T|&lt;sender id&gt;|*"
 * ("" subtype for the default app) as JSON {token, appVersion, timestamp}; getToken() answers from
 * there while the entry is younger than 7 days and appVersion is the app's version code. The
 * library clears that file ("App restored") unless the marker "com.google.android.gms.appid-no-backup"
 * exists in the no-backup folder, so the marker is made too.
 */
public final class FcmDevice {

    private FcmDevice() {
    }

    /** Call after FirebaseApp.initializeApp; the next getToken() completes with this token. */
    public static void giveToken(Context context, String token) {
        FirebaseApp app = FirebaseApp.getInstance();
        String subtype = FirebaseApp.DEFAULT_APP_NAME.equals(app.getName()) ? "" : app.getPersistenceKey();
        String key = subtype + "|T|" + app.getOptions().getGcmSenderId() + "|*";
        try {
            new File(context.getNoBackupFilesDir(), "com.google.android.gms.appid-no-backup").createNewFile();
            String entry = new JSONObject()
                    .put("token", token)
                    .put("appVersion", appVersionCode(context))
                    .put("timestamp", System.currentTimeMillis())
                    .toString();
            context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
                    .edit().putString(key, entry).commit();
            // The library keeps its token store, made with the first test's app, in a static.
            Field store = FirebaseMessaging.class.getDeclaredField("store");
            store.setAccessible(true);
            Constructor<?> newStore = store.getType().getDeclaredConstructor(Context.class);
            newStore.setAccessible(true);
            store.set(null, newStore.newInstance(context));
        } catch (IOException | JSONException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String appVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
