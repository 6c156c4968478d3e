/*
 * Lets the user choose a delivery spot on a map and turns the map centre into a shop and an
 * address. Picking an autocomplete suggestion fetches that place's details, saves its coordinates
 * and address on the shared application object and moves the camera there. The pick button then
 * reads the camera target and hands it to AddressGettingTask. That task asks the application for a
 * shop id, reverse geocodes the point into an AddressVO and saves it; back on the UI thread it
 * updates the shop and either reloads the app or shows a notice dialog. The map may not exist at
 * first, so setup is retried from onCreate, onResume, the place callback and the pick button.
 */
package com.xyz.masalabox.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.xyz.masalabox.LoadingScreen;
import com.xyz.masalabox.MasalaBoxApplication;
import com.xyz.masalabox.R;
import com.xyz.masalabox.adapter.PlaceAutoCompleteAdapter;
import com.xyz.masalabox.core.AnalyticsManager;
import com.xyz.masalabox.core.MixPanelEventType;
import com.xyz.masalabox.core.XYZFragmentActivity;
import com.xyz.masalabox.prestashop.vo.AddressVO;
import com.xyz.masalabox.utils.DialogMessageID;
import com.xyz.masalabox.utils.Logger;
import com.xyz.masalabox.views.MasalaBoxDialogBox;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationPickerActivity extends XYZFragmentActivity implements GoogleApiClient.OnConnectionFailedListener{
	private GoogleMap map;
	private Button pickButton;
	private AutoCompleteTextView autoCompView;
	protected GoogleApiClient mGoogleApiClient;
	private PlaceAutoCompleteAdapter mAdapter;
	/**
	 * Passed as the bounds argument of the autocomplete adapter; the southwest corner comes first
	 * and the northeast corner second, as LatLngBounds requires.
	 */
	private static final LatLngBounds BOUNDS_INDIA = new LatLngBounds(
			new LatLng(6.7535159, 68.1623859), new LatLng(35.5087008, 97.395561));

	/**
	 * Runs when a suggestion is tapped: it blocks the screen with a non-cancellable progress
	 * dialog, then asks the Places API for the place's details by id. The dialog is dismissed in
	 * mUpdatePlaceDetailsCallback.
	 */
	private AdapterView.OnItemClickListener mAutocompleteClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			progressIndicator = new ProgressDialog(LocationPickerActivity.this); //Initialize it here
			 progressIndicator.setMessage("Please wait..."); 
			 progressIndicator.show();
			 progressIndicator.setCancelable(false); 
			 progressIndicator.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			hideKeyBoard();
			final AutocompletePrediction item = mAdapter.getItem(position);
			final String placeId = item.getPlaceId();
			final PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
					.getPlaceById(mGoogleApiClient, placeId);
			placeResult.setResultCallback(mUpdatePlaceDetailsCallback);
			// Cleared right after the request is sent; the request already holds the place id, so
			// the typed text is no longer needed.
			autoCompView.setText("");
		}
	};
	/**
	 * Receives the place details. On failure it shows the retry dialog unless one is already open,
	 * and resets the suggestions with an empty filter. On success only the first place in the
	 * buffer is used.
	 */
	private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback = new ResultCallback<PlaceBuffer>() {
		@Override
		public void onResult(PlaceBuffer places) {
			 if(progressIndicator!=null)
				 progressIndicator.dismiss();   
			if (!places.getStatus().isSuccess()) {
				if (!isFragmentDialogActive()) {
					fragment_dialog = MasalaBoxDialogBox.newInstance("Sorry, Failed to fetch your location. Please try again.",
							1, DialogMessageID.MANUAL_LOCATION_FAILED, false);
					if (fragment_dialog != null) {
						fragment_dialog.show(getSupportFragmentManager(), "NoticeDialogFragmentActivity");
					}
				}
				mAdapter.getFilter().filter("");
				places.release();
				return;
			}
			final Place place = places.get(0);
			application.setLastLatitude(place.getLatLng().latitude);
			application.setLastLongitude(place.getLatLng().longitude);
			// getAddress prefers this address over the geocoded one for as long as the map stays
			// at these coordinates.
			application.setLastAutoCompleteAddress(place.getAddress()+ "");
			// Released only after the coordinates and address have been copied out, since buffer
			// entries are not usable after release.
			places.release();
			// The map camera moves to the chosen place; the user then presses pick to resolve the
			// shop at the map centre. Without a map yet, it is fetched again and, once there,
			// set up at the saved place.
			if (map != null) {
				setUpMap();
			} else {
				setUpMapIfNeeded();
			}
			
		}
	};

	/**
	 * Wires up the Places client, the adapter and the listeners, then tries to get the map and
	 * shows the pick-location prompt.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		application = (MasalaBoxApplication)getApplication();
		setContentView(R.layout.activity_location_picker);
		
		pickButton = (Button) findViewById(R.id.activity_location_pick_btn);
		autoCompView = (AutoCompleteTextView) findViewById(R.id.activity_location_pick_place_txt);
		// enableAutoManage ties connecting and disconnecting the client to this activity's
		// lifecycle and reports failures to onConnectionFailed.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.enableAutoManage(this, 0 /* clientId */, this)
				.addApi(Places.GEO_DATA_API).build();
		mAdapter = new PlaceAutoCompleteAdapter(this, mGoogleApiClient,BOUNDS_INDIA, null);
		autoCompView.setAdapter(mAdapter);
		autoCompView.setOnItemClickListener(mAutocompleteClickListener);
		pickButton.setOnClickListener(onPickClicked);
		// Clears any address left over from an earlier autocomplete pick, so getAddress cannot
		// pair it with a point chosen now.
		application.setLastAutoCompleteAddress("");
		setUpMapIfNeeded();
		
		showPickLocationMessage();
	}

	/**
	 * Prompts the user to pick a location unless another dialog is showing; its OK button only
	 * dismisses it.
	 */
	private void showPickLocationMessage() {
		if (!isFragmentDialogActive()) {
			fragment_dialog = MasalaBoxDialogBox.newInstance("Tell us where you are", " Pick your location for delivery.",
					1, DialogMessageID.RELAUNCH_LOC_PICK, false, "PICK YOUR LOCATION");
			if (fragment_dialog != null) {
				fragment_dialog.show(getSupportFragmentManager(), "NoticeDialogFragmentActivity");
			}
		}
	}

	/**
	 * Until the map exists, the button only retries map setup. Once it does, the camera target,
	 * the point at the map centre, is passed to AddressGettingTask and resolved off the UI thread.
	 */
	private View.OnClickListener onPickClicked = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (map == null) {
				setUpMapIfNeeded();
			} else {
				progressIndicator = new ProgressDialog(LocationPickerActivity.this); //Initialize it here
				progressIndicator.setMessage("Fetching Address...");  //Custom Message
				progressIndicator.show();
				progressIndicator.setCancelable(false);
				Double[] latlng = new Double[]{
						map.getCameraPosition().target.latitude,
						map.getCameraPosition().target.longitude,
						};
				AddressGettingTask task=new AddressGettingTask();
				task.execute(latlng);				
			}
		}
	};

	/**
	 * The map may still be null after onCreate, so each resume tries again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setUpMapIfNeeded();
	}

	/**
	 * Gets the map once; a non-null map is never fetched again. When getMap gives null, nothing is
	 * set up and a later call retries.
	 */
	private void setUpMapIfNeeded() {

		if (map == null) {
			// Try to obtain the map from the MapFragment.
			SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.activity_mapView);
			map = mapFragment.getMap();
			if (map != null) {
				setUpMap();
			}
		}
	}

	/**
	 * Enables the my-location button and moves the camera to the last
	 * saved location (fully zoomed out when none is known).
	 * <p>
	 * This should only be called when we are sure that {@link #map} is
	 * not null.
	 */
	private void setUpMap() {
		
		map.getUiSettings().setMyLocationButtonEnabled(true);
		map.setMyLocationEnabled(true);

		if (MapsInitializer.initialize(this) != ConnectionResult.SUCCESS)
			Logger.d("LocationPickerActivity", "Map initalization not success");
		// Both values being zero is taken to mean no saved location. For example, 12.97, 77.59
		// gives zoom 16, while 0.0, 0.0 gives zoom 0, which shows the whole world.
		double lat = application.getLastLatitude();
		double lng = application.getLastLongitude();
		CameraUpdate camUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), (lat==0.0)&&(lng==0.0)?0:16);
		map.animateCamera(camUpdate);
	}

	/**
	 * Out of delivery area
	 */ 
	private void onOutOfDeliveryArea(){
		// Not shown while another dialog is active.
		if (!isFragmentDialogActive()) {
			fragment_dialog = MasalaBoxDialogBox.newInstance("Out of Delivery Area", "Sorry, selected location is out of our delivery area." +
					"Please select another location.", 1, DialogMessageID.SHOP_OUT_OF_AREA, false);
			if (fragment_dialog != null) {
				fragment_dialog.show(getSupportFragmentManager(), "NoticeDialogFragmentActivity");
			}
		}
	}
	
	
	/**
	 * Only other products are available in the selected area
	 */
	private void onOnlyOtherProducts(){
			// Shown even when another dialog is active, replacing fragment_dialog so its OK
			// handler can act.
			fragment_dialog = MasalaBoxDialogBox.newInstance("Notice", "Daily Menu and Party orders are not available in this area. You can select Nakedly Yours and Handcrafted.", 1, DialogMessageID.ONLY_OTHER_PRODUCTS, false);
			if (fragment_dialog != null) {
				fragment_dialog.show(getSupportFragmentManager(), "NoticeDialogFragmentActivity");
			}
	}

	/**
	 * MANUAL_LOCATION_FAILED, SHOP_OUT_OF_AREA and RELAUNCH_LOC_PICK are just dismissed;
	 * ONLY_OTHER_PRODUCTS restarts the app through the loading screen.
	 */
	@Override
	public void onOKClicked(String messageID, String params) {
		switch (messageID) {
			case DialogMessageID.MANUAL_LOCATION_FAILED:  //text location not resolved
				if (fragment_dialog != null) {
					fragment_dialog.dismiss();
				}
				break;
			case DialogMessageID.SHOP_OUT_OF_AREA: //OUt of delivery area
				if (fragment_dialog != null) {
					fragment_dialog.dismiss();
				}
				break;
			case DialogMessageID.RELAUNCH_LOC_PICK: //pick location
				if (fragment_dialog != null) {
					fragment_dialog.dismiss();
				}
				break;
			
			case DialogMessageID.ONLY_OTHER_PRODUCTS: //only others available
				reloadApp();
				break;

		default:
			break;
		}
	}
	
	/**
	 * Opens the loading screen and finishes this activity, so pressing back does not return to the
	 * picker.
	 */
	private void reloadApp(){
		Intent mainIntent = new Intent(this, LoadingScreen.class);
		startActivity(mainIntent);
		finish();
	}
	
	/**
	 * Reverse geocodes one point into an AddressVO. It is called from AddressGettingTask's
	 * background thread, because Geocoder.getFromLocation can block.
	 */
	public AddressVO getAddress(double latitude, double longitude) {
		StringBuilder result = new StringBuilder();
		AddressVO addressVo=new AddressVO();
		try {
			Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
			List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
			// If the geocoder fails with IOException or finds nothing, an empty AddressVO is
			// returned; the caller sets the coordinates.
			if (addresses != null && addresses.size() > 0) {
				Address address = addresses.get(0);
				int maxAddLine=address.getMaxAddressLineIndex();
				// getMaxAddressLineIndex is inclusive, hence the <= test. It is -1 when there are
				// no lines, and then the loop adds none.
				for(int i=0;i<=maxAddLine;i++){
					result.append(address.getAddressLine(i)).append("\n");
				}
				result.append(address.getLocality()).append("\n");
				result.append(address.getLocality()).append("\n");
				result.append(address.getPostalCode()).append("\n");
				try {
					addressVo.lat = latitude;
					addressVo.lng = longitude;
					String findLastautocomleteString = application.getLastAutoCompleteAddress();
					// Only an address longer than one character counts as set; the empty string
					// written by onCreate fails this test.
					if (findLastautocomleteString.length() > 1) {
						// keep the autocomplete address only if the map still points at the same place
						int maplat = (int) (latitude * 1000);
						int hitlat = (int) (application.getLastLatitude() * 1000);
						int maplong = (int) (longitude * 1000);
						int hitlong = (int) (application.getLastLongitude() * 1000);
						if ((maplat != hitlat) || (maplong != hitlong)) {
							findLastautocomleteString = "";
							application.setLastAutoCompleteAddress("");
						}
					}

					if (findLastautocomleteString.length() <= 1) {
						// Falls back to the geocoded lines. replaceAll removes every "null"
						// substring that StringBuilder wrote for missing parts.
						findLastautocomleteString = result.toString().replaceAll("null", "");
					}
					addressVo.address = findLastautocomleteString;
					addressVo.city = address.getLocality();
					// If the postal code is not a number, parseInt throws. The empty catch then
					// keeps the address and city already set and leaves postCode at its initial
					// value.
					addressVo.postCode = Integer.parseInt(address.getPostalCode());
				} catch (Exception e) {
				}
			}
		} catch (IOException e) {
		}
		return addressVo;
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
	}
	
	
	
	/**
	 * Takes {latitude, longitude} as Doubles and yields the shop id, or -1 when no shop is found
	 * or any step throws. Its fields keep the coordinates for the event labels in onPostExecute.
	 */
	private class AddressGettingTask extends AsyncTask<Double, Void, Integer> {

		int result=-1;
		double latitude,longitude;
		@Override
		protected Integer doInBackground(Double... params) {

			try {
				 latitude = params[0];
				 longitude = params[1];
				
					// The code treats -1 as no shop for this point; the analytics event, the
					// address lookup and the save happen only otherwise.
					result =  application.getShopFromLatLng(latitude, longitude);
					if (result != -1) {
						try {
							JSONObject props = new JSONObject();
							props.put("ShopId", application.getLocationName(result));
							AnalyticsManager.getInstance().trackMixPanelEvent(MixPanelEventType.SHOP_SELECTED, props);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						AddressVO address = getAddress(latitude, longitude);
						address.lat = latitude;
						address.lng = longitude;
						application.setLastSavedAddress(address);
					}
			} 
			catch (Exception e) {
				result =-1;
			}
			
			return result;
		}

	
		/**
		 * Runs on the UI thread after doInBackground and first closes the progress dialog opened
		 * by the pick button.
		 */
		@Override
		protected void onPostExecute(Integer result) {		 
			 if(progressIndicator!=null)
				 progressIndicator.dismiss();   
			 if(result!=-1){
				 application.updateShopId(result);
				 AnalyticsManager.getInstance().trackEvent("Location", "ShopSelected", application.getCurrentLocation()+" : "+latitude+","+longitude, 1);
				 // Shop id 7 is the area where only some product lines are offered; the notice's
				 // OK button reloads the app anyway, so every successful pick ends in
				 // reloadApp.
				 if(result==7)
					 onOnlyOtherProducts();
				 else
				 	 reloadApp();
			}else{
				// When the application knows no locations at all, the app is reloaded instead of
				// showing the out-of-area notice.
				if(application.getAllLocations().size() == 0)
					reloadApp();
				else{
				   AnalyticsManager.getInstance().trackEvent("Location", "OutOfDelivery", latitude+","+longitude, 1);
				   onOutOfDeliveryArea();	
				}
			}
					
		}
	}
	
	
}
