/*
 * Wraps the AndroidX permission checks and requests for one activity, with helpers for fine
 * location and phone state. The answers to requests arrive in the activity's
 * onRequestPermissionsResult with the given request code.
 */
package com.solteno.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks and asks for the runtime permissions the app uses.
 */
public class Permission {
    /**
     * Request code sent with the phone state request, so its answer can be matched in the result
     * callback.
     */
    public static final int REQUEST_READ_PHONE_STATE = 1341;

    private final Activity activity;

    public Permission(Activity activity) {
        this.activity = activity;
    }

    /** True when every one of the permissions is granted. */
    public boolean hasPermissions(String[] permissions) {
        // Stops at the first permission that is not granted; an empty array returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestMultiplePermissions(String[] permissions, int requestCode) {
        // Returns at once; the user's answer comes later through the activity's result callback.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public boolean checkFineLocationPermission() {
        return hasPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
    }

    public boolean checkReadPhoneStatePermission() {
        return hasPermissions(new String[]{Manifest.permission.READ_PHONE_STATE});
    }

    public void requestPermissionReadPhoneState() {
        requestMultiplePermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);
    }
}
