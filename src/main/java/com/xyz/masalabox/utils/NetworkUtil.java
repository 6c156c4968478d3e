/*
 * One static check built on the system connectivity service: no active network, or one that is
 * present but not yet connected, both answer false.
 */
package com.xyz.masalabox.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {

	private NetworkUtil() {
	}

	/**
	 * True when the device has a connected network.
	 */
	public static boolean isNetworkActive(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
