package standin;

import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.location.places.PlaceList;

import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the phone's geocoder, a Robolectric shadow of android.location.Geocoder named in
 * src/test/resources/robolectric.properties: a point resolves to the nearest place of the Places
 * stand-in's list (PlaceList), with that place's address line, locality and postal code.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		// maxResults is ignored and one address always comes back, whereas Android's Geocoder
		// returns at most maxResults and possibly none.
		return Collections.singletonList(PlaceList.nearest(latitude, longitude));
	}
}
