/*
 * Lets the user type a place name, lists matching suggestions and turns the chosen one into
 * coordinates. Each keystroke refilters the adapter. Tapping a row requests the place by id, and
 * the callback saves its latitude and longitude on the shared application object and opens
 * LocationPickerActivity, whose map then starts there. A failed lookup shows a retry dialog and
 * clears the text and the list.
 */
package com.xyz.masalabox.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.xyz.masalabox.MasalaBoxApplication;
import com.xyz.masalabox.R;
import com.xyz.masalabox.adapter.PlaceAutoCompleteAdapter;
import com.xyz.masalabox.core.XYZFragmentActivity;
import com.xyz.masalabox.utils.DialogMessageID;
import com.xyz.masalabox.views.MasalaBoxDialogBox;

public class ManualSelectionScreen extends XYZFragmentActivity implements GoogleApiClient.OnConnectionFailedListener{

	private EditText mLocationText;
	private ListView mLocationList;	
	private PlaceAutoCompleteAdapter mAdapter;
	protected GoogleApiClient mGoogleApiClient;
	/**
	 * Same bounds as the map picker, passed as the adapter's bounds argument.
	 */
	private static final LatLngBounds BOUNDS_INDIA = new LatLngBounds(
			new LatLng(6.7535159, 68.1623859), new LatLng(35.5087008, 97.395561));

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (MasalaBoxApplication) getApplication();
		// Built before the adapter because the adapter is given this client.
		mGoogleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, 0, this).addApi(Places.GEO_DATA_API).build();
		
		setContentView(R.layout.activity_manual_selection);
		mLocationText = (EditText) findViewById(R.id.manual_loaction_txt);
		mLocationList = (ListView) findViewById(R.id.manual_location_list);	
		
		mAdapter = new PlaceAutoCompleteAdapter(this, mGoogleApiClient,BOUNDS_INDIA, null);
		mLocationList.setAdapter(mAdapter);
		mLocationList.setTextFilterEnabled(true);

		mLocationText.addTextChangedListener(textChangeWatcher);
		mLocationList.setOnItemClickListener(mAutocompleteClickListener);
	}

	/**
	 * Sends the whole current text to the adapter's filter on each change, so the list follows the
	 * field; the other two callbacks do nothing.
	 */
	private TextWatcher textChangeWatcher = new TextWatcher() {

			@Override
			 public void onTextChanged(CharSequence s, int start, int before,int count) {
				mAdapter.getFilter().filter(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			
			}
    };
	
    /**
     * Shows a non-cancellable progress dialog that keeps the screen on, hides the keyboard and
     * asks the Places API for the tapped suggestion's details. The dialog is closed in
     * mUpdatePlaceDetailsCallback.
     */
    private AdapterView.OnItemClickListener mAutocompleteClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) {
			 progressIndicator = new ProgressDialog(ManualSelectionScreen.this); //Initialize it here
			 progressIndicator.setMessage("Please wait...");
			 progressIndicator.show();
			 progressIndicator.setCancelable(false);
			 progressIndicator.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			 hideKeyBoard();
			 final AutocompletePrediction item = mAdapter.getItem(position);
			 final String placeId = item.getPlaceId();			 
             final PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi.getPlaceById(mGoogleApiClient, placeId);
			 placeResult.setResultCallback(mUpdatePlaceDetailsCallback);			
		}
	};
	
	private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback = new ResultCallback<PlaceBuffer>() {
		@Override
		public void onResult(PlaceBuffer places) {
		    if(progressIndicator!=null)
				progressIndicator.dismiss();  
			// On failure the retry dialog appears only if no other dialog is active, and both the
			// field and the list are reset so the user starts over.
			if (!places.getStatus().isSuccess()) {
				if (!isFragmentDialogActive()) {
					fragment_dialog = MasalaBoxDialogBox.newInstance("Sorry, Failed to fetch your location. Please try again.",
							1, DialogMessageID.MANUAL_LOCATION_FAILED, false);
					if (fragment_dialog != null) {
						fragment_dialog.show(getSupportFragmentManager(), "NoticeDialogFragmentActivity");
					}
				 }
				mLocationText.setText("");
				mAdapter.getFilter().filter("");
				places.release();
				return;
			}
			// Only the first place in the buffer is read, and the buffer is released after its
			// coordinates are copied.
			Place place = places.get(0);
			application.setLastLatitude(place.getLatLng().latitude);
			application.setLastLongitude(place.getLatLng().longitude);
			places.release();
			// finish removes this screen, so pressing back in the map picker does not return here.
			Intent mainIntent = new Intent(ManualSelectionScreen.this, LocationPickerActivity.class);
			startActivity(mainIntent);
			finish();
		}
	};

	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}

	/**
	 * Only the failed-lookup dialog is handled here; its OK button just dismisses it.
	 */
	@Override
	public void onOKClicked(String messageID, String params) {
		switch (messageID) {
			case DialogMessageID.MANUAL_LOCATION_FAILED:  //text location not resolved
				if (fragment_dialog != null) {
					fragment_dialog.dismiss();
				}
				break;
			default:
				break;
		}
	}
}
