/*
 * Turns an incoming taxi-service intent into a posted notification. On Android O and later it
 * first registers a high-importance channel; then it picks the screen to open, copies the intent's
 * extras onto it and wraps it in a PendingIntent. A static counter gives each notification its own
 * id, used both as the PendingIntent request code and as the notification id.
 */
package com.solteno.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.solteno.activity.ActivityPaymentReceiptWebView;

/**
 * Shows a system notification for a message of the taxi service. Its title and text come from
 * the intent's "title" and "message" extras; tapping it opens the intent's screen, the payment
 * receipt (extra "TARGET_ID") for a PAYMENT_COMPLETED_SUCCESSFULLY message, or else the app's
 * start screen.
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "taxi_messages";
    /**
     * Shared by all instances; because each notification gets a new id, earlier ones are neither
     * replaced nor have their PendingIntent overwritten through FLAG_UPDATE_CURRENT.
     */
    private static int nextId = 1;

    public void showNotification(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registering the same channel id again is allowed and keeps the existing channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, AppSettings.getAppName(), NotificationManager.IMPORTANCE_HIGH));
        }
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        String title = extras.getString("title", AppSettings.getAppName());
        String message = extras.getString("message", "");

        // An explicit intent is copied, so the flags and extras added below leave the caller's
        // intent untouched; otherwise the launcher intent is used, which may be null.
        Intent open = intent.getComponent() != null ? new Intent(intent)
                : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The action is checked after the choice above, so it overrides even an intent that names
        // its own component.
        if ("PAYMENT_COMPLETED_SUCCESSFULLY".equals(intent.getAction())) {
            open = new Intent(context, ActivityPaymentReceiptWebView.class);
        }
        if (open == null) {
            return;
        }
        open.putExtras(extras);
        // The activity is started from a PendingIntent outside any activity, which needs a new
        // task.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int id = nextId++;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent);
        manager.notify(id, builder.build());
    }
}
