package com.xyz.masalabox.utils;

import android.util.Log;

/**
 * Static wrapper over android.util.Log. Every message goes out under the app name as the log tag
 * and is written as thread|classtag|msg.
 */
public class Logger {

	/**
	 * Four-field layout, one more than sMsgFormat; no method in this class uses it.
	 */
	private static final String sCrashlyticsLogFormat = "%s|%s|%s|%s";
	private static final String sMsgFormat = "%s|%s|%s";
	/**
	 * Stays null until initialize is called, so earlier log calls pass a null tag to Log.
	 */
	private static String sAppName = null;
	private static boolean sUseCrashlytics;

	public Logger() {
	}
	/***
	 * Initialize the logger with the app name and with some flags
	 * @param appName
	 */
	public static final void initialize(String appName, boolean useCrashlytics) {
		//set the app name for in sAppName. Log statements will be filtered by this name
		sAppName = appName;		
		// Only stored here; no logging method in this class reads it.
		sUseCrashlytics = useCrashlytics;
		
	}
	
	/**
	 * <p>
	 * Send a {@link Log#DEBUG} log message
	 * </p>
	 * 
	 * @param classtag
	 *            class TAG
	 * @param msg
	 *            msg to write of the log
	 * @param t
	 *            {@link Throwable} to write to the log
	 */
	public static final void d(String classtag, String msg, Throwable t) {

		// The thread name goes first so lines from different threads can be told apart in one
		// tag's output.
		String logtext = String.format(sMsgFormat, new Object[] {
				Thread.currentThread().getName(), classtag, msg });
		Log.d(sAppName, logtext, t);
	}

	/**
	 * <p>
	 * Send a {@link Log#DEBUG} log message
	 * </p>
	 * 
	 * @param classtag
	 *            class TAG
	 * @param msg
	 *            msg to write of the log
	 */
	public static final void d(String classtag, String msg) {

		String logtext = String.format(sMsgFormat, new Object[] {
				Thread.currentThread().getName(), classtag, msg });
		Log.d(sAppName, logtext);
	}

	/**
	 * <p>
	 * Send a {@link Log#VERBOSE} log message
	 * </p>
	 * 
	 * @param classtag
	 *            class TAG
	 * @param msg
	 *            msg to write of the log
	 * @param t
	 *            {@link Throwable} to write to the log
	 */
	public static final void v(String classtag, String msg, Throwable t) {

		String logtext = String.format(sMsgFormat, new Object[] {
				Thread.currentThread().getName(), classtag, msg });
		Log.v(sAppName, logtext, t);

	}

	/**
	 * <p>
	 * Send a {@link Log#VERBOSE} log message
	 * </p>
	 * 
	 * @param classtag
	 *            class TAG
	 * @param msg
	 *            msg to write of the log
	 */
	public static final void v(String classtag, String msg) {

		String logtext = String.format(sMsgFormat, new Object[] {
				Thread.currentThread().getName(), classtag, msg });
		Log.v(sAppName, logtext);

	}

	/**
	 * <p>
	 * Send a {@link Log#INFO} log message
	 * </p>
	 * 
	 * @param classtag
	 *            class TAG
	 * @param msg
	 *            msg to write of the log
	 * @param t
	 *            {@link Throwable} to write to the log
	 */
	public static final void i(String classtag, String msg, Throwable t) {

		String logtext = String.format(sMsgFormat, new Object[] {
				Thread.currentThread().getName(), classtag, msg });
		Log.i(sAppName, logtext, t);

	}

	/**
	 * <p>
	 * Send a {@link Log#INFO} log message
	 * </p>
	 * 
	 * @param classtag
	 *            class TAG
	 * @param msg
	 *            msg to write of the log
	 */
	public static final void i(String classtag, String msg) {

		String logtext = String.format(sMsgFormat, new Object[] {
				Thread.currentThread().getName(), classtag, msg });
		Log.i(sAppName, logtext);

	}

	/**
	 * <p>
	 * Send a {@link Log#WARN} log message
	 * </p>
	 * 
	 * @param classtag
	 *            class TAG
	 * @param msg
	 *            msg to write of the log
	 * @param t
	 *            {@link Throwable} to write to the log
	 */
	public static final void w(String classtag, String msg, Throwable t) {

		String logtext = String.format(sMsgFormat, new Object[] {
				Thread.currentThread().getName(), classtag, msg });
		Log.w(sAppName, logtext, t);

	}

	/**
	 * <p>
	 * Send a {@link Log#WARN} log message
	 * </p>
	 * 
	 * @param classtag
	 *            class TAG
	 * @param msg
	 *            msg to write of the log
	 */
	public static final void w(String classtag, String msg) {

		String logtext = String.format(sMsgFormat, new Object[] {
				Thread.currentThread().getName(), classtag, msg });
		Log.w(sAppName, logtext);

	}

	/**
	 * <p>
	 * Send a {@link Log#ERROR} log message
	 * </p>
	 * 
	 * @param classtag
	 *            class TAG
	 * @param msg
	 *            msg to write of the log
	 * @param t
	 *            {@link Throwable} to write to the log
	 */
	public static final void e(String classtag, String msg, Throwable t) {

		String logtext = String.format(sMsgFormat, new Object[] {
				Thread.currentThread().getName(), classtag, msg });
		Log.e(sAppName, logtext, t);

	}

	/**
	 * <p>
	 * Send a {@link Log#ERROR} log message
	 * </p>
	 * 
	 * @param classtag
	 *            class TAG
	 * @param msg
	 *            msg to write of the log
	 */
	public static final void e(String classtag, String msg) {

		String logtext = String.format(sMsgFormat, new Object[] {
				Thread.currentThread().getName(), classtag, msg });
		Log.e(sAppName, logtext);

	}

	public static void logException(String classtag, Throwable t) {
		String logtext = String.format(sMsgFormat, new Object[] {
				Thread.currentThread().getName(), classtag, "logging manual exception" });
		// Logged at ERROR level with a fixed message so the throwable's stack trace carries the
		// detail.
		Log.e(sAppName, logtext, t);

	}
	
}
