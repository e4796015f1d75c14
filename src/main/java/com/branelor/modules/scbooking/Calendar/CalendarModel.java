/*
 * Holds one selected date in a java.util.Calendar and moves it by months, by days, or to a given
 * year and month. After each move it calls the single OnChangeListener, if one is set. Short
 * localized day and month names are built once in the constructor. getDaysGrid lays out the
 * selected month as a six-week grid of day numbers, padded with days of the neighbouring months.
 * It also records the grid's first date, which getFirstVisibleDay later returns.
 */
package com.branelor.modules.scbooking.Calendar;

import android.text.format.DateUtils;

import java.util.Calendar;

public class CalendarModel {
    private String[] monthNames;
    private String[] dayNames;
    /**
     * The selected date; only the methods below change it, and each change that reaches the
     * listener goes through notifyListener.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Set only by getDaysGrid to the date in the grid's first cell; null until that method has
     * run.
     */
    private Calendar firstVisibleDay;
    private Calendar lastVisibleDay;
    private OnChangeListener listener;

    public CalendarModel() {
        // Index 0 holds Calendar.SUNDAY (value 1), which is why i + 1 is passed; this matches the
        // Sunday-first columns that getDaysGrid produces.
        dayNames = new String[calendar.getActualMaximum(Calendar.DAY_OF_WEEK)];
        for (int i = 0; i < dayNames.length; ++i) {
            dayNames[i] = DateUtils.getDayOfWeekString(i + 1, DateUtils.LENGTH_SHORT);
        }

        // getActualMaximum(MONTH) is the last zero-based month, so adding 1 gives the count, and
        // index i lines up with Calendar.MONTH value i.
        monthNames = new String[calendar.getActualMaximum(Calendar.MONTH) + 1];
        for (int i = 0; i < monthNames.length; ++i) {
            monthNames[i] = DateUtils.getMonthString(i, DateUtils.LENGTH_SHORT);
        }
    }

    private void notifyListener() {
        if (listener != null) listener.onCalendarChanged(this);
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Calendar.add keeps the day inside the new month, so day 31 moved into a 30-day month becomes
     * 30; a zero offset changes nothing and sends no notification.
     */
    public void addMonths(int offset) {
        if (offset != 0) {
            calendar.add(Calendar.MONTH, offset);
            notifyListener();
        }
    }

    /** The day stays within the month asked for: its last day where that month is shorter. */
    public void setYearMonth(int year, int month) {
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Going through day 1 first keeps this set from rolling over, since day 31 set directly in
        // a 30-day month would spill into the next month.
        calendar.set(year, month, 1);
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        notifyListener();
    }

    public void setListener(OnChangeListener listener) {
        this.listener = listener;
    }

    public int getMonth() {
        return calendar.get(Calendar.MONTH);
    }

    public void addDays(int offset) {
        if (offset != 0) {
            calendar.add(Calendar.DAY_OF_MONTH, offset);
            notifyListener();
        }
    }

    /**
     * The day is set as given without clamping, and the listener is called even when the month
     * offset is zero.
     */
    public void addMonthsSetDay(int monthsOffset, int day) {
        calendar.add(Calendar.MONTH, monthsOffset);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        notifyListener();
    }

    public int getDayOfMonth() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public String[] getDayNames() {
        return dayNames;
    }

    public String[] getMonthNames() {
        return monthNames;
    }

    /**
     * Returns 42 day numbers, Sunday first. Example: a 31-day month starting on Wednesday
     * (DAY_OF_WEEK 4) after a 30-day month gives 28, 29, 30, then 1 to 31, then 1 to 8.
     */
    public int[] getDaysGrid() {
        firstVisibleDay = null;
        lastVisibleDay = null;

        int[] result = new int[6 * 7];
        Calendar cal = (Calendar) calendar.clone();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        int firstDayOfMonth = cal.get(Calendar.DAY_OF_WEEK);
        int lastDayOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        int resultIndex = 0;

        // First row days
        int firstDayOfGrid = firstDayOfMonth - 1;
        if (firstDayOfGrid > 0) {
            // One day back from the 1st lands in the previous month; from here on cal refers to
            // that month.
            cal.add(Calendar.DAY_OF_MONTH, -1);
            int prevMonthDaysTotal = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int i = firstDayOfGrid; i > 0; --i) {
                int day = prevMonthDaysTotal - i + 1;
                if (i == firstDayOfGrid)
                    (firstVisibleDay = (Calendar) cal.clone()).set(Calendar.DAY_OF_MONTH, day);
                result[resultIndex++] = day;
            }
        }

        // Month days
        for (int i = 0; i < lastDayOfMonth; ++i) {
            // set firstVisibleDay if the first day of month starts at 1.
            if (i == 0 && firstVisibleDay == null) {
                firstVisibleDay = (Calendar) cal.clone();
            }
            result[resultIndex++] = i + 1;
        }

        // Last row days
        for (int day = 1; resultIndex < result.length; ++resultIndex, ++day) {
            result[resultIndex] = day;
        }

        // Built from the selected date rather than cal, because cal may have moved back into the
        // previous month.
        lastVisibleDay = (Calendar) calendar.clone();
        lastVisibleDay.add(Calendar.MONTH, 1); // next month
        lastVisibleDay.set(Calendar.DAY_OF_MONTH, result[result.length - 1]);

        return result;
    }

    public Calendar getCalendarCopy() {
        return (Calendar) calendar.clone();
    }

    public interface OnChangeListener {
        void onCalendarChanged(CalendarModel calendarModel);
    }

    /**
     * Returns the value from the most recent getDaysGrid call, so that call must come first.
     */
    public Calendar getFirstVisibleDay() {
        return (Calendar) firstVisibleDay.clone();
    }
}
