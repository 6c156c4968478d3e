/*
 * Holds one latitude and longitude pair, read from a JSON object's "lat" and "lng" keys or passed
 * in directly.
 */
package com.xyz.masalabox.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoLocationVO {

	private double latitude;
	private double longitude;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public GeoLocationVO(JSONObject obj) {
		try {
			latitude = obj.getDouble("lat");
			longitude = obj.getDouble("lng");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public GeoLocationVO(double lat, double lng) {
		latitude = lat;
		longitude = lng;
	}
}
