// Stand-in for Google Maps' GoogleMap: no tiles are drawn; it keeps the camera position, which
// animateCamera moves at once, and the my-location flag.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class GoogleMap {
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0);
	private boolean myLocationEnabled;

	GoogleMap() {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/**
	 * Google Maps throws SecurityException here without location permission; this stub only stores
	 * the flag.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void animateCamera(CameraUpdate update) {
		cameraPosition = update.position;
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}
}
