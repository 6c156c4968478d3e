/*
 * Describes a shop: its id, name, uri, phone, lunch and dinner start and closing times, and a
 * geofence made of boundary points plus a centre. The JSON constructor fills every field, while
 * the three-argument constructor sets only the id, name and url and an empty boundary list, so the
 * time and contact getters depend on the JSON path. Two point-in-polygon tests run over the
 * boundary list. contains casts a ray toward higher latitude and handles edges that cross ±180°
 * longitude. isPointInPolygon counts crossings east of the point through rayCastIntersect.
 */
package com.xyz.masalabox.vo;

import com.xyz.masalabox.MasalaBoxApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationVO {
	private int locationId;
	private String locationName;
	private String locationUrl;
	private ArrayList<GeoLocationVO> boundries;

	MasalaBoxApplication application;

	private String contactNumber;
	private TimeVO lunchClosingTime;
	private TimeVO dinnerClosingTime;
	private TimeVO lunchStartTime;
	private TimeVO dinnerStartTime;
	private GeoLocationVO center;

	public GeoLocationVO getCenter() {
		return center;
	}

	public LocationVO(int id, String name, String locationUrl) {
		this.locationId = id;
		this.locationName = name;
		this.locationUrl = locationUrl;
		boundries = new ArrayList<GeoLocationVO>();
		application = new MasalaBoxApplication();
	}

	public LocationVO(JSONObject jsonObject) {
		// The empty catch means keys read before a failing key keep their values and later fields
		// stay unset; for example, a missing "fence" leaves boundries empty and center null.
		try {
			locationId = jsonObject.getInt("id_shop");
			locationName = jsonObject.getString("name");
			locationUrl = jsonObject.getString("uri");
			contactNumber = jsonObject.getString("phone_number");
			// An absent time key passes "", which TimeVO turns into 12:00 for "Lunch" and 19:00
			// for "Dinner".
			lunchClosingTime = new TimeVO(
					jsonObject.has("lunch_closing") ? jsonObject
							.getString("lunch_closing") : "", "Lunch");
			dinnerClosingTime = new TimeVO(
					jsonObject.has("dinner_closing") ? jsonObject
							.getString("dinner_closing") : "", "Dinner");
			lunchStartTime = new TimeVO(
					jsonObject.has("lunch_start") ? jsonObject
							.getString("lunch_start") : "", "Lunch");
			dinnerStartTime = new TimeVO(
					jsonObject.has("dinner_start") ? jsonObject
							.getString("dinner_start") : "", "Dinner");
			boundries = new ArrayList<GeoLocationVO>();
			JSONArray boundaryList = jsonObject.getJSONObject("fence")
					.getJSONArray("boundary");
			int length = boundaryList.length();
			for (int i = 0; i < length; i++) {
				boundries.add(new GeoLocationVO(boundaryList.getJSONObject(i)));
			}
			center = new GeoLocationVO(jsonObject.getJSONObject("fence")
					.getJSONObject("center"));

		} catch (JSONException e) {
		}
	}

	/**
	 * Needs at least one boundary point. Starting lastPoint at the final point makes the first
	 * edge the closing edge from last back to first. Uses the even-odd rule: it toggles for each
	 * edge that spans the point's longitude and crosses north of it. For example, in the square
	 * from 0 to 10 in both axes, point (5,5) meets the bottom edge at latitude 0 and the top edge
	 * at latitude 10. Only 10 > 5, so it toggles once and the point is inside.
	 */
	public boolean contains(double latitude, double longitude) {

		GeoLocationVO lastPoint = boundries.get(boundries.size() - 1);
		boolean isInside = false;
		double x = longitude;

		for (GeoLocationVO point : boundries) {
			double x1 = lastPoint.getLongitude();
			double x2 = point.getLongitude();
			double dx = x2 - x1;

			if (Math.abs(dx) > 180.0) {
				// we have, most likely, just jumped the dateline.
				// normalise x1 and X2 to be around x.
				if (x > 0) {
					while (x1 < 0)
						x1 += 360;
					while (x2 < 0)
						x2 += 360;
				} else {
					while (x1 > 0)
						x1 -= 360;
					while (x2 > 0)
						x2 -= 360;
				}
				dx = x2 - x1;
			}

			// The half-open test, inclusive on one side only, counts a vertex lying exactly on x
			// for just one of its two edges.
			if ((x1 <= x && x2 > x) || (x1 >= x && x2 < x)) {
				double grad = (point.getLatitude() - lastPoint.getLatitude())
						/ (dx);
				double intersectAtLat = lastPoint.getLatitude()
						+ ((x - x1) * grad);

				if (intersectAtLat > latitude) {

					if (isInside)
						isInside = false;
					else
						isInside = true;
				}
			}
			lastPoint = point;
		}
		return isInside;

	}

	/**
	 * With fewer than two points it returns true. Only consecutive pairs form edges, so the
	 * closing edge counts only if the list repeats its first point.
	 */
	public boolean isPointInPolygon(double latitude, double longitude) {
		int intersectCount = 0;
		int n = boundries.size() - 1;
		if (n > 0) {
			for (int j = 0; j < n; j++) {
				if (rayCastIntersect(latitude, longitude, boundries.get(j),
						boundries.get(j + 1))) {
					intersectCount++;
				}
			}
			return ((intersectCount % 2) == 1); // odd = inside, even = outside;
		} else {
			return true;
		}
	}

	private boolean rayCastIntersect(double latitude, double longitude,
			GeoLocationVO vertA, GeoLocationVO vertB) {

		boolean isPointIntersects = false;

		double aY = vertA.getLatitude();
		double bY = vertB.getLatitude();
		double aX = vertA.getLongitude();
		double bX = vertB.getLongitude();
		double pY = latitude;
		double pX = longitude;

		// A point level with a vertex's latitude is not excluded here and goes on to the crossing
		// calculation.
		if ((aY > pY && bY > pY) || (aY < pY && bY < pY)
				|| (aX < pX && bX < pX)) {
			isPointIntersects = false; // a and b can't both be above or below
									// pt.y, and a or
			// b must be east of pt.x
		} else {
			double m = (aY - bY) / (aX - bX); // Rise over run
			double bee = (-aX) * m + aY; // y = mx + b
			// Crossing longitude of the edge at the point's latitude (a north-south edge crosses at
			// its own longitude); the ray counts only if it lies east.
			double x = (aX == bX) ? aX : (pY - bee) / m;

			return x > pX;
		}
		return isPointIntersects;
	}

	public int getLocationId() {
		return locationId;
	}

	public String getLocationName() {
		return locationName;
	}

	public String getLocationUrl() {
		return locationUrl;
	}

	/**
	 * For example, a start hour of 12 and a closing hour of 15 give "(12:00PM - 03:00PM)".
	 */
	public String getLunchTimeTag() {
		return "(" + lunchStartTime.getTimeTag() + " - "
				+ lunchClosingTime.getTimeTag() + ")";
	}

	public String getDinnerTimeTag() {
		return "(" + dinnerStartTime.getTimeTag() + " - "
				+ dinnerClosingTime.getTimeTag() + ")";
	}

	public int getLunchCloseTimeHr() {
		return lunchClosingTime.getHr();
	}

	public int getLunchCloseTimeMin() {
		return lunchClosingTime.getMin();
	}

	public int getDinnerCloseTimeHr() {
		return dinnerClosingTime.getHr();
	}

	public int getDinnerCloseTimeMin() {
		return dinnerClosingTime.getMin();
	}

	public String getContactNumber() {
		return contactNumber;
	}
}
