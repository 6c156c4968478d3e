/*
 * Lets the user choose pickup or delivery (carrier type 0 or 1), shows the current address alias
 * and requires a terms checkbox before proceeding. Proceeding stores the carrier type in
 * UserManager and dispatches one of three events, chosen by the application's order type. A
 * clickable span in the terms text opens an AlertDialog holding a WebView with the terms page.
 * handlePostOnCreateView and onStart both reset the screen to unchecked terms and delivery, and
 * the terms-required dialog is dismissed through processMessage.
 */
package com.xyz.masalabox.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;

import com.xyz.masalabox.MasalaBoxApplication;
import com.xyz.masalabox.R;
import com.xyz.masalabox.core.XYZCustomEventData;
import com.xyz.masalabox.core.XYZCustomEventManager;
import com.xyz.masalabox.core.XYZCustomEventType;
import com.xyz.masalabox.core.XYZFragment;
import com.xyz.masalabox.user.UserManager;
import com.xyz.masalabox.utils.DialogMessageID;
import com.xyz.masalabox.views.MasalaBoxDialogBox;

public class ShippingOptionsScreen extends XYZFragment {

	@Bind(R.id.tearmHref)
	TextView termsTxt;

	@Bind(R.id.proceed_shipment)
	Button proceedBtn;

	@Bind(R.id.chkTerms)
	CheckBox tearmCheckBok;

	@Bind(R.id.addressName)
	TextView addressName;

	@Bind(R.id.radio_pickup)
	RadioButton radioBtn_pickUp;

	@Bind(R.id.radio_delivery)
	RadioButton radioBtn_delivery;


	/**
	 * 0 means pickup and 1 means delivery, matching the tags set on the radio buttons; it starts
	 * at 1 because delivery is the button checked by default.
	 */
	private int checkedCarrierType =  1;
	/**
	 * Held in a field so that the progress callback inside showCustomWebView can change its title.
	 */
	private AlertDialog.Builder alert;

	ClickableSpan cs = new ClickableSpan() {
		@Override
		public void onClick(View view) {

			showCustomWebView();

		}
	};

