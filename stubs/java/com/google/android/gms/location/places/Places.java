// Stand-in for Google Play services' Places entry point: answers from the local place list in PlaceList.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

public final class Places {
	public static final Api<PlacesOptions> GEO_DATA_API = new Api<PlacesOptions>();
	public static final GeoDataApi GeoDataApi = new PlaceList();

	private Places() {
	}
}
