/*
 * Runs a registration form: it checks the entered name, email and password on the device, then
 * registers the customer through PrestashopManager. On success it links a stored mobile number to
 * the new customer id. The click handler copies the inputs into the str_* fields and, if every
 * check passes, shows a progress dialog and sends the request. The register outcome arrives in
 * onRPCResponse and the link outcome in onDataServiceCallBack. A full success stores the name and
 * customer data in UserManager and dispatches USER_REGISTER_SUCCESS, while any error shows a
 * dialog that processMessage later closes.
 */
package com.xyz.masalabox.fragments.authenticate;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;

import com.xyz.masalabox.MasalaBoxApplication;
import com.xyz.masalabox.R;
import com.xyz.masalabox.core.XYZCustomEventData;
import com.xyz.masalabox.core.XYZCustomEventManager;
import com.xyz.masalabox.core.XYZCustomEventType;
import com.xyz.masalabox.core.XYZFragment;
import com.xyz.masalabox.dataservices.CallBackObject;
import com.xyz.masalabox.dataservices.DataServiceEvent;
import com.xyz.masalabox.dataservices.ServiceManager;
import com.xyz.masalabox.prestashop.PrestashopManager;
import com.xyz.masalabox.prestashop.core.PrestashopError;
import com.xyz.masalabox.prestashop.core.PrestashopErrorCode;
import com.xyz.masalabox.prestashop.core.PrestashopRequestType;
import com.xyz.masalabox.prestashop.methodobjects.getter.CustomerGetter;
import com.xyz.masalabox.user.UserManager;
import com.xyz.masalabox.utils.DialogMessageID;
import com.xyz.masalabox.views.MasalaBoxDialogBox;

public class RegisterScreen extends XYZFragment {
	@Bind(R.id.first_name)
	EditText et_firstName;
	@Bind(R.id.confirm_password)
	EditText et_confirmPwd;
	@Bind(R.id.last_name)
	EditText et_lastName;
	@Bind(R.id.email)
	EditText et_emailId;
	@Bind(R.id.button_register)
	Button btn_register;
	@Bind(R.id.password)
	EditText et_pwd;

	/**
	 * These hold the values from the latest click and are read again when the phone link succeeds,
	 * after the click handler has returned.
	 */
	private String str_emailId;
	private String str_firstName;
	private String str_lastName;
	private String str_password;
	/**
	 * Set only on REGISTER_SUCCESS and read in the link-success callback; it stays null until a
	 * registration has succeeded.
	 */
	private CustomerGetter customerGetter;

