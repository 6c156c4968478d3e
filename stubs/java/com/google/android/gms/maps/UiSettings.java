// Stand-in for Google Maps' UiSettings: keeps the my-location button flag; nothing is drawn.
package com.google.android.gms.maps;

public final class UiSettings {
	/**
	 * Starts false here; Google Maps enables the button by default.
	 */
	private boolean myLocationButtonEnabled;

	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public boolean isMyLocationButtonEnabled() {
		return myLocationButtonEnabled;
	}
}
