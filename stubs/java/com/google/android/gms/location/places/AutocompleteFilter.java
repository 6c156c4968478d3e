// Stand-in for Google Play services' AutocompleteFilter: the place-type filter of an autocomplete
// query. The app always passes null (no filter), so it has no members.
package com.google.android.gms.location.places;

public final class AutocompleteFilter {
	private AutocompleteFilter() {
	}
}
