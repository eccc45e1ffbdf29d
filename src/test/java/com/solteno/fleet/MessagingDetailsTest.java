/*
 * Tests the message thread between dispatch and one driver. Each test logs in as the dispatcher
 * and opens the screen for driver 11, which already holds three messages. One test checks that a
 * typed message appears in the list at once and later reaches the store. The other checks that a
 * message the service refuses is reported with a toast and the list falls back to the stored
 * messages.
 */
package com.solteno.fleet;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.netinformatika.netcab.R;
import com.solteno.activity.ActivityMessagingDetails;
import com.solteno.model.MessagingListItem;
import com.solteno.testsupport.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Store;

public class MessagingDetailsTest extends AppTest {

    /**
     * The dispatcher credentials have to be in the settings before launch, because the screen
     * loads the messages while it starts. It returns only once the adapter holds exactly the three
     * seeded messages.
     */
    private ActivityMessagingDetails open() {
        settings().setEmail("dispatch@netcab.test");
        settings().setPassword("dispatch");
        Intent intent = new Intent(app, ActivityMessagingDetails.class).putExtra("idDriver", 11).putExtra("driverName", "Marko Horvat");
        ActivityMessagingDetails screen = launch(ActivityMessagingDetails.class, intent);
        ListView messages = screen.findViewById(R.id.messages);
        waitUntil("the messages", () -> messages.getAdapter() != null && messages.getAdapter().getCount() == 3);
        return screen;
    }

    @Test
    public void readsAndSendsMessagesToADriver() {
        ActivityMessagingDetails screen = open();
        ListView messages = screen.findViewById(R.id.messages);
        assertEquals("On my way to the airport.", ((MessagingListItem) messages.getAdapter().getItem(0)).getMessageText());

        ((EditText) screen.findViewById(R.id.txb_message)).setText("Next pickup: Prešernov trg 1");
        screen.findViewById(R.id.btnSend).performClick();

        // This is checked without waiting, so the sent message is added to the list locally before
        // the service answers. Type 3 marks it as the dispatcher's own message.
        assertEquals(4, messages.getAdapter().getCount());
        assertEquals(3, ((MessagingListItem) messages.getAdapter().getItem(3)).getMessageType());
        // The store's message list for the driver is read directly, so the wait sees the fourth
        // entry as soon as the backend stores it.
        List<Store.FleetMessage> kept = backend.store.driverById(11).messages;
        waitUntil("the message to reach the driver", () -> kept.size() == 4);
        assertEquals("Next pickup: Prešernov trg 1", kept.get(3).text);
        assertEquals(3, kept.get(3).type);
    }

    @Test
    public void aMessageTheServiceRefusesIsReportedAndTheListReloaded() {
        ActivityMessagingDetails screen = open();
        ListView messages = screen.findViewById(R.id.messages);

        // The message field is left empty here, which is the case the service refuses. The row is
        // still added at once, so the count is 4 before the refusal arrives.
        screen.findViewById(R.id.btnSend).performClick();
        assertEquals(4, messages.getAdapter().getCount());

        waitUntil("the refusal", () -> "Message couldn't be send!".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the screen reloads from the service, and the count drops back to the
        // three stored messages.
        waitUntil("the reload", () -> messages.getAdapter().getCount() == 3);
    }
}
