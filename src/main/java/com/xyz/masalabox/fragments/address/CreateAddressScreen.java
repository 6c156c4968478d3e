/*
 * Lets a user complete an address on top of the last saved location and sends it through
 * PrestashopManager. onStart prefills the area from the application's last saved address, or from
 * its coordinates, and clears the other inputs. onSaveClicked copies the inputs into fields,
 * validates three of them, builds the AddressVO and sends it with this fragment as the callback.
 * onRPCResponse then records the new address with UserManager, announces it through the custom
 * event manager and closes the progress dialog, while processMessage closes dialogs whose ids come
 * back from MasalaBoxDialogBox.
 */
package com.xyz.masalabox.fragments.address;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.xyz.masalabox.MasalaBox;
import com.xyz.masalabox.R;
import com.xyz.masalabox.core.AnalyticsManager;
import com.xyz.masalabox.core.XYZCustomEventData;
import com.xyz.masalabox.core.XYZCustomEventManager;
import com.xyz.masalabox.core.XYZCustomEventType;
import com.xyz.masalabox.core.XYZFragment;
import com.xyz.masalabox.prestashop.PrestashopManager;
import com.xyz.masalabox.prestashop.core.PrestashopRequestType;
import com.xyz.masalabox.prestashop.methodobjects.getter.AddressGetter;
import com.xyz.masalabox.prestashop.vo.AddressVO;
import com.xyz.masalabox.user.UserManager;
import com.xyz.masalabox.utils.DialogMessageID;
import com.xyz.masalabox.views.MasalaBoxDialogBox;

import java.util.ArrayList;

public class CreateAddressScreen extends XYZFragment {

    @Bind(R.id.fragment_create_address_alias)
    EditText mAddressAlias;

    @Bind(R.id.fragment_create_address_contact_mobile_container)
    FrameLayout contactLayout;

    @Bind(R.id.fragment_create_address_area)
    EditText mMainAddress;

    @Bind(R.id.fragment_create_address_contact_mobile)
    EditText mContactNumber;

    @Bind(R.id.fragment_create_address_address_line_1)
    EditText mAddressLine1;

    @Bind(R.id.fragment_change_address_btn)
    Button mChangeLocationBtn;

    @Bind(R.id.fragment_create_address_submit_button)
    Button mSaveAddressBtn;
    /**
     * Snapshots of the inputs taken at each save click; isInValid reads them, so they must be set
     * before it runs.
     */
    private String defaultAddress;
    private String addressLine1;
    private String lankMark;
    private String contactName;
    private String contactNumber;
    private String alias;

    @Bind(R.id.fragment_create_address_landmark)
    EditText mLandMardk;

    @Bind(R.id.fragment_create_address_contact_name)
    EditText mContactName;


    public CreateAddressScreen()
    {

    }

