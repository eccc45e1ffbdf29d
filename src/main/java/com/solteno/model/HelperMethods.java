package com.solteno.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.solteno.Settings;
import com.solteno.util.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small helpers shared by the screens: map bounds, bitmaps, the tariff for price estimates and
 * the extra credentials of Ekstra mode.
 */
public class HelperMethods {

    private static final double EARTH_RADIUS_METRES = 6371009.0;

    /** The tariff for a normal order, and the one for an order with many customers. */
    private static Tariff defaultTariff = new Tariff();
    private static Tariff nonDefaultTariff = new Tariff();

    /**
     * The square around a point whose sides lie the given distance in metres from it.
     */
    public static LatLngBounds getBoundsFromLocation(LatLng center, double meters) {
        double dLat = Math.toDegrees(meters / EARTH_RADIUS_METRES);
        double dLon = Math.toDegrees(meters / (EARTH_RADIUS_METRES * Math.cos(Math.toRadians(center.latitude))));
        return new LatLngBounds(new LatLng(center.latitude - dLat, center.longitude - dLon),
                new LatLng(center.latitude + dLat, center.longitude + dLon));
    }

    /**
     * The tariff for price estimates: the default one, or (false) the one for orders with more
     * customers than AppSettings.getNumberOfCustomersForNonDefaultTariff().
     */
    public static Tariff getDefaultTariff(boolean useDefaultTariff) {
        return useDefaultTariff ? defaultTariff : nonDefaultTariff;
    }

    /**
     * Keeps the tariffs the taxi service gave, for later estimates; a null leaves that one as it was.
     */
    public static void setDefaultTariff(Tariff tariff, Tariff tariffForManyCustomers) {
        if (tariff != null) {
            defaultTariff = tariff;
        }
        if (tariffForManyCustomers != null) {
            nonDefaultTariff = tariffForManyCustomers;
        }
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * A bitmap resource, scaled; throws when the resource is no bitmap.
     */
    public static Bitmap getBitmapFromResource(Context context, int resId, float scale) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null) {
            throw new IllegalArgumentException("no bitmap resource: " + resId);
        }
        return scaleBitmap(bitmap, scale);
    }

    /**
     * Draws a (vector) drawable into a bitmap; when that fails, decodes the fallback bitmap resource.
     */
    public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableId, int fallbackResId) {
        try {
            Drawable drawable = ContextCompat.getDrawable(context, drawableId);
            int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 48;
            int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 48;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (RuntimeException e) {
            return BitmapFactory.decodeResource(context.getResources(), fallbackResId);
        }
    }

    /**
     * In Ekstra mode every order also names the Ekstra user it is made for ("EkstraIdAppUser");
     * otherwise the JSON is returned as it is.
     */
    public static JSONObject mangleJSONWithEkstraCredentials(JSONObject jsonObject, Context context) throws JSONException {
        if (AppSettings.getEnableEkstraMode()) {
            jsonObject.put("EkstraIdAppUser", Settings.getInstance(context).getEkstraIdAppUser());
        }
        return jsonObject;
    }
}
