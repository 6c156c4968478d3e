/*
 * Shows a form for one delivery address of the user and fills it from the current saved address,
 * or from the FB name when no address exists. Edits are saved as a new address or as an update to
 * the current one. When a field loses focus, its text is compared with the saved row and painted
 * red if changed or black if not. Leaving the alias field with an unknown alias switches the form
 * to new-address mode, while a known alias loads that address. Saving validates every field, then
 * sends an add, an update or, if nothing changed, only a USER_PROFILE_UPDATED event. After an add,
 * the screen waits for ADDRESS_UPDATED before it dispatches USER_PROFILE_UPDATED and closes the
 * progress dialog.
 */
package com.xyz.masalabox.fragments.authenticate;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Bind;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.xyz.masalabox.MasalaBoxApplication;
import com.xyz.masalabox.R;
import com.xyz.masalabox.core.XYZCustomEventData;
import com.xyz.masalabox.core.XYZCustomEventManager;
import com.xyz.masalabox.core.XYZCustomEventType;
import com.xyz.masalabox.core.XYZFragment;
import com.xyz.masalabox.prestashop.PrestashopManager;
import com.xyz.masalabox.prestashop.core.PrestashopRequestType;
import com.xyz.masalabox.prestashop.methodobjects.elements.AddressRow;
import com.xyz.masalabox.prestashop.vo.AddressVO;
import com.xyz.masalabox.user.UserManager;
import com.xyz.masalabox.utils.DialogMessageID;
import com.xyz.masalabox.views.MasalaBoxDialogBox;

import java.util.ArrayList;

/**
 * UserInfoScreen is a screen where user can update his info.
 */
public class UserInfoScreen extends XYZFragment {

	/**
	 * Screen UI fields
	 */
	@Bind(R.id.user_info_first_name)
	EditText et_firstName;

	@Bind(R.id.user_info_last_name)
	EditText et_lastName;
	
	@Bind(R.id.user_info_phone_number)
	EditText et_contactNo;

	@Bind(R.id.user_info_address)
	EditText et_address;
	
	@Bind(R.id.user_info_city)
	EditText et_city;

	@Bind(R.id.user_info_state)
	Spinner spinner_state;
	
	@Bind(R.id.user_info_pinceod)
	EditText et_pincode;

	@Bind(R.id.user_info_alias_name)
	AutoCompleteTextView auto_alias;

	@Bind(R.id.user_info_updateBtn)
	Button btn_update;

	/**
	 * Field values
	 */
	private String str_firstName;
	/**
	 * These trimmed snapshots of the form are written by isInValid and read by updateUserData, so
	 * they are only current right after a validation pass.
	 */
	private String str_lastName;
	private String str_conatactNo;
	private String str_address;
	private String str_city;
	private String str_postCode;
	private String str_alias;
	/**
	 * State id sent to the server, computed as spinner position plus 313; for example, position 11
	 * gives 324.
	 */
	private int int_state;
	
	/**
	 * Aliases offered in the alias dropdown; the focus listener checks against them when the alias
	 * field loses focus.
	 */
	private ArrayList<String> aliasList;
	/**
	 * Aliases that count as existing addresses when isNewAddressData chooses between add and
	 * update.
	 */
	private ArrayList<String> actualAliasList;

	/**
	 * Default state selection index
	 */
	private static final int STATE_ID = 11;

	/**
	 * Used to store current address
	 */
	private static AddressRow currentAddressRow = null;

	/**
	 * Instance of UserManager
	 */
	private UserManager userManager;

	/**
	 * Boolean whether the address is new address or not
	 */
	private boolean isNewAddress;