	private View.OnClickListener onProceedClicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if(tearmCheckBok.isChecked()){
				// Stored again here because onCarrierSelected stores only on a change, so the
				// default of 1 reaches UserManager only through this line when the user never taps
				// a radio button.
				UserManager.getInstance().setSelectedCarrierType(checkedCarrierType);

				// getOrderType must be non-null because equals is called on it; party leads to the
				// bulk event, daily to the plain shipment event, and any other value to the other
				// event.
				if(application.getOrderType().equals("party")) {
					XYZCustomEventData event = new XYZCustomEventData(XYZCustomEventType.PROCEED_FROM_SHIPMENT_TOBULK, null);
					XYZCustomEventManager.getInstance().dispatchEvents(event);
				}
				else if(application.getOrderType().equals("daily")) {
					XYZCustomEventData event = new XYZCustomEventData(XYZCustomEventType.PROCEED_FROM_SHIPMENT, null);
					XYZCustomEventManager.getInstance().dispatchEvents(event);
				}
				else {
					XYZCustomEventData event = new XYZCustomEventData(XYZCustomEventType.PROCEED_FROM_SHIPMENT_TO_OTHER, null);
					XYZCustomEventManager.getInstance().dispatchEvents(event);
				}

			}
			else
				notifyTearms();

		}
	};

	private View.OnClickListener onCarrierSelected = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the Integer 0 or 1 set in handlePostOnCreateView.
			int tag = (Integer) v.getTag();

			// A tap on the already selected button changes nothing. Example: with delivery
			// selected (1), tapping pickup (tag 0) checks pickup, unchecks delivery, sets the type
			// to 0 and stores it.
			if (checkedCarrierType != tag) {

				if (tag == 0) {
					radioBtn_pickUp.setChecked(true);
					radioBtn_delivery.setChecked(false);
				} else {
					radioBtn_pickUp.setChecked(false);
					radioBtn_delivery.setChecked(true);
				}

				checkedCarrierType = tag;

				UserManager.getInstance().setSelectedCarrierType(tag);
			}
		}
	};


	@Override
	public View getOnCreateView(LayoutInflater inflater,
			ViewGroup containerObject, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_shipping_options,
				containerObject, false);

		return mRootView;
	}

	@Override
	public void handlePostOnCreateView(Bundle savedInstanceState) {


		// For other orders only, each radio button gets an image on its right;
		// setCompoundDrawables uses the bounds already set on each drawable, so setBounds has to
		// come first.
		if(application.getOrderType().equals("other")){
			Drawable fedExPrem = getSherlockActivity().getResources().getDrawable(R.drawable.img_fedex_prem);
			fedExPrem.setBounds(0, 0, 360, 60); //substitute parameters for left, top, right, bottom

			Drawable fedEx = getSherlockActivity().getResources().getDrawable(R.drawable.img_fed);
			fedEx.setBounds(0, 0, 360, 60); //substitute parameters for left, top, right, bottom

			radioBtn_delivery.setCompoundDrawables(null, null, fedEx, null);
			radioBtn_pickUp.setCompoundDrawables(null, null, fedExPrem, null);
		}

		radioBtn_pickUp.setTag(0);
		radioBtn_pickUp.setOnClickListener(onCarrierSelected);


		radioBtn_delivery.setTag(1);
		radioBtn_delivery.setOnClickListener(onCarrierSelected);

	String addrPrefix = fragmentActivity.getResources().getString(R.string.shiping_addr);
	

	addressName.setText(addrPrefix+UserManager.getInstance().getCurrentAddressAlias());


	proceedBtn.setOnClickListener(onProceedClicked);

		String teams = getResources().getString(R.string.tearms);

		SpannableString ss = new SpannableString(teams);

		int termStart = teams.indexOf("Read");
		int termStop = termStart + "Read the Terms of Service".length();

		ss.setSpan(cs, termStart, termStop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.YellowMasalaBox)), termStart, termStop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		termsTxt.setText(ss);
		// Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
		termsTxt.setMovementMethod(LinkMovementMethod.getInstance());

		// Resets to unchecked terms and delivery; onStart repeats this reset.
		tearmCheckBok.setChecked(false);
		radioBtn_pickUp.setChecked(false);
		radioBtn_delivery.setChecked(true);

		checkedCarrierType = 1;

	}

	private void notifyTearms() {

		// Skips showing while a fragment dialog is already active, so repeated taps do not stack
		// dialogs.
		if(!isFragmentDialogActive()) {

			// TERMS_CHECK is the message id that processMessage matches to dismiss this dialog.
			fragment_dialog = MasalaBoxDialogBox.newInstance("You must agree to the terms of service before continuing.", 1, DialogMessageID.TERMS_CHECK, false);
			if (fragment_dialog != null) {
				fragment_dialog.show(fragmentActivity.getSupportFragmentManager(), "NoticeDialogFragment");
			}
		}


	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser && fragmentActivity != null) {
			fragmentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public void processMessage(String message,String params) {

		if (message.equals(DialogMessageID.TERMS_CHECK)) {
			if (fragment_dialog != null) {
				fragment_dialog.dismiss();
			}
		}


	}

	private void showCustomWebView() {
		  alert = new AlertDialog.Builder(fragmentActivity);

		  alert.setTitle("Terms and Conditions");
		    WebView wv = new WebView(fragmentActivity);

		    wv.setWebChromeClient(new WebChromeClient() {

		           @Override
		           public void onProgressChanged(WebView view, int progress) {
		                  // Progress 0 switches the builder to loading text and 100 restores the
		                  // title; values in between change nothing.
		                  if(progress == 0) {
		                       alert.setTitle("Loading...");
		                       alert.setMessage("Loading please wait.");
		                  }
		                  if(progress == 100)
		                       alert.setTitle("Terms and Conditions");
		             }
		        });


		    // The location URI is inserted between the host and content/ with no separator added,
		    // so it must end in a slash or be empty for the path to split correctly.
		    wv.loadUrl("http://www.shop.example/"+ application.getCurrentLocationURI() + "content/3-terms-and-conditions-of-use?content_only=1");
		    wv.setWebViewClient(new WebViewClient() {
		   
		           ProgressDialog pd = null;
		          
		           @Override
		           public boolean shouldOverrideUrlLoading(WebView view, String url) {
		                   // Every link loads in this same WebView, and returning true stops a
		                   // second load.
		                   view.loadUrl(url);
		                   return true;
		           }

		           @Override
		           public void onPageStarted(WebView view, String url, Bitmap favicon) {
		                super.onPageStarted(view, url, favicon);
		                pd = new ProgressDialog(fragmentActivity);
		                pd.setTitle("Please wait");
		                pd.setMessage("Page is loading..");
		                pd.show();          
		          }

		        @Override
		        public void onPageFinished(WebView view, String url) {
		                    super.onPageFinished(view, url);
		                   pd.dismiss();
		          }     
		    });

		    alert.setView(wv);
		    alert.setNegativeButton("Close", new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int id) {
		                dialog.dismiss();           
		            }
		        });
		    alert.show();
		 }

	/**
	 * Each start reassigns application from the activity and resets the terms checkbox and the
	 * delivery choice, so a user returning to this screen must accept the terms again.
	 */
	@Override
	public void onStart() {
		application = (MasalaBoxApplication) fragmentActivity.getApplication();
		super.onStart();
		tearmCheckBok.setChecked(false);
	radioBtn_pickUp.setChecked(false);
	radioBtn_delivery.setChecked(true);

	checkedCarrierType = 1;

	}




}
