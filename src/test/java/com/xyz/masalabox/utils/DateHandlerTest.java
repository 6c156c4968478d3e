/*
 * Checks DateHandler's day count from a Date to a yyyy-MM-dd string across month and year ends,
 * and that hour 12 in a server time is read as 12:30 after noon.
 */
package com.xyz.masalabox.utils;

import static org.junit.Assert.assertEquals;

import java.util.GregorianCalendar;

import org.junit.Test;

public class DateHandlerTest {

	@Test
	public void dayDifferenceCrossesTheEndOfTheMonth() {
		// GregorianCalendar months start at 0, so this is 28 January: 3 days to the 31st plus 3
		// into February gives 6.
		assertEquals(6, DateHandler.getDayDifference("2026-02-03",
				new GregorianCalendar(2026, 0, 28).getTime()));
		assertEquals(2, DateHandler.getDayDifference("2026-01-30",
				new GregorianCalendar(2026, 0, 28).getTime()));
		// From a Sunday, into the next month and into the next year.
		assertEquals(4, DateHandler.getDayDifference("2026-04-02",
				new GregorianCalendar(2026, 2, 29).getTime()));
		// 27 December to 2 January: 4 days to the year end and 2 more make 6.
		assertEquals(6, DateHandler.getDayDifference("2027-01-02",
				new GregorianCalendar(2026, 11, 27).getTime()));
	}

	@Test
	public void serverTimesAreOnTheTwentyFourHourClock() {
		assertEquals(new GregorianCalendar(2026, 0, 28, 12, 30).getTime(),
				DateHandler.getDateFromStringWithTime("2026-01-28 12:30:00"));
	}
}
