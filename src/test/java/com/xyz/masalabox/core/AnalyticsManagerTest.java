package com.xyz.masalabox.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {

	private static String lastLog() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void timedEventReportsTheTimeSinceItsStartOnce() {
		AnalyticsManager analytics = AnalyticsManager.getInstance();
		analytics.trackTimeEvent(MixPanelEventType.LOADING);
		ShadowSystemClock.advanceBy(Duration.ofMillis(1500));

		analytics.trackMixPanelEvent(MixPanelEventType.LOADING);
		assertTrue(lastLog(), lastLog().contains("Loading, duration 1500 ms"));

		analytics.trackMixPanelEvent(MixPanelEventType.LOADING);
		assertFalse(lastLog(), lastLog().contains("duration"));
	}
}
