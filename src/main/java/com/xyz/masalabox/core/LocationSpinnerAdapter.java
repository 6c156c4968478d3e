/*
 * Holds location names for a spinner. The given layout is used for the closed spinner and the
 * platform's dropdown item layout for the open list.
 */
package com.xyz.masalabox.core;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Spinner of the shops' location names.
 */
public class LocationSpinnerAdapter extends ArrayAdapter<String> {

	public LocationSpinnerAdapter(Context context, int resource) {
		super(context, resource);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
