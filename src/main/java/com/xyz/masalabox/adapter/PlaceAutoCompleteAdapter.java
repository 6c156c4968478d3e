/*
 * Feeds an autocomplete dropdown with place predictions. The filter's worker thread queries the
 * Places API with the typed text, publishResults swaps the adapter contents on the UI thread, and
 * getView fills each two-line row from a prediction. A null or empty constraint skips the query
 * and publishes an empty list.
 */
package com.xyz.masalabox.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Place suggestions for the typed text, asked of the Places API through the given client and biased
 * to the given bounds. Each row shows the place name over its address.
 */
public class PlaceAutoCompleteAdapter extends ArrayAdapter<AutocompletePrediction> implements Filterable {
	private final GoogleApiClient mGoogleApiClient;
	private final LatLngBounds mBounds;
	private final AutocompleteFilter mPlaceFilter;
	private final Filter mFilter = new Filter() {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Runs on the filter's worker thread, so the query may block.
			List<AutocompletePrediction> predictions = new ArrayList<AutocompletePrediction>();
			if (constraint != null && constraint.length() > 0) {
				// Blocks for at most 60 seconds. A reply that fails or times out has an
				// unsuccessful status, so the list stays empty.
				AutocompletePredictionBuffer buffer = Places.GeoDataApi.getAutocompletePredictions(mGoogleApiClient,
						constraint.toString(), mBounds, mPlaceFilter).await(60, TimeUnit.SECONDS);
				if (buffer.getStatus().isSuccess()) {
					for (int i = 0; i < buffer.getCount(); i++) {
						predictions.add(buffer.get(i));
					}
				}
				// Released after both a successful and a failed query.
				buffer.release();
			}
			FilterResults results = new FilterResults();
			results.values = predictions;
			results.count = predictions.size();
			return results;
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Turned off so that clear and addAll do not each refresh the dropdown; a single
			// notify call follows.
			setNotifyOnChange(false);
			clear();
			addAll((List<AutocompletePrediction>) results.values);
			// With no results the data set is invalidated rather than changed, which tells the
			// dropdown there is nothing to show.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

		@Override
		public CharSequence convertResultToString(Object resultValue) {
			// The text written into the field when a suggestion is picked: the prediction's full
			// text, with no character style applied (null).
			return ((AutocompletePrediction) resultValue).getFullText(null);
		}
	};

	public PlaceAutoCompleteAdapter(Context context, GoogleApiClient googleApiClient, LatLngBounds bounds,
			AutocompleteFilter filter) {
		// The two-line platform layout gives each row a text1 and a text2. getView below
		// overwrites the text that ArrayAdapter puts in text1.
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1);
		mGoogleApiClient = googleApiClient;
		mBounds = bounds;
		mPlaceFilter = filter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base class inflates a new row or reuses convertView. Only the two texts are then
		// replaced.
		View row = super.getView(position, convertView, parent);
		AutocompletePrediction item = getItem(position);
		((TextView) row.findViewById(android.R.id.text1)).setText(item.getPrimaryText(null));
		((TextView) row.findViewById(android.R.id.text2)).setText(item.getSecondaryText(null));
		return row;
	}

	@Override
	public Filter getFilter() {
		return mFilter;
	}
}
