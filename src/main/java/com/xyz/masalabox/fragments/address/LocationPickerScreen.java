/*
 * Lets the user choose a delivery point on a map, which is centred first on the coordinates last
 * stored in the application object and then on a device fix from LocationFinder or a place picked
 * from the autocomplete list. Pressing the pick button takes the map's camera centre, and
 * AddressGettingTask checks it against the delivery area, reverse-geocodes it with getAddress and
 * reports the outcome as an event through XYZCustomEventManager. Whether that is a first delivery
 * choice or a branch change depends on whether the application holds a ShopSpinnerVO. The
 * inherited progressIndicator and fragment_dialog fields are shared across these flows, and dialog
 * answers return through processMessage keyed by DialogMessageID.
 */
package com.xyz.masalabox.fragments.address;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import butterknife.Bind;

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
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.xyz.masalabox.MasalaBoxApplication;
import com.xyz.masalabox.R;
import com.xyz.masalabox.adapter.PlaceAutoCompleteAdapter;
import com.xyz.masalabox.core.LocationFinder;
import com.xyz.masalabox.core.XYZCustomEventData;
import com.xyz.masalabox.core.XYZCustomEventManager;
import com.xyz.masalabox.core.XYZCustomEventType;
import com.xyz.masalabox.core.XYZFragment;
import com.xyz.masalabox.prestashop.vo.AddressVO;
import com.xyz.masalabox.utils.DialogMessageID;
import com.xyz.masalabox.utils.Logger;
import com.xyz.masalabox.views.MasalaBoxDialogBox;
import com.xyz.masalabox.vo.GeoLocationVO;
import com.xyz.masalabox.vo.ShopSpinnerVO;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationPickerScreen extends XYZFragment implements GoogleApiClient.OnConnectionFailedListener, LocationFinder.LocationFinderCallbacks {
    @Bind(R.id.mapview)
    MapView mapView;
    private LocationFinder locFinder;
    @Bind(R.id.pick_location_btn)
    Button pickButton;
    private LocationManager locationManager;
    /**
     * Cleared again by initializeView and once onStart has restarted detection.
     */
    private boolean isGPSEnabledReload = false;
    private GoogleMap map;
    /**
     * Holds the new_address argument; only the exact value "yes" makes a successful branch change
     * go out as DELIVERY_LOCATION_PICKED instead of the shop-change event.
     */
    public String isNewAddress = "";

    private PlaceAutoCompleteAdapter mAdapter;
    @Bind(R.id.fragment_location_pick_place_txt)
    AutoCompleteTextView autoCompView;
    protected GoogleApiClient mGoogleApiClient;
    /**
     * South-west and north-east corners, passed to the autocomplete adapter as its bounds.
     */
    private static final LatLngBounds BOUNDS_INDIA = new LatLngBounds(new LatLng(6.7535159, 68.1623859),
            new LatLng(35.5087008, 97.395561));

    @Override
    public View getOnCreateView(LayoutInflater inflater,
                                ViewGroup containerObject, Bundle savedInstanceState) {
        // Inflated without attaching to the container, since the fragment returns the view itself.
        mRootView = inflater.inflate(R.layout.fragment_location_picker, containerObject, false);
        return mRootView;
    }

    @Override
    public void handlePostOnCreateView(Bundle savedInstanceState) {
        // MapView needs the fragment's lifecycle calls forwarded, and onCreate must come before
        // initializeView reads the map from it.
        mapView.onCreate(savedInstanceState);

        // When the argument is absent, isNewAddress stays empty, which counts the same as any
        // value other than "yes".
        if (getArguments().getString("new_address") != null) {
            isNewAddress = getArguments().getString("new_address");
        }

        Context context = getSherlockActivity().getApplicationContext();
        // Devices without the location feature skip both the GPS dialog and detection, leaving the
        // map on the stored coordinates.
        boolean hasGps = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        initializeView();

        // Clearing the stored autocomplete text makes getAddress use geocoded text until a place
        // is chosen on this screen.
        application.setLastAutoCompleteAddress("");
        GeoLocationVO storeCenter = new GeoLocationVO(application.getLastLatitude(), application.getLastLongitude());


        // Centres on the last coordinates kept in the application before any new fix arrives.
        setUpMap(storeCenter.getLatitude(), storeCenter.getLongitude());
        if (hasGps) {
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                if (!isFragmentDialogActive()) {
                    // The dialog answers through processMessage: "yes" sets
                    // isGPSEnabledReload so onStart retries detection.
                    fragment_dialog = MasalaBoxDialogBox.newInstance(
                            "Location Service Disabled",
                            "Enable your location services or proceed for manual selection.",
                            2,
                            DialogMessageID.GPS_ACTIVATION_FRAGMENT,
                            false,
                            "ENABLE",
                            "MANUAL SELECTION");
                    if (fragment_dialog != null) {
                        fragment_dialog.show(
                                getSherlockActivity().getSupportFragmentManager(),
                                "NoticeDialogFragment");
                    }
                }
            } else {
                // This screen passes itself as the callbacks object, and the progress dialog is
                // dismissed in onLocationChanged or onSamplingFinished.
                setProgressIndicator("Fetching your location, please wait...");
                locFinder = new LocationFinder();
                locFinder.startLocationDetection(locationManager, this, 10);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs only after the user chose to enable location in the dialog, until detection
        // starts; the check repeats because the user may return without turning GPS on.
        if (isGPSEnabledReload) {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                isGPSEnabledReload = false;
                setProgressIndicator("Fetching your location, please wait...");
                locFinder = new LocationFinder();
                locFinder.startLocationDetection(locationManager, this, 10);
            } else {
                if (!isFragmentDialogActive()) {
                    // Offers the same choice again each time the fragment restarts while GPS is
                    // still off.
                    fragment_dialog = MasalaBoxDialogBox.newInstance(
                            "Location Service Disabled",
                            "Enable your location services or proceed for manual selection.",
                            2,
                            DialogMessageID.GPS_ACTIVATION_FRAGMENT,
                            false,
                            "ENABLE",
                            "MANUAL SELECTION");
                    if (fragment_dialog != null) {
                        fragment_dialog.show(
                                getSherlockActivity().getSupportFragmentManager(),
                                "NoticeDialogFragment");
                    }
                }
            }
        }
    }

    private void initializeView() {
        pickButton.setOnClickListener(onPickClicked);
        // setUpMap, the pick button and processMessage all use this map field, so initializeView
        // must run before any of them.
        map = mapView.getMap();
        map.getUiSettings().setMyLocationButtonEnabled(true);
        map.setMyLocationEnabled(true);

        int result = MapsInitializer.initialize(getActivity());
        // If it's failed in calling initialize method
        if (result != ConnectionResult.SUCCESS) {
            Logger.d(getTag(), "Map initalization not success");
        }
        // The client is built once per fragment instance; enableAutoManage ties its connection to
        // the activity's lifecycle and routes failures to this fragment.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(fragmentActivity)
                    .enableAutoManage(fragmentActivity, 0, this)
                    .addApi(Places.GEO_DATA_API)
                    .build();
        }

        // The adapter gets the same client and BOUNDS_INDIA, and taps on its entries are handled
        // by mAutocompleteClickListener.
        mAdapter = new PlaceAutoCompleteAdapter(fragmentActivity, mGoogleApiClient,
                BOUNDS_INDIA, null);
        autoCompView.setAdapter(mAdapter);
        autoCompView.setOnItemClickListener(mAutocompleteClickListener);
        isGPSEnabledReload = false;
    }

    /**
     * Starts an asynchronous details lookup for the tapped prediction; the progress dialog opened
     * here is closed in mUpdatePlaceDetailsCallback.
     */
    private AdapterView.OnItemClickListener mAutocompleteClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            progressIndicator = new ProgressDialog(fragmentActivity);
            progressIndicator.setMessage("Please wait...");
            progressIndicator.show();
            progressIndicator.setCancelable(false);
            progressIndicator.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            hideKeyBoard();

            // The prediction is read by position before setText below clears the field.
            final AutocompletePrediction item = mAdapter.getItem(position);
            final String placeId = item.getPlaceId();
            PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                    .getPlaceById(mGoogleApiClient, placeId);
            placeResult.setResultCallback(mUpdatePlaceDetailsCallback);
            autoCompView.setText("");
        }
    };

    private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback
            = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {

            // Dismissed first, so the dialog closes whether or not the lookup succeeded.
            if (progressIndicator != null) {
                progressIndicator.dismiss();
            }
            if (!places.getStatus().isSuccess()) {
                if (!isFragmentDialogActive()) {
                    fragment_dialog = MasalaBoxDialogBox.newInstance(
                            "Sorry, Failed to fetch your location. Please try again.",
                            1,
                            DialogMessageID.MANUAL_LOCATION_FAILED,
                            false);
                    if (fragment_dialog != null) {
                        fragment_dialog.show(
                                fragmentActivity.getSupportFragmentManager(),
                                "NoticeDialogFragmentActivity");
                    }
                }
                // An empty query resets the prediction list, and the buffer is released before
                // returning.
                mAdapter.getFilter().filter("");
                places.release();
                return;
            } else {
                // Only the first place is used; its coordinates and address are copied into the
                // application before release, and setUpMap reads those copies, so nothing from the
                // buffer is touched after release.
                final Place location = places.get(0);
                application.setLastLatitude(location.getLatLng().latitude);
                application.setLastLongitude(location.getLatLng().longitude);
                // getAddress prefers this text while the picked point still matches these
                // coordinates.
                application.setLastAutoCompleteAddress("" + location.getAddress());
                places.release();
                setUpMap(application.getLastLatitude(), application.getLastLongitude());
            }
        }
    };

    private void setUpMap(double lat, double lng) {
        // Animates to zoom 16 around the point; because the pick button reads the camera target,
        // this also becomes the default picked location.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 16); //Camera lat,long
        map.animateCamera(cameraUpdate);
    }

    private View.OnClickListener onPickClicked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            progressIndicator = new ProgressDialog(getSherlockActivity());
            progressIndicator.setMessage("Fetching Address...");
            progressIndicator.show();
            progressIndicator.setCancelable(false);
            // The camera target is what gets picked, not the device fix, and the order latitude
            // then longitude is what doInBackground reads as args[0] and args[1].
            Double[] values = {map.getCameraPosition().target.latitude, map.getCameraPosition().target.longitude};
            AddressGettingTask task = new AddressGettingTask();
            // The area checks and geocoding run in the task, off the main thread.
            task.execute(values);
        }
    };

    /**
     * Both task branches use this dialog, and its answer arrives in processMessage as
     * SHOP_OUT_OF_AREA.
     */
    private void onOutOfDeliveryArea() {
        if (!isFragmentDialogActive()) {
            fragment_dialog = MasalaBoxDialogBox.newInstance(
                    "Out of Delivery Area",
                    "Sorry, selected location is out of our delivery area." +
                            "Please select another location.",
                    1,
                    DialogMessageID.SHOP_OUT_OF_AREA,
                    false);
            if (fragment_dialog != null) {
                fragment_dialog.show(
                        fragmentActivity.getSupportFragmentManager(),
                        "NoticeDialogFragmentActivity");
            }
        }
    }

    /**
     * Called from doInBackground, so the blocking Geocoder call stays off the main thread; it
     * fills lat, lng, address, city and postCode from one result, and on an IOException or an
     * empty result it returns an AddressVO with none of these set.
     */
    private AddressVO getAddress(double latitude, double longitude) {
        StringBuilder result = new StringBuilder();
        AddressVO addressVo = new AddressVO();
        try {
            Geocoder geocoder = new Geocoder(getSherlockActivity().getApplicationContext(), Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                int addressLines = address.getMaxAddressLineIndex();
                // getMaxAddressLineIndex is an inclusive index, hence <=; for an address with no
                // lines it is -1 and the loop is skipped.
                for (int i = 0; i <= addressLines; i++) {
                    result.append(address.getAddressLine(i)).append("\n");
                }
                result.append(address.getLocality()).append("\n");
                result.append(address.getLocality()).append("\n");
                result.append(address.getPostalCode()).append("\n");

                try {
                    addressVo.lat = latitude;
                    addressVo.lng = longitude;
                    String savedAddress = application.getLastAutoCompleteAddress();
                    // A stored autocomplete address of one character or less counts as none.
                    if(savedAddress.length()>1){
                        // Both points are multiplied by 1000 and truncated, so the stored text is
                        // kept only when they match to three decimals: 12.97159 and 12.9719 both
                        // give 12971 and match, while 12.9729 gives 12972 and clears it.
                        int presetLat = (int) (latitude * 1000);
                        int savedLat = (int) (application.getLastLatitude() * 1000);

                        int presetLng = (int) (longitude * 1000);
                        int savedLng = (int) (application.getLastLongitude() * 1000);

                        if (presetLat != savedLat || presetLng != savedLng) {
                            savedAddress = "";
                            // Clearing it in the application as well means a later pick at the old
                            // spot falls back to geocoded text.
                            application.setLastAutoCompleteAddress("");
                        }
                    }
                    if (savedAddress.length() <= 1) {
                        // Null address parts are appended as the text null, which this strips.
                        savedAddress = result.toString().replaceAll("null", "");
                    }
                    addressVo.address = savedAddress;
                    if (address.getLocality() != null) {
                        addressVo.city = address.getLocality();
                    }
                    // A missing or non-numeric postal code throws here, and the catch leaves
                    // postCode unset while the fields above are already filled.
                    addressVo.postCode = Integer.parseInt(address.getPostalCode());
                } catch (Exception ex) {
                }
            }
        } catch (IOException e) {
        }
        return addressVo;
    }

    /**
     * Replaces the shared progressIndicator reference, which the location callbacks and the task
     * later dismiss.
     */
    private void setProgressIndicator(String message) {
        progressIndicator = new ProgressDialog(getSherlockActivity());
        progressIndicator.setMessage(message);
        progressIndicator.show();
        progressIndicator.setCancelable(false);
    }

    @Override
    public void onResume() {
        // MapView receives each lifecycle call the fragment gets, here before super.onResume.
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * Runs the delivery-area check and geocoding for one picked point; onPickClicked creates a new
     * instance for each press, since an AsyncTask executes only once.
     */
    private class AddressGettingTask extends AsyncTask<Double, Void, AddressVO> {
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after it.
         */
        boolean outOfDelivery = false;
        /**
         * Read once when the task is created; null means a first delivery choice, otherwise a
         * branch change recorded on this shop object.
         */
        ShopSpinnerVO shopVo = application.getShopSpinnerVo();

        @Override
        protected AddressVO doInBackground(Double... args) {
            AddressVO addressVO = null;
            try {
                double latitude = args[0];
                double longitude = args[1];

                // With no shop object, only the delivery-area test decides, and the geocoded
                // address is returned for onPostExecute to store.
                if (shopVo == null) {
                    boolean isInsideShopDeliveryArea = application.isInsideShopDeliveryArea(latitude, longitude);
                    if (isInsideShopDeliveryArea) {
                        addressVO = getAddress(latitude, longitude);
                        // Set again because getAddress leaves them unset when geocoding fails or
                        // finds nothing.
                        addressVO.lat = latitude;
                        addressVO.lng = longitude;
                    } else {
                        outOfDelivery = true;
                    }
                } else {
                    // -1 means no shop covers the point; otherwise the shop is switched and the
                    // geocoded address is stored right here, so the returned AddressVO carries
                    // only coordinates.
                    int shopId = application.getShopFromLatLng(latitude, longitude);
                    if (shopId != -1) {
                        shopVo.seletedShop = application.getLocationName(shopId);
                        application.updateShopId(shopId);

                        application.setLastSavedAddress(getAddress(latitude, longitude));

                        addressVO = new AddressVO();
                        addressVO.lat = latitude;
                        addressVO.lng = longitude;
                    } else {
                        outOfDelivery = true;
                    }
                }
            } catch (Exception ex) {
                // Any failure yields null; onPostExecute then neither stores nor dispatches it.
                addressVO = null;
            }
            return addressVO;
        }

        @Override
        protected void onPostExecute(AddressVO result) {
            // Runs on the main thread after doInBackground, and closes the progress dialog from
            // onPickClicked on every outcome.
            if (progressIndicator != null) {
                progressIndicator.dismiss();
            }

            if (shopVo == null) {//Branch selection Check for delivery region
                if (outOfDelivery) {
                    onOutOfDeliveryArea();
                } else if (result != null) {
                    application.setLastSavedAddress(result);
                    XYZCustomEventData data = new XYZCustomEventData(XYZCustomEventType.DELIVERY_LOCATION_PICKED, null);
                    XYZCustomEventManager.getInstance().dispatchEvents(data);
                }
            } else { //Branch Change
                // The outcome is written into the shared ShopSpinnerVO before any event carries
                // it.
                shopVo.isSuccess = !outOfDelivery;
                if (outOfDelivery) {
                    onOutOfDeliveryArea();
                } else {
                    // A shop id of 7 ends in the other-products notice instead of an event.
                    if (MasalaBoxApplication.getShopId() == 7) {
                        goToOtherProductsDialog();
                    } else {
                        if (isNewAddress.equals("yes")) {
                            XYZCustomEventData data = new XYZCustomEventData(XYZCustomEventType.DELIVERY_LOCATION_PICKED, shopVo);
                            XYZCustomEventManager.getInstance().dispatchEvents(data);
                        } else {
                            XYZCustomEventData data = new XYZCustomEventData(XYZCustomEventType.SHOP_CHANGE_LOCATION_CHECK_COMPLETWD, shopVo);
                            XYZCustomEventManager.getInstance().dispatchEvents(data);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult arg0) {

    }

    /**
     * processMessage only dismisses this dialog, and no event follows it.
     */
    public void goToOtherProductsDialog() {
        if (!isFragmentDialogActive()) {
            fragment_dialog = MasalaBoxDialogBox.newInstance(
                    "Notice", //Title
                    "Daily Menu and Party orders are not available in this area. " +
                            "You can browse Nakedly Yours and HandCrafted.",
                    2, //Dialog Type
                    DialogMessageID.GO_TO_OTHER_PRODUCTS,
                    false);
            if (fragment_dialog != null) {
                fragment_dialog.show(
                        fragmentActivity.getSupportFragmentManager(),
                        "NoticeDialogFragmentActivity");
            }
        }
    }

    @Override
    public void processMessage(String eventType, String params) {
        // Dialog ids match those passed to newInstance in this class.
        if (eventType.equals(DialogMessageID.SHOP_OUT_OF_AREA)) {
            // Each branch dismisses the dialog that sent the message.
            if (fragment_dialog != null) {
                fragment_dialog.dismiss();
            }
            // Out of area during a branch change is reported as a failed shop change; during a
            // first choice nothing is dispatched.
            ShopSpinnerVO shopVo = application.getShopSpinnerVo();
            if (shopVo != null) {
                shopVo.isSuccess = false;
                XYZCustomEventData data =
                        new XYZCustomEventData(XYZCustomEventType.SHOP_CHANGE_LOCATION_CHECK_COMPLETWD, shopVo);
                XYZCustomEventManager.getInstance().dispatchEvents(data);
            }
        } else if (eventType.equals(DialogMessageID.MANUAL_LOCATION_FAILED)) {
            if (fragment_dialog != null) {
                fragment_dialog.dismiss();
            }
        } else if (eventType.equals(DialogMessageID.GPS_ACTIVATION_FRAGMENT)) {
            if (fragment_dialog != null) {
                fragment_dialog.dismiss();
            }
            // Any answer but "yes" counts as manual selection and turns off the map's my-location
            // layer.
            if (params.equals("yes")) {
                isGPSEnabledReload = true;
                map.setMyLocationEnabled(true);
            } else {
                map.setMyLocationEnabled(false);
            }
        } else if (eventType.equals(DialogMessageID.GO_TO_OTHER_PRODUCTS)) {
            if (fragment_dialog != null) {
                fragment_dialog.dismiss();
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // A null fix is ignored and leaves the progress dialog open.
        if (location != null) {
            // Stored before posting, so the Runnable and later getAddress comparisons read the new
            // fix.
            application.setLastLatitude(location.getLatitude());
            application.setLastLongitude(location.getLongitude());
            // Posting to the main looper runs the dialog and map work on the UI thread, whatever
            // thread delivered the fix.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (progressIndicator != null) {
                        progressIndicator.dismiss();
                    }
                    GeoLocationVO storeCenter = new GeoLocationVO(application.getLastLatitude(), application.getLastLongitude());
                    setUpMap(storeCenter.getLatitude(), storeCenter.getLongitude());
                }
            });
        }
    }

    @Override
    public void onSamplingFinished(final boolean hasActiveProviders) {
        // Either result closes the progress dialog; only a true result recentres the map.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressIndicator != null) {
                    progressIndicator.dismiss();
                }
                if (hasActiveProviders) {
                    // Recentres on the stored coordinates, which onLocationChanged may have
                    // updated.
                    GeoLocationVO storeCenter = new GeoLocationVO(application.getLastLatitude(), application.getLastLongitude());
                    setUpMap(storeCenter.getLatitude(), storeCenter.getLongitude());
                }
            }
        });
    }
}
