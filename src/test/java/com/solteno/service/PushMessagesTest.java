package com.solteno.service;

import static org.junit.Assert.assertEquals;

import com.solteno.testsupport.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Store;

/** Push messages reach the app through MyFirebaseMessagingService, as FCM would hand them over. */
public class PushMessagesTest extends AppTest {

    private MyFirebaseMessagingService service() {
        return Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    @Test
    public void newTokenIsKeptForTheSignedInUser() {
        Store.User user = backend.store.addUser();
        user.email = "rider@example.com";
        settings().setEkstraIdAppUser(user.appUserId);

        service().onNewToken("fcm-token-1");

        assertEquals("fcm-token-1", settings().getPushNotificationToken());
        waitUntil("the backend to keep the token", () -> "fcm-token-1".equals(user.pushToken));
    }
}
