/*
 * Lets the user pick a start and an end time for blocking a driver, with the driver's name from
 * the intent shown in the title. Tapping either row opens a 24-hour time picker preset to the
 * current time. The chosen hour and minute go to changeBlockDateTimeRange, which treats -1 as "not
 * given", updates the matching Calendar and shows the formatted value in that row's text view.
 */
package com.solteno.activity;

import android.app.TimePickerDialog;
import android.net.ParseException;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.solteno.ui.CustomActionBar;
import com.netinformatika.netcab.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class BlockDriverActivity extends AppCompatActivity {

    private LinearLayout llTimeFrom, llTimeTo;
    private TextView tvTimeFrom, tvTimeTo;
    /**
     * calendar holds the start of the range and calendarTo its end; both are reset to now in
     * onCreate, so their dates stay today unless a date is passed.
     */
    private Calendar calendar = Calendar.getInstance();
    private Calendar calendarTo = Calendar.getInstance();
    /**
     * Both formats use Locale.UK, so output does not depend on the device locale; 9:05 pm shows as
     * 21:05.
     */
    private SimpleDateFormat timeFormat;
    private SimpleDateFormat dateFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_driver);

        Toolbar toolbar = findViewById(R.id.toolbar);
        new CustomActionBar(this, toolbar).build(true);

        if(getIntent() != null && getIntent().getExtras() != null) {
            // String.format renders a missing driverName as the text "null".
            setTitle(String.format("%s - %s",
                    getResources().getString(R.string.title_activity_block_driver),
                    getIntent().getExtras().getString("driverName")));
        }

        calendar.setTimeInMillis(System.currentTimeMillis());
        calendarTo.setTimeInMillis(System.currentTimeMillis());

        dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.UK);
        timeFormat = new SimpleDateFormat("HH:mm", Locale.UK);

        llTimeFrom = findViewById(R.id.llTimeFrom);
        llTimeTo = findViewById(R.id.llTimeTo);

        tvTimeFrom = findViewById(R.id.tvTimeFrom);
        tvTimeTo = findViewById(R.id.tvTimeTo);

        llTimeFrom.setOnClickListener(v -> {
            // The picker opens at the current time rather than at a previously chosen value.
            Calendar rightNow = Calendar.getInstance();

            // Only the start hour and minute are passed; every other argument is -1, and true
            // selects the 24-hour view.
            new TimePickerDialog(this, (view, hourOfDay, minute) -> changeBlockDateTimeRange(-1,-1,-1,hourOfDay,minute, -1,-1,-1, -1, -1), rightNow.get(Calendar.HOUR_OF_DAY), rightNow.get(Calendar.MINUTE), true).show();

        });

        llTimeTo.setOnClickListener(v -> {
            Calendar rightNow = Calendar.getInstance();

            // Mirror of the start picker that fills only hourTo and minuteTo.
            new TimePickerDialog(this, (view, hourOfDay, minute) -> changeBlockDateTimeRange(-1,-1,-1,-1,-1,-1,-1,-1, hourOfDay,minute), rightNow.get(Calendar.HOUR_OF_DAY), rightNow.get(Calendar.MINUTE), true).show();

        });
    }

    /**
     * Each side is updated by date when its year is not -1, else by time when its hour is not -1,
     * else left unchanged; both sides can be set in one call.
     */
    private void changeBlockDateTimeRange(int year, int month, int day, int hour, int minute, int yearTo, int monthTo, int dayTo, int hourTo, int minuteTo) {

        SimpleDateFormat sdf;
        // If either hour is given, the time format is used for both sides, so a date shown in the
        // same call would appear as HH:mm.
        if(hour != -1 || hourTo != -1)
            sdf = timeFormat;
        else
            sdf = dateFormat;

        try {
            if (year != -1) {
                // Calendar months are zero-based, so month 0 is January.
                calendar.set(year, month, day);
                tvTimeFrom.setText(sdf.format(calendar.getTime()));
            } else if(hour != -1) {
                // Only hour and minute change; the date and seconds stay as they were.
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                tvTimeFrom.setText(sdf.format(calendar.getTime()));
            }

            if (yearTo != -1) {
                calendarTo.set(yearTo, monthTo, dayTo);
                tvTimeTo.setText(sdf.format(calendarTo.getTime()));
            } else if(hourTo != -1) {
                calendarTo.set(Calendar.HOUR_OF_DAY, hourTo);
                calendarTo.set(Calendar.MINUTE, minuteTo);
                tvTimeTo.setText(sdf.format(calendarTo.getTime()));
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

}
