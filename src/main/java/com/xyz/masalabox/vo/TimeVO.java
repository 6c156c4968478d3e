/*
 * Parses an hour and minute from "H:M", "H.M", a bare hour, or an empty string, and formats them
 * as a 12-hour tag such as "07:05PM".
 */
package com.xyz.masalabox.vo;

public class TimeVO {

	private int hr = 0;
	private int min = 0;
	private int sec = 0;
	private String catagory;

	public TimeVO(String time, String catagory) {
		this.catagory = catagory;
		// catagory must be set before this call, because an empty string is resolved from it: 12
		// for "Lunch", 19 for anything else.
		setClosingTime(time);
	}

	private void setClosingTime(String timeString) {
		if (timeString.equals("")) {
			hr = (catagory.equals("Lunch") ? 12 : 19);
			min = 0;
		} else if (timeString.contains(":")) {
			String[] time = timeString.split(":");
			// Non-numeric parts throw NumberFormatException; seconds are never parsed and stay 0.
			hr = Integer.parseInt(time[0]);
			min = Integer.parseInt(time[1]);
		} else if (timeString.contains(".")) {
			String[] time = timeString.split("\\.");
			hr = Integer.parseInt(time[0]);
			min = Integer.parseInt(time[1]);
		} else {
			hr = Integer.parseInt(timeString);
			min = 0;
		}
	}
	
	public String getTimeTag() {
		int tempHr = 0;

		// For example, hr 19 with min 5 gives tempHr 7 and "07:05PM", while hr 0 stays 0 and gives
		// "00:00AM".
		if (hr > 12) {
			tempHr = hr - 12;
		} else {
			tempHr = hr;
		}

		String time = new StringBuilder()
				.append(tempHr < 10 ? "0" + tempHr : tempHr).toString();

		time += ":"
				+ new StringBuilder().append(min < 10 ? "0" + min : min)
						.toString();

		time += (hr >= 12) ? "PM" : "AM";
		return time;
	}

	public int getHr() {
		return hr;
	}

	public int getMin() {
		return min;
	}

	public int getSec() {
		return sec;
	}
	
	public String getCatagory() {
		return catagory;
	}
}
