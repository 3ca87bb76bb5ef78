package com.ibm.wca.config.cutil;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The fiscal calendar rules that the period load rests on. */
public class CustomCalTest {

    /** Runs the calendar to its last day and returns it. */
    static CustomCal lastDay(int year, int start) {
        CustomCal cal = new CustomCal(year, start, 0);
        for (int i = 1; i < cal.getFiscalPeriods(); i++) {
            cal.addPeriod(1);
        }
        return cal;
    }

    @Test
    public void theFebruaryInsideTheFiscalYearDecidesItsLength() {
        // March 2023 to February 2024: the leap day is in the last month
        CustomCal cal = lastDay(2023, 20230301);
        assertEquals(366, cal.getFiscalPeriods());
        assertEquals(20240229, cal.getIntISOdate());
        assertEquals(12, cal.getMonth());
        assertEquals(29, cal.getDay());
        // March 2024 to February 2025: no leap day although 2024 is a leap year
        cal = lastDay(2024, 20240301);
        assertEquals(365, cal.getFiscalPeriods());
        assertEquals(20250228, cal.getIntISOdate());
        assertEquals(28, cal.getDay());
        // a fiscal year named after its end: April 2023 to March 2024 holds February 2024
        cal = lastDay(2024, 20230401);
        assertEquals(366, cal.getFiscalPeriods());
        assertEquals(20240331, cal.getIntISOdate());
        assertEquals(31, cal.getDay());
    }

    @Test
    public void withoutAStartDateTheYearStartsOnJanuaryFirst() {
        CustomCal cal = new CustomCal(2021, 0, 0);
        assertEquals(20210101, cal.getIntISOdate());
        // January 1st 2021 is a Friday: a weekday in week 1; Sunday the 3rd opens week 2
        assertEquals(6, cal.getDayOfWeek());
        assertEquals(1, cal.getWeekdayFlag());
        cal.addPeriod(1);
        cal.addPeriod(1);
        assertEquals(1, cal.getDayOfWeek());
        assertEquals(0, cal.getWeekdayFlag());
        assertEquals(2, cal.getWeek());
    }
}
