package com.xyz.masalabox.utils;

import static org.junit.Assert.assertEquals;

import java.util.GregorianCalendar;

import org.junit.Test;

public class DateHandlerTest {

	@Test
	public void dayDifferenceCrossesTheEndOfTheMonth() {
		assertEquals(6, DateHandler.getDayDifference("2026-02-03",
				new GregorianCalendar(2026, 0, 28).getTime()));
		assertEquals(2, DateHandler.getDayDifference("2026-01-30",
				new GregorianCalendar(2026, 0, 28).getTime()));
	}
}
