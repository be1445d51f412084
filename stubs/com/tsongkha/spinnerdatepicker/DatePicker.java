// Stand-in for SpinnerDatePicker's DatePicker (com.tsongkha.spinnerdatepicker), written for this
// project from the app's callers; not the library's code. SpinnerDatePicker is not served by any
// registry.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Three spinners (day, month, year) that pick a date between a first and a last date.
 */
public class DatePicker extends LinearLayout {

    private final NumberPicker daySpinner;
    private final NumberPicker monthSpinner;
    private final NumberPicker yearSpinner;
    private final String[] monthNames = new DateFormatSymbols().getShortMonths();
    private final Calendar minDate;
    private final Calendar maxDate;
    private final Calendar date;
    private Runnable onDateChanged;

    DatePicker(Context context, Calendar minDate, Calendar maxDate, Calendar date, boolean showDaySpinner) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        this.minDate = minDate;
        this.maxDate = maxDate;
        this.date = (Calendar) date.clone();
        daySpinner = addSpinner(Calendar.DAY_OF_MONTH);
        monthSpinner = addSpinner(Calendar.MONTH);
        yearSpinner = addSpinner(Calendar.YEAR);
        daySpinner.setVisibility(showDaySpinner ? VISIBLE : GONE);
        clampDate();
        updateSpinners();
    }

    public int getYear() {
        return date.get(Calendar.YEAR);
    }

    public int getMonth() {
        return date.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return date.get(Calendar.DAY_OF_MONTH);
    }

    void setOnDateChanged(Runnable onDateChanged) {
        this.onDateChanged = onDateChanged;
    }

    private NumberPicker addSpinner(final int field) {
        NumberPicker spinner = new NumberPicker(getContext());
        spinner.setWrapSelectorWheel(false);
        spinner.setOnValueChangedListener((picker, oldVal, newVal) -> setField(field, newVal));
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return spinner;
    }

    private void setField(int field, int value) {
        if (field == Calendar.DAY_OF_MONTH) {
            date.set(Calendar.DAY_OF_MONTH, value);
        } else {
            // Changing month or year keeps the day, cut to the length of the new month.
            int day = date.get(Calendar.DAY_OF_MONTH);
            date.set(Calendar.DAY_OF_MONTH, 1);
            date.set(field, value);
            date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        clampDate();
        updateSpinners();
        if (onDateChanged != null) {
            onDateChanged.run();
        }
    }

    private void clampDate() {
        if (date.before(minDate)) {
            date.setTimeInMillis(minDate.getTimeInMillis());
        } else if (date.after(maxDate)) {
            date.setTimeInMillis(maxDate.getTimeInMillis());
        }
    }

    private void updateSpinners() {
        int year = getYear();
        int month = getMonth();
        boolean minYear = year == minDate.get(Calendar.YEAR);
        boolean maxYear = year == maxDate.get(Calendar.YEAR);
        boolean minMonth = minYear && month == minDate.get(Calendar.MONTH);
        boolean maxMonth = maxYear && month == maxDate.get(Calendar.MONTH);

        yearSpinner.setMinValue(minDate.get(Calendar.YEAR));
        yearSpinner.setMaxValue(maxDate.get(Calendar.YEAR));
        yearSpinner.setValue(year);

        int firstMonth = minYear ? minDate.get(Calendar.MONTH) : Calendar.JANUARY;
        int lastMonth = maxYear ? maxDate.get(Calendar.MONTH) : Calendar.DECEMBER;
        // The shown names must match the range, so they are dropped while the range changes.
        monthSpinner.setDisplayedValues(null);
        monthSpinner.setMinValue(firstMonth);
        monthSpinner.setMaxValue(lastMonth);
        monthSpinner.setDisplayedValues(Arrays.copyOfRange(monthNames, firstMonth, lastMonth + 1));
        monthSpinner.setValue(month);

        daySpinner.setMinValue(minMonth ? minDate.get(Calendar.DAY_OF_MONTH) : 1);
        daySpinner.setMaxValue(maxMonth ? maxDate.get(Calendar.DAY_OF_MONTH)
                : date.getActualMaximum(Calendar.DAY_OF_MONTH));
        daySpinner.setValue(getDayOfMonth());
    }
}
