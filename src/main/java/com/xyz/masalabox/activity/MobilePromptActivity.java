/*
 * Walks a user through verifying a mobile number with a one-time code and linking it to the
 * current customer, then starts LoadingScreen. The activity registers itself with ServiceManager
 * for each result it waits on, and every result arrives in onDataServiceCallBack, which moves the
 * flow forward. SMSReceiverListener passes incoming texts to onMessgeReceived. Progress survives
 * relaunches as a status integer plus the number in private shared preferences, and setupView
 * reads both to restore the screen. Whether the code field is visible decides whether the button
 * registers the number or submits a code.
 */
package com.xyz.masalabox.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.xyz.masalabox.LoadingScreen;
import com.xyz.masalabox.R;
import com.xyz.masalabox.SMSReceiverListener;
import com.xyz.masalabox.core.ISMSListener;
import com.xyz.masalabox.core.XYZFragmentActivity;
import com.xyz.masalabox.dataservices.CallBackObject;
import com.xyz.masalabox.dataservices.DataServiceEvent;
import com.xyz.masalabox.dataservices.IMasalaBoxDataServices;
import com.xyz.masalabox.dataservices.ServiceManager;
import com.xyz.masalabox.user.UserManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MobilePromptActivity extends XYZFragmentActivity implements IMasalaBoxDataServices, ISMSListener {

	private final ServiceManager serviceManager = ServiceManager
			.getInstance();
	/**
	 * Preference key for the flow stage. 553 is the default when nothing is stored and means no
	 * code has been requested. 554 is written after registration succeeds, and 555 after the
	 * number is linked to the customer.
	 */
	public final static String STATUS = "status";
	private static final String MOBILE_NUMBER = "mobile_nuber";
	/**
	 * Milliseconds to wait for the code SMS after a successful registration before offering to
	 * change the number.
	 */
	private final int SMS_WAIT_TIME = 15000; // 15 seconds
	private EditText mobileText;
	private EditText verificationText;
	private Button verifiyBtn;
	private TextView infoText;
	private TextView changeNumberTxt;
	/**
	 * Static, so each onCreate replaces it. Calling removeCallbacksAndMessages(null) on it drops
	 * every pending post, including the SMS timeout.
	 */
	private static Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_prompt);
		infoText = (TextView) findViewById(R.id.mobile_info);
		mobileText = (EditText) findViewById(R.id.mobile_prompt);
		verificationText = (EditText) findViewById(R.id.verify_code);
		verifiyBtn = (Button) findViewById(R.id.mobile_verifyBtn);
		changeNumberTxt = (TextView) findViewById(R.id.change_text);
		final String message = "Change Mobile Number.";
		SpannableString ss = new SpannableString(message);
		ss.setSpan(changeNumberSpan, 0, message.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.YellowMasalaBox)), 0, message.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		changeNumberTxt.setText(ss);
		// LinkMovementMethod routes taps on the text to the ClickableSpan; without it
		// changeNumberSpan never fires.
		changeNumberTxt.setMovementMethod(LinkMovementMethod.getInstance());
		handler = new Handler();
		fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.fade_out);
		// This listener's onAnimationEnd is what hides the code field after a number change.
		fadeOutAnimation.setAnimationListener(fadeOutListener);
		verifiyBtn.setOnClickListener(onVerifyClicked);
		setupView();

	}

	private void setupView() {
		int status = getSharedPref().getInt(STATUS, 553);
		// Only 553 and 554 are handled; any other stored value, including 555, leaves the views as
		// the layout defines them. In state 554 the number is refilled from preferences and
		// locked, so only the code can be entered.
		switch (status) {
		case 553: {
			infoText.setText(R.string.mobile_prompt_msg);
			verificationText.setVisibility(View.GONE);
		}
			break;
		case 554: {
			infoText.setText(R.string.mobile_verify_code_msg);
			verificationText.setVisibility(View.VISIBLE);
			mobileText.setText(getSharedPref().getString(MOBILE_NUMBER, ""));
			mobileText.setEnabled(false);
			changeNumberTxt.setVisibility(View.VISIBLE);
		}
			break;
		}
	}

	private SharedPreferences getSharedPref() {
		return getSharedPreferences("com.xyz.masalabox",
				Context.MODE_PRIVATE);
	}

	@Override
	public void onDataServiceCallBack(final CallBackObject event) {
		if (event != null) {
			// An editor is opened for every event, but only the two success cases that store
			// progress commit it.
			final SharedPreferences.Editor editor = getSharedPref().edit();
			switch (event.getEventType()) {
			case MOBILE_REGISTRATION_SUCCESS: {
				editor.putString(MOBILE_NUMBER, mobileText.getText().toString());
				editor.putInt(STATUS, 554);
				editor.commit();
				// Making the field visible switches onVerifyClicked to its submit-code branch.
				verificationText.setVisibility(View.VISIBLE);
				verificationText.setText("");
				verificationText.startAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.fade_in));
				// If no SMS arrives within SMS_WAIT_TIME, this dismisses the "Waiting for OTP..."
				// dialog and offers the option to change the number. onMessgeReceived and a code
				// submitted by hand cancel this runnable.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (progressIndicator != null) {
							progressIndicator.dismiss();
						}
						changeNumberTxt.setVisibility(View.VISIBLE);
						changeNumberTxt.startAnimation(AnimationUtils
								.loadAnimation(getApplicationContext(),
										R.anim.fade_in));
						Toast.makeText(
								getApplicationContext(),
								"Sorry, failed to receive the verification code. Please check your contact number.",
								Toast.LENGTH_LONG).show();
					}
				}, SMS_WAIT_TIME);

			}
				break;
			case MOBILE_REGISTRATION_FAILED:
			case OTP_VERIFICATION_FAILED: {
				if (progressIndicator != null) {
					progressIndicator.dismiss();
				}
				Toast.makeText(
						getApplicationContext(),
						"Sorry, failed to verify your contact number. Please try again.",
						Toast.LENGTH_LONG).show();
				changeNumberTxt.setVisibility(View.VISIBLE);
				changeNumberTxt.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
						R.anim.fade_in));
			}
				break;
			case OTP_VERIFICATION_SUCCESS: {
				// The listeners are added just before the call so the link result comes back here.
				// The "OTP verification..." dialog stays up until that result arrives.
				ServiceManager.getInstance().addEventListener(DataServiceEvent.PHONE_CUSTOMER_LINK_FAILED, this);
				ServiceManager.getInstance().addEventListener(DataServiceEvent.PHONE_CUSTOMER_LINK_SUCCESS, this);
				ServiceManager.getInstance().linkPhoneToCustomer(
						UserManager.getInstance().getCustomerId(), mobileText.getText().toString());
			}
				break;
			case PHONE_CUSTOMER_LINK_SUCCESS: {
				editor.putString(MOBILE_NUMBER, mobileText.getText().toString());
				editor.putInt(STATUS, 555);
				editor.commit();
				if (progressIndicator != null) {
					progressIndicator.dismiss();
				}
				Intent mainIntent = new Intent(this,
						LoadingScreen.class);
				startActivity(mainIntent);
				// Finishing removes this screen from the back stack. Status 555 is already
				// committed, so the prompt states are not restored on a later launch.
				finish();	
			}
			break;
			// On link failure only the dialog is closed. The stored status stays 554, so the next
			// launch reopens the code step.
			case PHONE_CUSTOMER_LINK_FAILED:
			{
				if (progressIndicator != null) {
					progressIndicator.dismiss();
				}	
			}
			break;
			}
		}

	}

	private View.OnClickListener onVerifyClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hideKeyBoard();
			// GONE means no code has been requested yet, either in state 553 or after a number
			// change, so this branch registers the number. The dialog cannot be cancelled and
			// keeps the screen on until a result or the SMS timeout closes it.
			if (verificationText.getVisibility() == View.GONE) {
				progressIndicator = new ProgressDialog(MobilePromptActivity.this);
				progressIndicator.setMessage("Waiting for OTP...");
				progressIndicator.show();
				progressIndicator.setCancelable(false);
				progressIndicator.getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				serviceManager.addEventListener(DataServiceEvent.MOBILE_REGISTRATION_FAILED,
						MobilePromptActivity.this);
				serviceManager.addEventListener(
						DataServiceEvent.MOBILE_REGISTRATION_SUCCESS,
						MobilePromptActivity.this);
				serviceManager.registerMobile(mobileText.getText()
						.toString());
				// Subscribing here lets an arriving code SMS go straight to onMessgeReceived.
				SMSReceiverListener.addEventListener(MobilePromptActivity.this);
			} else {
				// Codes shorter than two characters are rejected locally. A longer one first
				// cancels the SMS timeout, so its toast cannot appear during verification.
				if (verificationText.getText().toString().length() > 1) {
					handler.removeCallbacksAndMessages(null);
					verifyOTP(verificationText.getText().toString());
				} else {
					Toast.makeText(getApplicationContext(),
							"Please enter a valid verification code.",
							Toast.LENGTH_LONG).show();
				}
			}
		}
	};

	@Override
	public void onMessgeReceived(String message) {
		// the last number found in the message is taken as the OTP
		Pattern p = Pattern.compile("-?\\d+");
		Matcher m = p.matcher(message);
		// For example, "Code 4821, valid 10 min" yields "10". A message with no digits leaves otp
		// empty, and that empty string is still passed to verifyOTP.
		String otp = "";
		while (m.find()) {
			otp = m.group();
		}
		verificationText.setText(otp);
		handler.removeCallbacksAndMessages(null);
		verifyOTP(otp);

	}

	/**
	 * Replaces any open dialog with a verification dialog. It then sends the number stored at
	 * registration, not the field's current text, together with the code and the customer id as a
	 * string. The result comes back in onDataServiceCallBack.
	 */
	private void verifyOTP(String otp) {
		if (progressIndicator != null) {
			progressIndicator.dismiss();
		}
		verificationText.setText(otp);
		progressIndicator = new ProgressDialog(this);
		progressIndicator.setMessage("OTP verification...");
		progressIndicator.show();
		progressIndicator.setCancelable(false);
		progressIndicator.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		serviceManager.addEventListener(
				DataServiceEvent.OTP_VERIFICATION_FAILED, this);
		serviceManager.addEventListener(
				DataServiceEvent.OTP_VERIFICATION_SUCCESS, this);
		String customerId = String.valueOf(UserManager.getInstance().getCustomerId());
		serviceManager.verifyOTP(getSharedPref().getString(MOBILE_NUMBER, ""),
				otp,
				customerId);
	}

	/**
	 * Tapping the link fades out the code field and clears the number. The fade-out listener then
	 * finishes the reset. The stored status is not changed here.
	 */
	ClickableSpan changeNumberSpan = new ClickableSpan() {
		@Override
		public void onClick(View view) {
			verificationText.startAnimation(fadeOutAnimation);
			verifiyBtn.setOnClickListener(onVerifyClicked);
			mobileText.setText("");
			changeNumberTxt.startAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.fade_out));
		}
	};

	private Animation fadeOutAnimation;
	private Animation.AnimationListener fadeOutListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		// Hiding the code field only after the animation ends returns the button to its
		// registration branch. Number entry is then re-enabled and the keyboard is shown.
		@Override
		public void onAnimationEnd(Animation animation) {
			verificationText.setVisibility(View.GONE);
			changeNumberTxt.setVisibility(View.GONE);
			mobileText.setEnabled(true);
			mobileText.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(mobileText, InputMethodManager.SHOW_IMPLICIT);
		}
	};

}
