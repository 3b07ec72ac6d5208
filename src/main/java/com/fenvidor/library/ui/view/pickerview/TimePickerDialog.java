/*
 * Bottom-sheet date picker as a support DialogFragment. Builder puts title, colour, bounds, start
 * moment and wrap setting into the arguments bundle, and onCreateView reads them back and wires
 * the three NumberPicker wheels. Every wheel change rebuilds the picked Calendar, clamps it to min
 * and max, then resets each wheel's range and value. OK passes picked to the callback, which
 * Builder sets as a plain field rather than putting it into the arguments bundle.
 */
package com.fenvidor.library.ui.view.pickerview;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fenvidor.library.ui.R;
import com.fenvidor.library.ui.view.pickerview.data.Type;
import com.fenvidor.library.ui.view.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

/**
 * Bottom dialog with year, month and day wheels kept between a smallest and a largest moment; the
 * title bar in the theme colour holds Cancel, the title and OK, which hands the picked moment
 * (time of day as in the start value) to the callback.
 */
public class TimePickerDialog extends DialogFragment implements NumberPicker.OnValueChangeListener {

    /**
     * Argument keys shared by Builder, which writes them, and onCreateView, which reads them.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_THEME_COLOR = "theme_color";
    private static final String KEY_MIN = "min_millis";
    private static final String KEY_MAX = "max_millis";
    private static final String KEY_CURRENT = "current_millis";
    private static final String KEY_CYCLIC = "cyclic";

    private OnDateSetListener callback;
    /**
     * The moment shown and returned. It keeps the time of day of the start value, or of min or max
     * once clamped.
     */
    private final Calendar picked = Calendar.getInstance();
    private final Calendar min = Calendar.getInstance();
    private final Calendar max = Calendar.getInstance();
    private boolean cyclic;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the dialog shows its content, which is why it sits in onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.picker_date_dialog, container, false);
        Bundle args = getArguments();
        min.setTimeInMillis(args.getLong(KEY_MIN));
        max.setTimeInMillis(args.getLong(KEY_MAX));
        picked.setTimeInMillis(args.getLong(KEY_CURRENT));
        cyclic = args.getBoolean(KEY_CYCLIC);
        view.findViewById(R.id.picker_title_bar).setBackgroundColor(args.getInt(KEY_THEME_COLOR));
        ((TextView) view.findViewById(R.id.picker_title)).setText(args.getString(KEY_TITLE));
        view.findViewById(R.id.picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.picker_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onDateSet(TimePickerDialog.this, picked.getTimeInMillis());
                }
                dismiss();
            }
        });
        yearPicker = (NumberPicker) view.findViewById(R.id.picker_year);
        monthPicker = (NumberPicker) view.findViewById(R.id.picker_month);
        dayPicker = (NumberPicker) view.findViewById(R.id.picker_day);
        yearPicker.setOnValueChangedListener(this);
        monthPicker.setOnValueChangedListener(this);
        dayPicker.setOnValueChangedListener(this);
        // Clamps before the first updatePickers so the wheels open on a value inside their ranges.
        clampPicked();
        updatePickers();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Set in onStart, after super, because the dialog's window is fully set up by then. It
        // spans the screen width at the bottom.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Reads all three wheels, whichever one changed, and rebuilds the date from them.
        int day = dayPicker.getValue();
        // Day 1 first so getActualMaximum below measures the new month. The month wheel is 1-based
        // and Calendar months are 0-based.
        picked.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        // a day past the end of the new month becomes its last day
        picked.set(Calendar.DAY_OF_MONTH, Math.min(day, picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
        // Compares full instants, time of day included. Clamping copies min's or max's time as
        // well.
        clampPicked();
        updatePickers();
    }

    private void clampPicked() {
        if (picked.before(min)) {
            picked.setTimeInMillis(min.getTimeInMillis());
        } else if (picked.after(max)) {
            picked.setTimeInMillis(max.getTimeInMillis());
        }
    }

    /**
     * Each wheel offers only the values that keep the date between min and max.
     */
    private void updatePickers() {
        // Wheel ranges narrow only at the edges. With min 2020-03-15 and picked 2020-03-20, the
        // month wheel starts at 3 and the day wheel runs from 15 to 31.
        boolean minYear = picked.get(Calendar.YEAR) == min.get(Calendar.YEAR);
        boolean maxYear = picked.get(Calendar.YEAR) == max.get(Calendar.YEAR);
        boolean minMonth = minYear && picked.get(Calendar.MONTH) == min.get(Calendar.MONTH);
        boolean maxMonth = maxYear && picked.get(Calendar.MONTH) == max.get(Calendar.MONTH);
        setRange(yearPicker, min.get(Calendar.YEAR), max.get(Calendar.YEAR), picked.get(Calendar.YEAR));
        setRange(monthPicker, minYear ? min.get(Calendar.MONTH) + 1 : 1,
                maxYear ? max.get(Calendar.MONTH) + 1 : 12, picked.get(Calendar.MONTH) + 1);
        setRange(dayPicker, minMonth ? min.get(Calendar.DAY_OF_MONTH) : 1,
                maxMonth ? max.get(Calendar.DAY_OF_MONTH) : picked.getActualMaximum(Calendar.DAY_OF_MONTH),
                picked.get(Calendar.DAY_OF_MONTH));
    }

    private void setRange(NumberPicker picker, int low, int high, int value) {
        // Range first, then value, so the value is set inside the new bounds.
        picker.setMinValue(low);
        picker.setMaxValue(high);
        picker.setValue(value);
        picker.setWrapSelectorWheel(cyclic);
    }

    public static class Builder {
        /**
         * Values go into arguments that the dialog reads in onCreateView. A bound or start moment
         * left unset reads back as 0 millis.
         */
        private final Bundle args = new Bundle();
        private OnDateSetListener callback;

        /**
         * YEAR_MONTH_DAY, the one type there is, shows the year, month and day wheels.
         */
        public Builder setType(Type type) {
            return this;
        }

        public Builder setTitle(String title) {
            args.putString(KEY_TITLE, title);
            return this;
        }

        public Builder setThemeColor(int color) {
            args.putInt(KEY_THEME_COLOR, color);
            return this;
        }

        public Builder setMinMillis(long millis) {
            args.putLong(KEY_MIN, millis);
            return this;
        }

        public Builder setMaxMillis(long millis) {
            args.putLong(KEY_MAX, millis);
            return this;
        }

        public Builder setCurrentMillis(long millis) {
            args.putLong(KEY_CURRENT, millis);
            return this;
        }

        /**
         * Whether the wheels wrap around from their last value to their first.
         */
        public Builder setCyclic(boolean cyclic) {
            args.putBoolean(KEY_CYCLIC, cyclic);
            return this;
        }

        public Builder setCallback(OnDateSetListener callback) {
            this.callback = callback;
            return this;
        }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.setArguments(args);
            // The callback is handed over directly instead of going through the bundle.
            dialog.callback = callback;
            return dialog;
        }
    }
}
