package com.xyz.masalabox.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.xyz.masalabox.utils.Logger;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's one front for analytics. No back end is named by the app, so page views, events,
 * timed events, increments, revenue and the alias are recorded through the app's Logger.
 */
public class AnalyticsManager {

	private static final String TAG = "AnalyticsManager";
	/**
	 * Created on the first getInstance call; no locking is done.
	 */
	private static AnalyticsManager _instance;

	private Context context;
	/**
	 * Start times in elapsedRealtime, so changing the wall clock does not skew durations.
	 */
	private final Map<String, Long> timedEventStarts = new HashMap<String, Long>();
	private final Map<String, Double> increments = new HashMap<String, Double>();
	/**
	 * A running total of every trackRevenue amount since the instance was created.
	 */
	private double revenue;
	private String alias;

	private AnalyticsManager() {
	}

	public static AnalyticsManager getInstance() {
		if (_instance == null) {
			_instance = new AnalyticsManager();
		}
		return _instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void trackPageView(String pageName) {
		Logger.i(TAG, "page view: " + pageName);
	}

	public void trackEvent(String category, String action, String label, long value) {
		Logger.i(TAG, "event: " + category + "/" + action + "/" + label + " = " + value);
	}

	public void trackRevenue(float amount) {
		revenue += amount;
		Logger.i(TAG, "revenue: " + amount + ", total " + revenue);
	}

	public void incrementValue(String name, double value) {
		Double total = increments.get(name);
		// The first increment of a name starts from 0. For example, incrementValue("x", 2) called
		// twice gives a total of 4.
		total = (total == null ? 0 : total) + value;
		increments.put(name, total);
		Logger.i(TAG, "increment: " + name + " by " + value + ", total " + total);
	}

	/**
	 * Starts the clock of a timed event; the next trackMixPanelEvent of that type reads it.
	 */
	public void trackTimeEvent(MixPanelEventType eventType) {
		timedEventStarts.put(eventType.toString(), SystemClock.elapsedRealtime());
	}

	public void trackMixPanelEvent(MixPanelEventType eventType) {
		trackMixPanelEvent(eventType, null);
	}

	public void trackMixPanelEvent(MixPanelEventType eventType, JSONObject properties) {
		String name = eventType.toString();
		String text = "mixpanel event: " + name;
		if (properties != null) {
			text += " " + properties;
		}
		// Removed on use: a second event of the same type without a new trackTimeEvent logs no
		// duration.
		Long start = timedEventStarts.remove(name);
		if (start != null) {
			text += ", duration " + (SystemClock.elapsedRealtime() - start) + " ms";
		}
		Logger.i(TAG, text);
	}

	/**
	 * Records the date of joining: the first day this was called on the device.
	 */
	public void trackDOJ() {
		// Before setContext, nothing is stored or logged.
		if (context == null) {
			return;
		}
		SharedPreferences prefs = context.getSharedPreferences("analytics", Context.MODE_PRIVATE);
		long doj = prefs.getLong("doj", 0);
		// 0 means no date has been stored yet. The first call saves the current time, and later
		// calls keep it.
		if (doj == 0) {
			doj = System.currentTimeMillis();
			prefs.edit().putLong("doj", doj).apply();
		}
		Logger.i(TAG, "date of joining: " + new java.util.Date(doj));
	}

	public void userAlias(String alias) {
		this.alias = alias;
		Logger.i(TAG, "alias: " + alias);
	}

	public void flushEvents() {
		Logger.i(TAG, "flush: alias " + alias + ", revenue " + revenue + ", increments " + increments);
	}
}
