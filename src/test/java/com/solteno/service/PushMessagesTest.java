/*
 * Tests how push data messages are handled, by handing them straight to the messaging service.
 * Each message type and its key/value pairs become a RemoteMessage. The tests then check the
 * notifications Robolectric records, the screen each one opens, and one case where an open screen
 * refreshes its list instead of notifying. Another test checks that a new push token is kept
 * locally and sent to the backend.
 */
package com.solteno.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.netinformatika.netcab.R;
import com.solteno.activity.ActivityAutologin;
import com.solteno.activity.ActivityPaymentReceiptWebView;
import com.solteno.activity.WaitingTargetsActivity;
import com.solteno.testsupport.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Store;

/** Push messages reach the app through MyFirebaseMessagingService, as FCM would hand them over. */
public class PushMessagesTest extends AppTest {

    private MyFirebaseMessagingService service() {
        // Builds a new service each time, created and set up as the system would, so no state
        // carries over between messages.
        return Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    /** Hands FCM's data message "type" plus key/value pairs to the service. */
    private void push(String type, String... keyValues) {
        // The pairs are read two at a time, so an odd count throws on the last key.
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put(keyValues[i], keyValues[i + 1]);
        }
        service().onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build());
        // Idling runs whatever the service posted to the main looper, such as showing a
        // notification.
        idle();
    }

    private List<Notification> notifications() {
        // Robolectric's shadow keeps every notification posted, in the order posted, so the tests
        // can count them.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String text(Notification notification) {
        // Joins title and text with ": " so a single comparison checks both.
        return notification.extras.getString(Notification.EXTRA_TITLE) + ": "
                + notification.extras.getString(Notification.EXTRA_TEXT);
    }

    /** The screen that tapping the notification opens. */
    private static Intent opens(Notification notification) {
        // The Intent saved in the notification's PendingIntent tells which screen a tap would
        // open.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void eachKindShowsItsNotificationOnAnOpenScreen() {
        // An open screen is needed here; the last test shows that a notification is also posted
        // with none open.
        launch(ActivityAutologin.class);
        String[] kinds = {"MESSAGE_TO_CUSTOMER", "VEHICLE_ARRIVED", "PRICE_DISCOUNT_APPLIED",
                "NEW_WAITING_TARGET", "PAYMENT_COMPLETED_SUCCESSFULLY"};
        for (int i = 0; i < kinds.length; i++) {
            push(kinds[i], "title", "Taxi " + i, "message", "Text " + i, "TARGET_ID", "42");
            // Each push adds exactly one notification, so after message i there are i + 1.
            assertEquals(i + 1, notifications().size());
            assertEquals("Taxi " + i + ": Text " + i, text(notifications().get(i)));
        }
        // Kind 0 opens the open screen, kind 3 opens the waiting list and kind 4 opens the receipt
        // screen with the message's TARGET_ID.
        assertEquals(ActivityAutologin.class.getName(), opens(notifications().get(0)).getComponent().getClassName());
        assertEquals(WaitingTargetsActivity.class.getName(), opens(notifications().get(3)).getComponent().getClassName());
        Intent receipt = opens(notifications().get(4));
        assertEquals(ActivityPaymentReceiptWebView.class.getName(), receipt.getComponent().getClassName());
        assertEquals("42", receipt.getStringExtra("TARGET_ID"));
    }

    @Test
    public void waitingOrdersScreenRefreshesOnNewWaitingTarget() {
        // These are the backend's dispatcher credentials; the waiting list is loaded for that
        // account.
        settings().setEmail("dispatch@netcab.test");
        settings().setPassword("dispatch");
        WaitingTargetsActivity screen = launch(WaitingTargetsActivity.class);
        RecyclerView list = screen.findViewById(R.id.rvWaitingTargets);
        waitUntil("the list", () -> list.getAdapter() != null);
        // The count before the push, so the refresh is checked as exactly one added order.
        int waiting = list.getAdapter().getItemCount();

        Store.WaitingTarget order = new Store.WaitingTarget();
        order.idTarget = 7;
        order.street = "Main Street 1";
        // The order is added to the store before the push, so the list's reload can find it.
        backend.store.waitingTargets.add(order);
        push("NEW_WAITING_TARGET", "title", "New order", "message", "Main Street 1");

        waitUntil("the new order in the list", () -> list.getAdapter().getItemCount() == waiting + 1);
        // While the waiting list is open, the push refreshes it and posts no notification.
        assertEquals(0, notifications().size());
    }

    @Test
    public void aMessageWithNoScreenAliveShowsItsNotification() {
        push("VEHICLE_ARRIVED", "title", "Taxi", "message", "Your taxi is here");
        assertEquals(1, notifications().size());
        assertEquals("Taxi: Your taxi is here", text(notifications().get(0)));
    }

    @Test
    public void twoOpenScreensShowOneNotification() {
        launch(ActivityAutologin.class);
        launch(ActivityAutologin.class);
        push("VEHICLE_ARRIVED", "title", "Taxi", "message", "Your taxi is here");
        // Two open screens still give one notification, not one for each screen.
        assertEquals(1, notifications().size());
    }

    @Test
    public void newTokenIsKeptForTheSignedInUser() {
        Store.User user = backend.store.addUser();
        user.email = "rider@example.com";
        // The backend matches the token to this user by the app user id held in the settings.
        settings().setEkstraIdAppUser(user.appUserId);

        service().onNewToken("fcm-token-1");

        assertEquals("fcm-token-1", settings().getPushNotificationToken());
        // The upload runs in the background, so the test waits until the store shows the token on
        // the user.
        waitUntil("the backend to keep the token", () -> "fcm-token-1".equals(user.pushToken));
    }
}
