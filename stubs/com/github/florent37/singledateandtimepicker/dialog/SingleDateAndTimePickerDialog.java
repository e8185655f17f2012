// Stand-in for SingleDateAndTimePicker's SingleDateAndTimePickerDialog: an AlertDialog with day,
// hour and minute wheels (NumberPickers); OK reports the chosen Date to the Listener.
package com.github.florent37.singledateandtimepicker.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Only day, hour and minute wheels are offered, with hours 00 to 23, and Builder.display() builds
 * a new AlertDialog on each call.
 */
public class SingleDateAndTimePickerDialog {
    private static final int DAYS = 365;

    public interface Listener {
        void onDateSelected(Date date);
    }

    public static class Builder {
        private final Context context;
        private Integer backgroundColor;
        private Integer mainColor;
        private int minutesStep = 1;
        private boolean bottomSheet;
        private Date defaultDate;
        private String title;
        private Listener listener;
        private AlertDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder backgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        /** Colour of the title and the OK button. */
        public Builder mainColor(int color) {
            mainColor = color;
            return this;
        }

        public Builder minutesStep(int step) {
            minutesStep = Math.max(1, step);
            return this;
        }

        /** The platform wheels are always used as they are. */
        public Builder curved() {
            return this;
        }

        /** Shows the dialog at the bottom of the screen, full width. */
        public Builder bottomSheet() {
            bottomSheet = true;
            return this;
        }

        public Builder defaultDate(Date date) {
            defaultDate = date;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        /** Read when OK is pressed, so it may be replaced or cleared while the dialog shows. */
        public Builder listener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public void display() {
            Calendar initial = Calendar.getInstance();
            if (defaultDate != null) {
                initial.setTime(defaultDate);
            }
            // Days run from the earlier of today and the default day, for a year past the default.
            final Calendar first = Calendar.getInstance();
            if (initial.before(first)) {
                first.setTime(initial.getTime());
            }
            first.set(Calendar.HOUR_OF_DAY, 0);
            first.set(Calendar.MINUTE, 0);
            first.set(Calendar.SECOND, 0);
            first.set(Calendar.MILLISECOND, 0);
            int defaultDay = 0;
            Calendar day = (Calendar) first.clone();
            // The day wheel starts at the earlier of today and the default day. A default three
            // days before today gives defaultDay 3 and 3 + 365 = 368 day entries. A default in the
            // future keeps today as index 0, so defaultDay counts the days up to the default.
            while (day.get(Calendar.YEAR) != initial.get(Calendar.YEAR)
                    || day.get(Calendar.DAY_OF_YEAR) != initial.get(Calendar.DAY_OF_YEAR)) {
                day.add(Calendar.DAY_OF_MONTH, 1);
                defaultDay++;
            }
            String[] days = new String[defaultDay + DAYS];
            SimpleDateFormat format = new SimpleDateFormat("EEE d MMM yyyy", Locale.getDefault());
            day = (Calendar) first.clone();
            for (int i = 0; i < days.length; i++) {
                days[i] = format.format(day.getTime());
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            String[] hours = new String[24];
            for (int i = 0; i < hours.length; i++) {
                hours[i] = String.format(Locale.US, "%02d", i);
            }
            String[] minutes = new String[(59 / minutesStep) + 1];
            for (int i = 0; i < minutes.length; i++) {
                minutes[i] = String.format(Locale.US, "%02d", i * minutesStep);
            }

            final NumberPicker dayPicker = wheel(days, defaultDay);
            final NumberPicker hourPicker = wheel(hours, initial.get(Calendar.HOUR_OF_DAY));
            // The default minute is rounded down to a step. With minutesStep 15 and a default of
            // 10:52, index 52 / 15 = 3 shows "45", so pressing OK unchanged reports 10:45.
            final NumberPicker minutePicker = wheel(minutes, initial.get(Calendar.MINUTE) / minutesStep);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            if (backgroundColor != null) {
                root.setBackgroundColor(backgroundColor);
            }
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            root.setPadding(pad, pad, pad, 0);
            if (title != null) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextSize(18);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setGravity(Gravity.CENTER);
                if (mainColor != null) {
                    titleView.setTextColor(mainColor);
                }
                root.addView(titleView);
            }
            LinearLayout wheels = new LinearLayout(context);
            wheels.setGravity(Gravity.CENTER);
            wheels.addView(dayPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
            wheels.addView(hourPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            wheels.addView(minutePicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            root.addView(wheels);

            dialog = new AlertDialog.Builder(context)
                    .setView(root)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            // Seconds and milliseconds are always zero in the reported Date,
                            // because first was cleared to midnight before the days were added.
                            Calendar chosen = (Calendar) first.clone();
                            chosen.add(Calendar.DAY_OF_MONTH, dayPicker.getValue());
                            chosen.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
                            chosen.set(Calendar.MINUTE, minutePicker.getValue() * minutesStep);
                            if (listener != null) {
                                listener.onDateSelected(chosen.getTime());
                            }
                        }
                    })
                    .create();
            dialog.show();
            if (bottomSheet) {
                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            if (mainColor != null) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mainColor);
            }
        }

        public void close() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        private NumberPicker wheel(String[] values, int value) {
            NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(0);
            picker.setMaxValue(values.length - 1);
            picker.setDisplayedValues(values);
            picker.setValue(value);
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            return picker;
        }
    }
}
