/*
 * Opens the block-driver screen for one driver, checks that the action bar title carries the
 * driver's name, then sets the start and end times through the time picker dialog and checks the
 * zero-padded text each row shows.
 */
package com.solteno.fleet;

import static org.junit.Assert.assertEquals;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.netinformatika.netcab.R;
import com.solteno.activity.BlockDriverActivity;
import com.solteno.testsupport.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BlockDriverTest extends AppTest {

    @Test
    public void picksTheBlockTimesOfTheChosenDriver() {
        // The driver id and name reach the screen only as intent extras, and the title assertion
        // below depends on the name extra.
        Intent intent = new Intent(app, BlockDriverActivity.class).putExtra("idDriver", 11).putExtra("driverName", "Marko Horvat");
        BlockDriverActivity screen = launch(BlockDriverActivity.class, intent);
        assertEquals("Block driver - Marko Horvat", screen.getSupportActionBar().getTitle().toString());

        // Hour 9 and minute 5 must come out as "09:05", so this pair checks that both fields are
        // padded to two digits.
        pickTime(screen, R.id.llTimeFrom, 9, 5);
        pickTime(screen, R.id.llTimeTo, 17, 30);

        assertEquals("09:05", ((TextView) screen.findViewById(R.id.tvTimeFrom)).getText().toString());
        assertEquals("17:30", ((TextView) screen.findViewById(R.id.tvTimeTo)).getText().toString());
    }

    /**
     * Tapping a time row opens a picker. Idling lets the dialog appear before the latest dialog is
     * read. The time is set and OK is pressed, and a second idle runs the screen's callback so the
     * row's text is updated before the caller asserts.
     */
    private static void pickTime(BlockDriverActivity screen, int row, int hour, int minute) {
        screen.findViewById(row).performClick();
        idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
