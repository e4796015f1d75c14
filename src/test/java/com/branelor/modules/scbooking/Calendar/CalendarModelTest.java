/*
 * Tests CalendarModel: the 42-cell month grid, the first visible day, and how date steps change
 * the month, the year and the day of the month. Each test makes a fresh model. It sets the month
 * with setYearMonth, then either reads getDaysGrid and getFirstVisibleDay or steps the date while
 * counting listener calls.
 */
package com.branelor.modules.scbooking.Calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarModelTest {

    @Test
    public void monthStartingOnSundayFillsTheFirstRowWithIt() {
        CalendarModel model = new CalendarModel();
        model.setYearMonth(2026, Calendar.FEBRUARY); // 1 February 2026 is a Sunday
        int[] grid = model.getDaysGrid();
        assertEquals(1, grid[0]);
        assertEquals(28, grid[27]);
        assertArrayEquals(new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14},
                Arrays.copyOfRange(grid, 28, 42));
        Calendar first = model.getFirstVisibleDay();
        assertEquals(Calendar.FEBRUARY, first.get(Calendar.MONTH));
        assertEquals(1, first.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void monthStartingMidweekBeginsWithThePreviousMonthsLastDays() {
        CalendarModel model = new CalendarModel();
        model.setYearMonth(2026, Calendar.DECEMBER); // 1 December 2026 is a Tuesday
        int[] grid = model.getDaysGrid();
        assertArrayEquals(new int[]{29, 30, 1, 2}, Arrays.copyOfRange(grid, 0, 4));
        assertEquals(31, grid[32]);
        assertEquals(1, grid[33]);
        assertEquals(9, grid[41]);
        // getFirstVisibleDay is the date in cell 0, so here it falls in the previous month.
        Calendar first = model.getFirstVisibleDay();
        assertEquals(Calendar.NOVEMBER, first.get(Calendar.MONTH));
        assertEquals(29, first.get(Calendar.DAY_OF_MONTH));
        assertEquals(7, model.getDayNames().length);
        assertEquals(12, model.getMonthNames().length);
    }

    @Test
    public void stepsMoveTheDateAndTellTheListener() {
        CalendarModel model = new CalendarModel();
        model.setYearMonth(2026, Calendar.JANUARY);
        int[] calls = {0};
        // The listener is set after setYearMonth, so only the steps below are counted.
        model.setListener(m -> calls[0]++);
        // Starting in January: +1 month on day 28 gives February 28, one day later gives March 1,
        // and -3 months gives December of the year before.
        model.addMonthsSetDay(1, 28);
        assertEquals(Calendar.FEBRUARY, model.getMonth());
        model.addDays(1);
        assertEquals(Calendar.MARCH, model.getMonth());
        assertEquals(1, model.getDayOfMonth());
        model.addMonths(-3);
        assertEquals(2025, model.getYear());
        assertEquals(Calendar.DECEMBER, model.getMonth());
        // Steps of zero do not notify, so the count is 3, one for each non-zero step.
        model.addMonths(0);
        model.addDays(0);
        assertEquals(3, calls[0]);
    }

    @Test
    public void setYearMonthFromThe31stKeepsTheDayInAShorterMonth() {
        CalendarModel model = new CalendarModel();
        model.setYearMonth(2026, Calendar.JANUARY);
        model.addMonthsSetDay(0, 31);
        model.setYearMonth(2026, Calendar.FEBRUARY);
        assertEquals(Calendar.FEBRUARY, model.getMonth());
        assertEquals(28, model.getDayOfMonth());
    }
}
