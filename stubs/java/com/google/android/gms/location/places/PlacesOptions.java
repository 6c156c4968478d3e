// Stand-in for Google Play services' PlacesOptions: the option type of Places.GEO_DATA_API; it has none.
package com.google.android.gms.location.places;

public final class PlacesOptions {
	private PlacesOptions() {
	}
}
