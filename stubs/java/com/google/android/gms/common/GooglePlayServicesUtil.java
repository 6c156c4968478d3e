// Stand-in for Google Play services' availability check: the services are reported present unless a test says not.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {
	// The codes a user can mend (install, update or enable the services); any other failure is not recoverable.
	private static final int SERVICE_MISSING = 1;
	private static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
	private static final int SERVICE_DISABLED = 3;

	private GooglePlayServicesUtil() {
	}

	/** The check's answer: present, unless a test sets another code (a device without the services). */
	public static int availability = ConnectionResult.SUCCESS;

	public static int isGooglePlayServicesAvailable(Context context) {
		return availability;
	}

	public static boolean isUserRecoverableError(int errorCode) {
		return errorCode == SERVICE_MISSING || errorCode == SERVICE_VERSION_UPDATE_REQUIRED
				|| errorCode == SERVICE_DISABLED;
	}

	/** A plain notice for a recoverable code, null for any other; requestCode is unused as nothing can be installed here. */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		if (!isUserRecoverableError(errorCode)) {
			return null;
		}
		return new AlertDialog.Builder(activity)
				.setMessage("Google Play services are not available (code " + errorCode + ").")
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
