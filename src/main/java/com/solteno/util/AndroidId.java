package com.solteno.util;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's Android id, sent to the service as the device identifier.
 */
public class AndroidId {
    private final Context context;

    public AndroidId(Context context) {
        this.context = context;
    }

    public String getAndroidId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }
}
