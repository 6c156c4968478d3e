// Stand-in for the Places service: a small fixed list of places, looked up by id or by the words
// of a query; the stand-in device's geocoder (standin.DeviceGeocoder) answers a point with the
// nearest of them. Three lie inside shop 1's delivery area (Kochi), one inside shop 2's
// (Indiranagar), one inside shop 7's (Kakkanad); Whitefield and T. Nagar lie outside every area.
package com.google.android.gms.location.places;

import android.location.Address;
import android.text.style.CharacterStyle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class PlaceList implements GeoDataApi {
	/** The status of a lookup that names a place the list does not hold. */
	private static final int NOT_FOUND = 13;
	/** At most this many predictions answer one query. */
	private static final int MAX_PREDICTIONS = 5;

	private static final Entry[] PLACES = {
		new Entry("cok-mg-road", "MG Road", "MG Road, Kochi, Kerala 682016, India", "Kochi", "682016", 9.9700, 76.2800),
		new Entry("cok-edappally", "Edappally", "Edappally, Kochi, Kerala 682024, India", "Kochi", "682024", 10.0200, 76.3000),
		new Entry("cok-fort-kochi", "Fort Kochi", "Fort Kochi, Kochi, Kerala 682001, India", "Kochi", "682001", 9.9650, 76.2430),
		new Entry("blr-indiranagar", "Indiranagar", "Indiranagar, Bengaluru, Karnataka 560038, India", "Bengaluru", "560038", 12.9784, 77.6408),
		new Entry("cok-kakkanad", "Kakkanad", "Kakkanad, Kochi, Kerala 682030, India", "Kochi", "682030", 10.0200, 76.3800),
		new Entry("blr-whitefield", "Whitefield", "Whitefield, Bengaluru, Karnataka 560066, India", "Bengaluru", "560066", 12.9698, 77.7500),
		new Entry("maa-t-nagar", "T. Nagar", "T. Nagar, Chennai, Tamil Nadu 600017, India", "Chennai", "600017", 13.0418, 80.2341),
	};

	@Override
	public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
		List<Entry> found = new ArrayList<Entry>();
		for (String id : placeIds) {
			for (Entry place : PLACES) {
				if (place.id.equals(id)) {
					found.add(place);
				}
			}
		}
		Status status = new Status(found.size() == placeIds.length && found.size() > 0 ? Status.SUCCESS : NOT_FOUND);
		return new PendingResult<PlaceBuffer>(new PlaceBuffer(status, found));
	}

	/**
	 * The places whose name or address has a word starting with each word of the query; those inside
	 * the bounds come first.
	 */
	@Override
	public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
			LatLngBounds bounds, AutocompleteFilter filter) {
		List<Entry> inside = new ArrayList<Entry>();
		List<Entry> outside = new ArrayList<Entry>();
		String[] queryWords = words(query);
		for (Entry place : PLACES) {
			if (queryWords.length > 0 && matches(queryWords, words(place.name + " " + place.address))) {
				if (bounds == null || bounds.contains(place.latLng)) {
					inside.add(place);
				} else {
					outside.add(place);
				}
			}
		}
		inside.addAll(outside);
		List<Entry> predictions = inside.subList(0, Math.min(inside.size(), MAX_PREDICTIONS));
		return new PendingResult<AutocompletePredictionBuffer>(
				new AutocompletePredictionBuffer(new Status(Status.SUCCESS), predictions));
	}

	/**
	 * The place of the list nearest to a point, as a phone's geocoder gives it: its address as the
	 * one address line, its locality and postal code, and its position.
	 */
	public static Address nearest(double latitude, double longitude) {
		// Any point, however far, gets one of the seven places and never none, whereas a real
		// geocoder may find no address.
		Entry nearest = null;
		double nearestDistance = Double.MAX_VALUE;
		for (Entry place : PLACES) {
			double north = place.latLng.latitude - latitude;
			double east = (place.latLng.longitude - longitude) * Math.cos(Math.toRadians(latitude));
			double distance = north * north + east * east;
			if (distance < nearestDistance) {
				nearestDistance = distance;
				nearest = place;
			}
		}
		Address address = new Address(Locale.getDefault());
		address.setAddressLine(0, nearest.address);
		address.setLocality(nearest.locality);
		address.setPostalCode(nearest.postalCode);
		address.setLatitude(nearest.latLng.latitude);
		address.setLongitude(nearest.latLng.longitude);
		return address;
	}

	private static String[] words(String text) {
		String trimmed = text == null ? "" : text.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{Nd}]+", " ").trim();
		return trimmed.isEmpty() ? new String[0] : trimmed.split(" ");
	}

	private static boolean matches(String[] queryWords, String[] placeWords) {
		for (String queryWord : queryWords) {
			boolean found = false;
			for (String placeWord : placeWords) {
				if (placeWord.startsWith(queryWord)) {
					found = true;
					break;
				}
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}

	private static final class Entry implements Place, AutocompletePrediction {
		final String id;
		final String name;
		final String address;
		final String locality;
		final String postalCode;
		final LatLng latLng;

		Entry(String id, String name, String address, String locality, String postalCode, double latitude, double longitude) {
			this.id = id;
			this.name = name;
			this.address = address;
			this.locality = locality;
			this.postalCode = postalCode;
			this.latLng = new LatLng(latitude, longitude);
		}

		@Override
		public LatLng getLatLng() {
			return latLng;
		}

		@Override
		public CharSequence getAddress() {
			return address;
		}

		@Override
		public String getPlaceId() {
			return id;
		}

		@Override
		public CharSequence getPrimaryText(CharacterStyle matchStyle) {
			return name;
		}

		@Override
		public CharSequence getSecondaryText(CharacterStyle matchStyle) {
			return address;
		}

		@Override
		public CharSequence getFullText(CharacterStyle matchStyle) {
			return address;
		}
	}
}