	public View getOnCreateView(LayoutInflater inflater,
			ViewGroup containerObject, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_register_screen,
				containerObject, false);
		return mRootView;
	}

	@Override
	public void handlePostOnCreateView(Bundle savedInstanceState) {
		application = (MasalaBoxApplication) getSherlockActivity()
				.getApplication();
		// Pre-fills the email with the address held by the application object, which the user can
		// still edit.
		et_emailId.setText(application.getEmailId());
		btn_register.setOnClickListener(onRegisterBtnClicked);

	}

	/**
	 * The checks run in a fixed order and only the first failing one sets the message. For
	 * example, an empty last name together with a bad email gives "All fields are mandatory.".
	 */
	private View.OnClickListener onRegisterBtnClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			boolean isError = false;
			String errorMessage = "";
			str_emailId = et_emailId.getText().toString();
			str_firstName = et_firstName.getText().toString();
			str_lastName = et_lastName.getText().toString();
			str_password = et_pwd.getText().toString();
			hideKeyBoard();
			if (isValidEntry()) {
				if (Patterns.EMAIL_ADDRESS.matcher(str_emailId).matches()) {
					// The confirmation is compared here rather than in isValidEntry. An empty
					// confirmation therefore fails as a mismatch, because the password is already
					// known to be non-empty.
					if (str_password.equals(et_confirmPwd.getText().toString())) {
						// Not cancellable, so it stays up until a register failure or a phone-link
						// callback dismisses it.
						progressIndicator = new ProgressDialog(fragmentActivity);
						progressIndicator.setMessage("Please wait...");
						progressIndicator.setCancelable(false);
						progressIndicator.show();
						progressIndicator.getWindow().addFlags(
								WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						registerUser(str_firstName, str_lastName, str_emailId,
								str_password);
					} else {
						isError = true;
						errorMessage = "Password Missmatch";
					}

				} else {
					isError = true;
					errorMessage = "Not a valid email address.";

				}
			}

			else {
				isError = true;
				errorMessage = "All fields are mandatory.";
			}
			if (isError) {
				// No second dialog is shown while one is already active, so repeated clicks do not
				// stack error dialogs.
				if (!isFragmentDialogActive()) {

					// Its id comes back through processMessage, which dismisses this dialog.
					fragment_dialog = MasalaBoxDialogBox.newInstance(
							errorMessage, 1,
							DialogMessageID.REGISTER_SCREEN_REGISTRATION_FAILED,
							false);
					if (fragment_dialog != null) {
						fragment_dialog.show(
								fragmentActivity.getSupportFragmentManager(),
								"NoticeDialogFragment");
					}

				}
			}

		}
	};

	private void registerUser(String firstName, String lastName, String email,
			String password) {
		PrestashopManager.getInstance().registerUser(firstName, lastName,
				email, password, false, this);
	}

	private boolean isValidEntry() {
		// matches("") is true only for an empty string, so text made only of spaces passes this
		// check.
		return (!str_emailId.matches("")) && (!str_firstName.matches(""))
				&& (!str_lastName.matches("")) && (!str_password.matches(""));
	}

	/**
	 * Only REGISTER_SCREEN_REGISTRATION_FAILED is handled. Other messages are ignored.
	 */
	public void processMessage(String message, String params) {
		switch (message) {
		case DialogMessageID.REGISTER_SCREEN_REGISTRATION_FAILED:
			// Dismisses the dialog stored in fragment_dialog, which is the one created by the
			// click handler or by REGISTER_FAILED.
			fragment_dialog.dismiss();
			break;

		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The listeners are added on every start; onDataServiceCallBack acts only on the two
		// phone-link events.
		ServiceManager.getInstance().addEventListener(
				DataServiceEvent.USER_REGISTRATION_SUCCESS, this);
		ServiceManager.getInstance().addEventListener(
				DataServiceEvent.FAILED_USER_REGISTRATION, this);
		ServiceManager.getInstance().addEventListener(
				DataServiceEvent.CONNECTION_FAILED, this);

	}

	@Override
	public void onRPCResponse(PrestashopRequestType requestType, Object requestObj) {

		switch (requestType) {
		case REGISTER_SUCCESS:
			customerGetter = (CustomerGetter) requestObj;
			// The link listeners are added only after registration succeeds and just before the
			// link request, so the link result reaches onDataServiceCallBack.
			ServiceManager.getInstance().addEventListener(
					DataServiceEvent.PHONE_CUSTOMER_LINK_FAILED, this);
			ServiceManager.getInstance().addEventListener(
					DataServiceEvent.PHONE_CUSTOMER_LINK_SUCCESS, this);
			ServiceManager.getInstance().linkPhoneToCustomer(
					customerGetter.getCustomerObject().getId(),
					getSharedPref().getString("mobile_nuber", ""));
			break;

		// Falls back to the network message when the payload is null or not a PrestashopError.
		// EMAIL_ALREADY_REGISTERED means the email is already taken.
		case REGISTER_FAILED:
			// Kept when the payload is null or not a PrestashopError; otherwise replaced by a
			// registration-specific message.
			String message = "Failed to update, check your network connection and try again.";
			if (requestObj != null) {
				try {
					PrestashopError error = (PrestashopError) requestObj;
					if (error.getErrorCode() == PrestashopErrorCode.EMAIL_ALREADY_REGISTERED)
						message = "The email is already registered.";
					else
						message = "Registration failed. Please try again.";
				} catch (ClassCastException e) {
					// not a PrestashopError: keep the network message
				}

			}
			if (progressIndicator != null)
				progressIndicator.dismiss();
			if (!isFragmentDialogActive()) {
				fragment_dialog = MasalaBoxDialogBox.newInstance(message, 1,
						DialogMessageID.REGISTER_SCREEN_REGISTRATION_FAILED, false);
				if (fragment_dialog != null) {
					fragment_dialog
							.show(fragmentActivity.getSupportFragmentManager(),
									"NoticeDialogFragment");

				}

			}
			break;
		}
	}

	private SharedPreferences getSharedPref() {
		// Opens the app-private preferences file where the mobile number is read.
		return fragmentActivity.getSharedPreferences(
				"com.xyz.masalabox",
				Context.MODE_PRIVATE);
	}

	@Override
	public void onDataServiceCallBack(CallBackObject event) {
		if (event != null) {
			switch (event.getEventType()) {

			case PHONE_CUSTOMER_LINK_SUCCESS:
				// Uses the name saved at click time, not the current text in the fields.
				UserManager.getInstance().setUserName(str_firstName,
						str_lastName);
				UserManager.getInstance().setUserData(customerGetter);
				XYZCustomEventData callBackObject = new XYZCustomEventData(
						XYZCustomEventType.USER_REGISTER_SUCCESS, null);
				XYZCustomEventManager.getInstance().dispatchEvents(
						callBackObject);
				if (progressIndicator != null)
					progressIndicator.dismiss();

				if (progressIndicator != null)
					progressIndicator.dismiss();
				break;

			// On a link failure only the progress dialog is closed. No message is shown and no
			// user data is stored.
			case PHONE_CUSTOMER_LINK_FAILED:
				if (progressIndicator != null)
					progressIndicator.dismiss();
				break;

			}
		}
	}
}
