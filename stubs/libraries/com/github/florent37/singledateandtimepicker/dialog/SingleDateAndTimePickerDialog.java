// Stand-in for SingleDateAndTimePicker (com.github.florent37:singledateandtimepicker), which the
// registry does not serve. display() shows an AlertDialog with a DatePicker and a TimePicker, starting
// at defaultDate and not earlier than minDateRange; OK passes the picked date to the listener.
package com.github.florent37.singledateandtimepicker.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SingleDateAndTimePickerDialog {

    public interface Listener {
        void onDateSelected(Date date);
    }

    public static class Builder {
        private final Context context;
        private Integer mainColor;
        private Date minDate;
        private Date defaultDate;
        private int minutesStep = 1;
        private String title;
        private Listener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder mainColor(int color) {
            mainColor = color;
            return this;
        }

        /** The DatePicker shows days in its own format. */
        public Builder setDayFormatter(SimpleDateFormat formatter) {
            return this;
        }

        /** The wheels' curved look; the framework pickers have none. */
        public Builder curved() {
            return this;
        }

        public Builder minDateRange(Date minDate) {
            this.minDate = minDate;
            return this;
        }

        public Builder minutesStep(int minutesStep) {
            this.minutesStep = Math.max(1, minutesStep);
            return this;
        }

        public Builder defaultDate(Date defaultDate) {
            this.defaultDate = defaultDate;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder listener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public void display() {
            Calendar start = Calendar.getInstance();
            if (defaultDate != null) {
                start.setTime(defaultDate);
            }
            DatePicker datePicker = new DatePicker(context);
            datePicker.init(start.get(Calendar.YEAR), start.get(Calendar.MONTH),
                    start.get(Calendar.DAY_OF_MONTH), null);
            if (minDate != null) {
                datePicker.setMinDate(minDate.getTime());
            }
            TimePicker timePicker = new TimePicker(context);
            timePicker.setIs24HourView(DateFormat.is24HourFormat(context));
            timePicker.setHour(start.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(start.get(Calendar.MINUTE));

            LinearLayout pickers = new LinearLayout(context);
            pickers.setOrientation(LinearLayout.VERTICAL);
            pickers.addView(datePicker);
            pickers.addView(timePicker);
            ScrollView content = new ScrollView(context);
            content.addView(pickers);

            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setView(content)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, (d, which) -> {
                        if (listener != null) {
                            listener.onDateSelected(picked(datePicker, timePicker));
                        }
                    })
                    .create();
            dialog.show();
            if (mainColor != null) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(mainColor);
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(mainColor);
            }
        }

        /** The picked day and time, minutes rounded down to the step, not before minDateRange. */
        private Date picked(DatePicker datePicker, TimePicker timePicker) {
            Calendar picked = Calendar.getInstance();
            picked.clear();
            // The framework TimePicker offers every minute, so the step is applied only when OK is
            // pressed, by rounding down: with a step of 15, 7:44 gives 7:30. The library's minute
            // wheel offers only multiples of the step.
            int minute = timePicker.getMinute() - timePicker.getMinute() % minutesStep;
            picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                    timePicker.getHour(), minute);
            Date date = picked.getTime();
            return minDate != null && date.before(minDate) ? minDate : date;
        }
    }
}