	/**
	 * Inflates without attaching to the container; setHasOptionsMenu makes this fragment's menu
	 * callbacks run.
	 */
	@Override
	public View getOnCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_user_info, container,
				false);
		setHasOptionsMenu(true);
		return mRootView;
	}

	@Override
	public void handlePostOnCreateView(Bundle savedInstanceState) {
		/**
		 * Setting focus changed listener to the UI fields
		 */
		auto_alias.setOnFocusChangeListener(onFocusChanged);
		// The tag tells the shared focus listener which field lost focus, since it switches on
		// TagNames values.
		auto_alias.setTag(TagNames.ALIAS);
        auto_alias.setOnItemClickListener(onAddressClicked);
		et_firstName.setOnFocusChangeListener(onFocusChanged);
		et_firstName.setTag(TagNames.FIRSTNAME);
		et_lastName.setOnFocusChangeListener(onFocusChanged);
		et_lastName.setTag(TagNames.LASTNAME);
		et_contactNo.setOnFocusChangeListener(onFocusChanged);
		// The contact number cannot be typed; it is filled from preferences here and later from
		// the address row or the application in setInitalValues.
		et_contactNo.setEnabled(false);
		et_contactNo.setTag(TagNames.CONTACT);
		et_address.setOnFocusChangeListener(onFocusChanged);
		et_address.setTag(TagNames.ADDRESS);
		et_city.setOnFocusChangeListener(onFocusChanged);
		et_city.setTag(TagNames.CITY);
		spinner_state.setOnFocusChangeListener(onFocusChanged);
		spinner_state.setTag(TagNames.STATE);
		et_pincode.setOnFocusChangeListener(onFocusChanged);
		et_pincode.setTag(TagNames.POSTCODE);
		// Both start hidden; the spinner keeps its selection, which validation and the change
		// check still read.
		spinner_state.setVisibility(View.GONE);
		btn_update.setVisibility(View.GONE);
		btn_update.setOnClickListener(onUpdateClicked);
		userManager = UserManager.getInstance();
		// Reads key mobile_nuber from the private preferences file and gives empty text if the key
		// is absent.
		et_contactNo.setText(getSharedPref().getString("mobile_nuber", ""));
		aliasList = userManager.getAddressAliasList();
		/**
		 * Intiallize AutoCompleteTextView for alias textField
		 * 
		 */
		ArrayAdapter<String> aliasAdapter = new ArrayAdapter<String>(
				fragmentActivity,
				android.R.layout.simple_dropdown_item_1line, aliasList);
		// Threshold 1 opens the suggestion list after the first typed character.
		auto_alias.setThreshold(1);
		auto_alias.setAdapter(aliasAdapter);

		// Spinner positions follow the order of the states array; the code maps a position to a
		// state id by adding 313.
		ArrayAdapter<CharSequence> stateAdapter = ArrayAdapter
				.createFromResource(fragmentActivity, R.array.states,
						android.R.layout.simple_spinner_item);
		stateAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_state.setAdapter(stateAdapter);

		actualAliasList = userManager.getAllAlias();

	}
	
	/**
	 * 
	 * @return SharedPreferences
	 */
	private SharedPreferences getSharedPref() {
		return fragmentActivity.getSharedPreferences(
				"com.xyz.masalabox", Context.MODE_PRIVATE);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Refills the form each time the fragment starts, so unsaved edits are replaced by the
		// current address.
		setInitalValues();
	}

	/**
	 * Update button clicked
	 * 
	 */
	private View.OnClickListener onUpdateClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Takes the same path as the menu save: validate, then add or update.
			onSaveClicked();
		}
	};
    
	/**
	 * Triggered when address in the alias list is selected
	 */
    private android.widget.AdapterView.OnItemClickListener onAddressClicked=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Makes the chosen alias the current address, leaves new-address mode and repaints the
			// alias black before the fields refill.
			userManager.changeSelectedAddress(auto_alias.getText().toString());
			if(isNewAddress){
				isNewAddress = false;
				auto_alias.setTextColor(getResources().getColor(R.color.Black));
			}
			setInitalValues();
			
		}
	};

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.user_info_menu, menu);
	}

	/**
	 * Edit menu saves changed data or starts editing the alias field
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.edit_info:
			// isNewAddressData runs first and refreshes isNewAddress. With no current row it
			// returns true, so isFieldsUpdated, which reads the row, is never reached.
			if (isNewAddressData() || isFieldsUpdated()) {
				onSaveClicked();
			} else {
				// Nothing new or changed: instead of saving, focus the alias field and open the
				// keyboard so another alias can be typed or picked.
				auto_alias.setFocusableInTouchMode(true);
				auto_alias.requestFocus();
				InputMethodManager imm = (InputMethodManager) fragmentActivity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(auto_alias, InputMethodManager.SHOW_IMPLICIT);
			}
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * Sets initial value in the fields if previous address exists
	 */
	private void setInitalValues() {
		// Stores the row in the static field, shared by every instance of this screen, that the
		// compare, save and focus code all read.
		currentAddressRow = userManager.getCurrentAddress();
		if (currentAddressRow != null) {
			clearFields();
			auto_alias.setText(currentAddressRow.getAlias());
			// A null or "." address2 is shown as empty. The text is address1, a newline, then
			// address2; for example, "12 Main St" and "." give "12 Main St\n".
			String address2 = (currentAddressRow.getAddress2() == null) ? ""
					: currentAddressRow.getAddress2();
			if (address2.equals(".")) {
				address2 = "";
			}
			et_address.setText(currentAddressRow.getAddress1() + "\n"
					+ address2);
			et_firstName.setText(currentAddressRow.getFirstName());
			et_lastName.setText(currentAddressRow.getLastName());
			// Phone is preferred; the mobile number is used only when phone is null.
			String contactNo = (currentAddressRow.getPhone() == null) ? currentAddressRow
					.getMobileNumber() : currentAddressRow.getPhone();
			et_contactNo.setText(contactNo);
			et_city.setText(currentAddressRow.getCity());
			// Spinner position is the state id minus 313; for example, id 324 selects position 11,
			// the same as STATE_ID.
			spinner_state.setSelection(currentAddressRow.getStateId() - 313);
			et_pincode.setText(currentAddressRow.getPostCode() + "");
		} else if ((!userManager.isFBLogedIn())
				&& userManager.getFBFirstName().length() <= 0) {
			// No saved address, no FB sign-in and an empty FB first name: start from an empty
			// form.
			clearFields();
		} else {
			// Otherwise prefill the FB names, the default state and the application's phone
			// number.
			clearFields();
			String firstName = userManager.getFBFirstName();
			String lastName = userManager.getFBLastName();
			et_firstName.setText(firstName);
			et_lastName.setText(lastName);
			spinner_state.setSelection(STATE_ID);
			application = (MasalaBoxApplication) getSherlockActivity()
					.getApplication();
			et_contactNo.setText(application.getPhoneNumber());
		}
	}

	/**
	 * Clears the fields
	 */
	private void clearFields() {
		// Leaves the alias field untouched, so a newly typed alias survives the clear done by the
		// focus listener.
		et_address.setText("");
		et_firstName.setText("");
		et_lastName.setText("");
		et_contactNo.setText("");
		et_city.setText("");
		spinner_state.setSelection(STATE_ID);
		et_pincode.setText("");
	}

	/**
	 * Method to send user info update request to prestashop
	 */
	private void updateUserData() {
		// Builds the request from the str_ snapshots, so it must follow a passing isInValid call,
		// as in onSaveClicked.
		AddressVO vo = new AddressVO();
		vo.address = str_address;
		vo.alias = str_alias;
		vo.city = str_city;
		vo.firstName = str_firstName;
		vo.lastName = str_lastName;
		vo.mobileNumber = str_conatactNo;
		vo.postCode = Integer.parseInt(str_postCode);
		vo.stateId = int_state;
		// The address stays where it is (or, under a new alias, where the shown one is): an address
		// without coordinates is dropped when the addresses load again.
		if (currentAddressRow != null) {
			vo.lat = currentAddressRow.getLat();
			vo.lng = currentAddressRow.getLng();
		}
		// The new-address test comes first and keeps isFieldsUpdated from reading a missing row.
		// If nothing changed, no request is sent and USER_PROFILE_UPDATED fires at once.
		if (isNewAddressData()) {
			showProgressDialog();
			PrestashopManager.getInstance().addNewAddress(
					userManager.getCustomerId(), vo, this);
		} else if(isFieldsUpdated()) {
			showProgressDialog();
			PrestashopManager.getInstance().updateAddress(
					userManager.getCustomerId(),
					userManager.getCurrentAddressId(), vo, this);
		}else{
			XYZCustomEventData callBackObject = new XYZCustomEventData(
					XYZCustomEventType.USER_PROFILE_UPDATED, null);
			XYZCustomEventManager.getInstance().dispatchEvents(callBackObject);
		}
	}

	/**
	 * Returns boolean whether any information is changed in the selected address
	 * 
	 * @return Boolean whether address has change.
	 */
	private boolean isFieldsUpdated() {
		// Needs a non-null current row. Rebuilds the saved address text, then reports a change if
		// the state position differs or any trimmed field differs; each isUpdated call also
		// recolours its field. For example, address1 "12 Main St" with address2 "." compares as
		// "12 Main St", and the form's "12 Main St\n" trims to match.
		boolean result = true;
		String contactNo = (currentAddressRow.getPhone() == null) ? currentAddressRow
				.getMobileNumber() : currentAddressRow.getPhone();
		String address = currentAddressRow.getAddress1();
		if ((currentAddressRow.getAddress2() != null)
				&& (!currentAddressRow.getAddress2().equals("."))) {
			address += "\n" + currentAddressRow.getAddress2();
		}
		result = !(((spinner_state.getSelectedItemPosition() == (currentAddressRow
				.getStateId() - 313)))
				&& (!(isUpdated(et_firstName,
						currentAddressRow.getFirstName())))
				&& (!(isUpdated(et_lastName, currentAddressRow.getLastName())))
				&& (!(isUpdated(et_city, currentAddressRow.getCity())))
				&& (!(isUpdated(et_contactNo, contactNo)))
				&& (!(isUpdated(et_pincode, currentAddressRow.getPostCode() + "")))
				&& (!(isUpdated(et_address, address))));
		return result;
	}

	/**
	 * Validates the fields and saves the info, or shows a notice if any is empty
	 */
	private void onSaveClicked() {
		// Hides the keyboard first. The notice appears only when no dialog is already active, so
		// repeated taps show one notice.
		hideKeyBoard();
		if (isInValid()) {
			if (!isFragmentDialogActive()) {
				fragment_dialog = MasalaBoxDialogBox.newInstance("All fields "
						+ "must be completed.", 1, DialogMessageID.USER_INFO_SCREEN_INCOMPLETE, false);
				if (fragment_dialog != null) {
					fragment_dialog.show(fragmentActivity
							.getSupportFragmentManager(), "NoticeDialogFragment");
				}
			}
		} else {
			updateUserData();
		}
	}

	/**
	 * Checks whether any field is empty or the state is out of range
	 * 
	 * @return if invalid returns true else false;
	 */
	private boolean isInValid() {
		// Refreshes every str_ snapshot and int_state that updateUserData sends. Address newlines
		// become ", "; for example, "12 Main St\nFlat 4" becomes "12 Main St, Flat 4". Any empty
		// trimmed field fails, and so does a state position above 34, which gives an id above 347.
		str_firstName = et_firstName.getText().toString().trim();
		str_address = et_address.getText().toString()
				.replaceAll("\\n", ", ").trim();
		str_alias = auto_alias.getText().toString().trim();
		str_city = et_city.getText().toString().trim();
		str_conatactNo = et_contactNo.getText().toString().trim();
		str_postCode = et_pincode.getText().toString().trim();
		str_lastName = et_lastName.getText().toString().trim();
		int_state = spinner_state.getSelectedItemPosition() + 313;
		boolean result = ((str_address.matches(""))
				|| (str_alias.matches("")) || (str_city.matches(""))
				|| (str_conatactNo.matches("")) || (str_firstName.matches(""))
				|| (str_lastName.matches("")) || (str_postCode.matches("")) || (int_state > 347));
		return result;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Handles messages form custom views
	 */
	@Override
	public void processMessage(String message, String params) {
		// Both notices use the incomplete-info id, so closing either only dismisses it. The
		// ADDRESS_UPDATED id also registers for the event handled in onCustomEventDispatched.
		switch (message) {
		case DialogMessageID.USER_INFO_SCREEN_INCOMPLETE:
			fragment_dialog.dismiss();
			break;

		case DialogMessageID.ADDRESS_UPDATED:
			fragment_dialog.dismiss();
			XYZCustomEventManager.getInstance()
					.addEventListener(this,
							XYZCustomEventType.ADDRESS_UPDATED);
			break;

		default:
			break;
		}
	}

	/**
	 * Constants used as tag names
	 */
	private class TagNames {
		/**
		 * Values must stay distinct because the focus listener switches on them; the state tag has
		 * no case there and falls to default.
		 */
		public static final String FIRSTNAME = "firstName";
		public static final String LASTNAME = "lastName";
		public static final String CONTACT = "conatct";
		public static final String CITY = "city";
		public static final String STATE = "state";
		public static final String POSTCODE = "postcode";
		public static final String ADDRESS = "address";
		public static final String ALIAS = "alias";

	}

	/**
	 * Focus changed listener to highlight changed fields and switch address by alias
	 */

	private View.OnFocusChangeListener onFocusChanged = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {

			// Only focus loss matters, and only while a saved row exists; without a row nothing is
			// compared or recoloured.
			if(!hasFocus){
				if (currentAddressRow != null) {
					switch (v.getTag().toString()) {
					case TagNames.FIRSTNAME:
						if (currentAddressRow != null){
                            isUpdated(et_firstName, currentAddressRow.getFirstName());
                        }
						break;

					case TagNames.LASTNAME:
						if (currentAddressRow != null){
                            isUpdated(et_lastName, currentAddressRow.getLastName());
                        }
						break;

					case TagNames.CITY:
						if (currentAddressRow != null){
                            isUpdated(et_city, currentAddressRow.getCity());
                        }
						break;

					case TagNames.CONTACT:
						if (currentAddressRow != null) {
							String contactNo = (currentAddressRow.getPhone() == null) ? currentAddressRow
									.getMobileNumber() : currentAddressRow
									.getPhone();
							isUpdated(et_contactNo, contactNo);
						}
						break;
					case TagNames.ADDRESS:
						if (currentAddressRow != null) {
							String address = currentAddressRow.getAddress1();
							if ((currentAddressRow.getAddress2() != null)
									&& (!currentAddressRow.getAddress2().equals("."))) {
								address += "\n" + currentAddressRow.getAddress2();
							}
							isUpdated(et_address, address);
						}
						break;
					case TagNames.POSTCODE:
						if (currentAddressRow != null){
                            isUpdated(et_pincode, currentAddressRow.getPostCode()+"");
                        }
						break;

					case TagNames.ALIAS:
						if (auto_alias != null) {
							    String alias=auto_alias.getText().toString().trim();
							    // A known dropdown alias loads that address. An alias equal to the
							    // current one undoes new-address mode, if set, and refills. Any
							    // other alias enters new-address mode, clears the fields and
							    // paints the alias red.
							    if(alias.equals(currentAddressRow.getAlias()) || aliasList.contains(alias)){
							    	if(aliasList.contains(alias)){
							    		userManager.changeSelectedAddress(alias);
							    		if(isNewAddress){
							    			isNewAddress = false;
							    			auto_alias.setTextColor(getResources().getColor(R.color.Black));
							    		}
							    		setInitalValues();
							    	}else{
							    		if(isNewAddress){
							    		    isNewAddress = false;
							    			auto_alias.setTextColor(getResources().getColor(R.color.Black));
							    		setInitalValues();
							    		}
							    	}
							    }
							    else{
							    	isNewAddress = true;
							    	clearFields();
							    	auto_alias.setTextColor(getResources().getColor(R.color.Red));
							    }
						}
						break;
					default:
						break;
					}
				}
			}
		}
	};

	/**
	 * Show the progress indicator
	 */
	private void showProgressDialog() {
		// The dialog cannot be cancelled and keeps the screen on. It closes on a failed add or
		// when ADDRESS_UPDATED arrives, and each call stores a fresh dialog in progressIndicator.
		progressIndicator = new ProgressDialog(fragmentActivity);
		progressIndicator.setMessage("Please wait...");
		progressIndicator.setCancelable(false);
		progressIndicator.show();
		progressIndicator.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Highlight the field that has been changed by the user by changing the
	 * color
	 * 
	 * @param editText
	 *            : EditText that been changed
	 * @param actualValue
	 *            : Actual value of the field
	 * @return Boolean whether the editTect value is updated or not
	 */
	private boolean isUpdated(EditText editText, String actualValue) {
		// Returns false and leaves the colour unchanged when there is no saved row or the address
		// is new. Otherwise it compares the trimmed text with the saved value and paints red on a
		// difference, black on a match. A null saved value counts as changed.
		boolean updated = false;
		if (currentAddressRow != null && !isNewAddress) {
			if (editText != null) {
				String currentValue = editText.getText().toString().trim();
				if (!currentValue.equals(actualValue)) {
					updated = true;
					editText.setTextColor(getResources().getColor(R.color.Red));
				} else {
					editText.setTextColor(getResources()
							.getColor(R.color.Black));
				}
			}
		}
		return updated;
	}

	/**
	 * 
	 * @return Boolean whether the address is new or old
	 */
	private boolean isNewAddressData() {
		// Also resets isNewAddress, which later isUpdated calls depend on. No current row gives
		// true; otherwise the result is true only when the trimmed alias is missing from
		// actualAliasList.
		boolean result = true;
		isNewAddress = false;
		if (currentAddressRow == null) {
			isNewAddress = true;
		} else {
			String alias = auto_alias.getText().toString().trim();
			if (!actualAliasList.contains(alias)) {
				isNewAddress = true;
			}
			result = isNewAddress;
		}
		return result;
	}

	/**
	 * Whenever Rpc is called from prestashop this method will be triggered
	 * 
	 * @param requestType
	 *            : Types of request
	 * @param responseObject
	 *            : Response data
	 */
	@Override
	public void onRPCResponse(PrestashopRequestType requestType,
			Object responseObject) {
		// UserManager sees every response first; this screen then handles only the add outcomes.
		userManager.onRPCResponse(requestType, responseObject);
		switch (requestType) {
		case ADDRESS_ADDED:
			// After an add, reload the addresses and wait for ADDRESS_UPDATED, which finishes the
			// flow in onCustomEventDispatched.
			userManager.userInfoCompleted();

			userManager.reloadAddress();
			XYZCustomEventManager.getInstance().addEventListener(this,
					XYZCustomEventType.ADDRESS_UPDATED);
			break;
		// The failure notice reuses the incomplete-info id so processMessage dismisses it, and the
		// progress dialog is closed so the form is usable again.
		case FAILED_TO_ADD_ADDRESS:
			if (!isFragmentDialogActive()) {
				fragment_dialog = MasalaBoxDialogBox.newInstance("Failed to update address.",
						1, DialogMessageID.USER_INFO_SCREEN_INCOMPLETE, false);
				if (fragment_dialog != null) {
					fragment_dialog.show(fragmentActivity
							.getSupportFragmentManager(), "NoticeDialogFragment");
				}
			}
			if (progressIndicator != null) {
				progressIndicator.dismiss();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Handles Events dispatched by the event manager
	 * 
	 * @param event
	 *            : Event data
	 */
	@Override
	public void onCustomEventDispatched(XYZCustomEventData event) {
		if (event != null) {
			switch (event.getEventType()) {
			case ADDRESS_UPDATED:
				// Removes the listener first, so a later ADDRESS_UPDATED does not dispatch
				// USER_PROFILE_UPDATED a second time.
				XYZCustomEventManager.getInstance().removeEventListener(
						XYZCustomEventType.ADDRESS_UPDATED, this);
				XYZCustomEventData callBackObject = new XYZCustomEventData(
						XYZCustomEventType.USER_PROFILE_UPDATED, null);
				XYZCustomEventManager.getInstance().dispatchEvents(
						callBackObject);
				if (progressIndicator != null) {
					progressIndicator.dismiss();
				}
				break;

			default:
				break;
			}
		}
	}

}