    @Override
    public View getOnCreateView(LayoutInflater inflater, ViewGroup containerObject, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_create_address, containerObject, false);
        return mRootView;
    }



    @Override
    public void handlePostOnCreateView(Bundle savedInstanceState) {
        UserManager.getInstance();
        contactLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Prefilling runs on every start, so each start refreshes the area from the last saved
        // address and wipes text typed earlier in the other inputs.
        String address = "";

        AddressVO lastSavedAddress = application.getLastSavedAddress();
        if (lastSavedAddress != null) {
            address = lastSavedAddress.address;
            if (address == null) {
                address = "";
            } else {
                // Strips every literal "null" substring, so "null, null" becomes ", ".
                address = address.replaceAll("null", "");
            }
            // Five characters or fewer gets the coordinates appended with no separator: "abc" with
            // lat 12.5 and lng 77.1 gives "abclat:12.5,lng:77.1".
            if (address.length() <= 5) {
                address += "lat:" + lastSavedAddress.lat + "," + "lng" + ":" + lastSavedAddress.lng ;
            }
        }

        mMainAddress.setText(address);

        mAddressLine1.setText("");
        mLandMardk.setText("");
        mContactName.setText("");
        // The stored number is loaded, but the field is hidden and disabled, so the user cannot
        // edit it; onSaveClicked reads the preference again rather than this field.
        mContactNumber.setText(getSharedPref().getString("mobile_nuber",""));
        mContactNumber.setVisibility(View.GONE);
        mContactNumber.setEnabled(false);
        mAddressAlias.setText("");
    }

    /**
     * The mobile number lives in this private preferences file under the key "mobile_nuber".
     */
    private SharedPreferences getSharedPref() {
        return fragmentActivity.getSharedPreferences(
                "com.xyz.masalabox", Context.MODE_PRIVATE);
    }

    @OnClick(R.id.fragment_change_address_btn)
    public void onLocationChangeClicked(Button changeBtn) {
        hideKeyBoard();
        XYZCustomEventData data = new XYZCustomEventData(XYZCustomEventType.PICK_NEW_LOCATION, null);
        XYZCustomEventManager.getInstance().dispatchEvents(data);
    }

    @OnClick(R.id.fragment_create_address_submit_button)
    public void onSaveClicked(Button saveBtn) {

        hideKeyBoard();

        defaultAddress = mMainAddress.getText().toString();
        addressLine1 = mAddressLine1.getText().toString();
        lankMark =  mLandMardk.getText().toString();
        contactName = mContactName.getText().toString();
        contactNumber = getSharedPref().getString("mobile_nuber","");
        alias = mAddressAlias.getText().toString();

        if (!isInValid()) {
            UserManager userManager = UserManager.getInstance();
            showProgressDialog();
            // The last saved address object is filled in place and sent, not a copy of it; lat and
            // lng are read again from it below. With none saved, a new one at the last known
            // position is saved first.
            AddressVO addressVo = application.getLastSavedAddress();
            if (addressVo == null) {
                addressVo = new AddressVO();
                addressVo.lat = application.getLastLatitude();
                addressVo.lng = application.getLastLongitude();
                application.setLastSavedAddress(addressVo);
            }
            addressVo.address = new StringBuilder(defaultAddress).append(", ").append("\nBuilding Name/Flat Number: ").append(addressLine1).append("\n Landmark: ").append(lankMark).toString();

            // The suffix counts saved aliases that contain the new alias as a substring, starting
            // from -1: with no match the alias stays "Home"; with saved ["Home"] sufficx ends at 0
            // and the alias becomes "Home 1"; "My Home" also counts as a match.
            ArrayList<String> aliasList = userManager.getAddressAliasList();
            int sufficx =  -1;
            for(String aliasSaved:aliasList)
            {
                if (aliasSaved.contains(alias))
                {
                    sufficx++;
                }
            }

            addressVo.alias =  new StringBuilder(alias).append(sufficx>-1?" "+(sufficx+1):"").toString();

            // Splitting on single spaces: "A B C" gives first "A" and last "B"; a one-word name
            // gives that word for both; an empty name splits to one empty element, so both are
            // empty.
            String [] name = userManager.getUserName().split(" ");
            addressVo.firstName = name.length>0?name[0]:userManager.getUserName();
            addressVo.lastName = name.length>1?name[1]:userManager.getUserName();
            // The number already held by UserManager wins; the stored preference is used only when
            // it is empty, and the chosen number is then written back to UserManager.
            String number = userManager.getContactNumber();
            if (number.length()<=0)
            {
                number = contactNumber;
            }
            addressVo.mobileNumber = number;
            addressVo.lat = application.getLastSavedAddress().lat;
            addressVo.lng =application.getLastSavedAddress().lng;
            userManager.setContactNumber(addressVo.mobileNumber);
            // With a customer id of -1 nothing is sent: the user is logged out, the MasalaBox
            // activity is brought to the top with FORCE_EXIT set, and this activity finishes.
            if (userManager.getCustomerId()==-1)
            {
                userManager.logout();
                Intent intent = new Intent(getActivity(), MasalaBox.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("FORCE_EXIT",true);
                startActivity(intent);
                getActivity().finish();
                return;


            }
            // This fragment is the callback, so the outcome arrives in onRPCResponse, which closes
            // the progress dialog opened above.
            PrestashopManager.getInstance().addNewAddress(userManager.getCustomerId(), addressVo, this);
        } else {
            // Show dialog
            if (!isFragmentDialogActive()) {
                // Its id comes back to processMessage, which dismisses this dialog.
                fragment_dialog = MasalaBoxDialogBox.newInstance("All fields must be completed.", 1, DialogMessageID.USER_INFO_SCREEN_INCOMPLETE, false);
                if (fragment_dialog != null) {
                    fragment_dialog.show(fragmentActivity.getSupportFragmentManager(), "NoticeDialogFragment");
                }
            }
        }


    }

    /**
     * Not cancelable, so the user cannot dismiss it while the request runs; onRPCResponse closes
     * it, and the screen stays on until then.
     */
    private void showProgressDialog() {
        progressIndicator = new ProgressDialog(fragmentActivity);
        progressIndicator.setMessage("Please wait...");
        progressIndicator.setCancelable(false);
        progressIndicator.show();
        progressIndicator.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private boolean isInValid() {

            // matches("") is true only for an empty string, so whitespace-only input counts as
            // filled.
            return addressLine1.matches("")  || lankMark.matches("") || alias.matches("");

    }

    @Override
    public void processMessage(String action, String message) {
        // Both ids close the current fragment_dialog; ADDRESS_UPDATED also subscribes this
        // fragment to that event.
        switch (action) {
            case DialogMessageID.USER_INFO_SCREEN_INCOMPLETE:
                fragment_dialog.dismiss();
                break;
            case DialogMessageID.ADDRESS_UPDATED:
                fragment_dialog.dismiss();
                XYZCustomEventManager.getInstance().addEventListener(this, XYZCustomEventType.ADDRESS_UPDATED);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRPCResponse(PrestashopRequestType responseId, Object responseStatus) {
        UserManager userManager = UserManager.getInstance();
        // UserManager sees every response first, including ones this switch ignores.
        userManager.onRPCResponse(responseId, responseStatus);
        switch (responseId) {
            case ADDRESS_ADDED: {
                userManager.userInfoCompleted();
                // For ADDRESS_ADDED the response object is an AddressGetter, whose row UserManager
                // stores as the new address.
                AddressGetter firstAddressGetter = (AddressGetter) responseStatus;
                userManager.addNewAddress(firstAddressGetter.getAddressRow());



                // Registers for ADDRESS_UPDATED, then tells other listeners that an address was
                // added.
                XYZCustomEventManager.getInstance().addEventListener(this, XYZCustomEventType.ADDRESS_UPDATED);
                XYZCustomEventManager.getInstance().dispatchEvents(new XYZCustomEventData(XYZCustomEventType.NEW_ADDRESS_ADDED, null));
                if (contactLayout.getVisibility()== View.VISIBLE)
                {
                    AnalyticsManager.getInstance().userAlias(userManager.getContactNumber());
                }
                if (progressIndicator != null && progressIndicator.isShowing()) {
                    progressIndicator.dismiss();
                }


            }
            break;

            case FAILED_TO_ADD_ADDRESS: {
                if (!isFragmentDialogActive()) {
                    // The failure dialog reuses the incomplete-fields id, so processMessage simply
                    // dismisses it; nothing is shown if a dialog is already active.
                    fragment_dialog = MasalaBoxDialogBox.newInstance("Failed to update address.", 1, DialogMessageID.USER_INFO_SCREEN_INCOMPLETE, false);
                    if (fragment_dialog != null) {
                        fragment_dialog.show(fragmentActivity.getSupportFragmentManager(), "NoticeDialogFragment");
                    }
                }
                if (progressIndicator != null) {
                    progressIndicator.dismiss();
                }

            }
            break;
        }
    }
}
