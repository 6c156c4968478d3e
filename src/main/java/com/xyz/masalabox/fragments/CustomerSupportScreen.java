/*
 * Shows customer support contacts as tappable text: one email address and three phone numbers.
 * handlePostOnCreateView swaps in the application's email, fills the bound TextViews and attaches
 * one listener to each. Tapping the email opens a mail chooser with the customer id in the
 * subject, and tapping a number places a direct call, with a toast if the call cannot start. The
 * listeners read the fields at click time, so they use whatever values handlePostOnCreateView left
 * there.
 */
package com.xyz.masalabox.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.xyz.masalabox.R;
import com.xyz.masalabox.core.XYZFragment;
import com.xyz.masalabox.user.UserManager;

public class CustomerSupportScreen extends XYZFragment {

	@Bind(R.id.email)
	TextView email;

	@Bind(R.id.indira)
	TextView indira;

	@Bind(R.id.hsr)
	TextView hsr;

	@Bind(R.id.kochi)
	TextView kochi;


	/**
	 * Default address, replaced in handlePostOnCreateView before the view shows it or its listener
	 * is attached.
	 */
	private String cEmail = "customersupport@shop.example";
	/**
	 * Each number is shown verbatim and is also appended to tel: to form the dial URI.
	 */
	private String pKochi = "+915550100001";
	private String pIndira = "+915550100002";
	private String pHsr = "+915550100003";




	private View.OnClickListener onEmailClicked = new View.OnClickListener(){

		@Override
		public void onClick(View view) {
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { cEmail });
			// The subject embeds whatever UserManager returns as the customer id, concatenated as
			// text.
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Customer Feedback [Android-App v 4.4 : id "+ UserManager.getInstance().getCustomerId() + "]");
			emailIntent.putExtra(Intent.EXTRA_TEXT, "");
			CustomerSupportScreen.this.startActivity(Intent.createChooser(emailIntent, "Send mail..."));


		}

	};

	private View.OnClickListener onKochiClicked = new View.OnClickListener(){
		@Override
		public void onClick(View view) {

			try {
				// ACTION_CALL dials immediately without a confirmation screen; a missing handler
				// or a denied phone call permission is caught here.
				Intent my_callIntent = new Intent(Intent.ACTION_CALL);
				my_callIntent.setData(Uri.parse("tel:" + pKochi));
				CustomerSupportScreen.this.startActivity(my_callIntent);
			} catch (ActivityNotFoundException | SecurityException e) {
				Toast.makeText(getSherlockActivity(),"Error in your phone call"	+ e.getMessage(), Toast.LENGTH_LONG).show();
			}

		}

	};

	/**
	 * Same flow as the Kochi listener, dialing pIndira instead.
	 */
	private View.OnClickListener onIndiraClicked = new View.OnClickListener(){
		@Override
		public void onClick(View view) {

			try {
				Intent my_callIntent = new Intent(Intent.ACTION_CALL);
				my_callIntent.setData(Uri.parse("tel:" + pIndira));
				CustomerSupportScreen.this.startActivity(my_callIntent);
			} catch (ActivityNotFoundException | SecurityException e) {
				Toast.makeText(getSherlockActivity(),"Error in your phone call"	+ e.getMessage(), Toast.LENGTH_LONG).show();
			}

		}

	};

	private View.OnClickListener onHsrClicked = new View.OnClickListener(){
		@Override
		public void onClick(View view) {

			try {
				Intent my_callIntent = new Intent(Intent.ACTION_CALL);
				my_callIntent.setData(Uri.parse("tel:" + pHsr));
				CustomerSupportScreen.this.startActivity(my_callIntent);
			} catch (ActivityNotFoundException | SecurityException e) {
				Toast.makeText(getSherlockActivity(),"Error in your phone call"	+ e.getMessage(), Toast.LENGTH_LONG).show();
			}

		}

	};



	@Override
	public View getOnCreateView(LayoutInflater inflater,
			ViewGroup containerObject, Bundle savedInstanceState) {
		// attachToRoot is false, so the container only supplies layout parameters; the returned
		// view is kept in mRootView.
		mRootView = inflater.inflate(R.layout.fragment_customer_support,
				containerObject, false);
		return mRootView;
	}

	@Override
	public void handlePostOnCreateView(Bundle savedInstanceState) {
		cEmail = application.getEmail();
		// Only null falls back to the fixed address; an empty string from the application is used
		// as is.
		cEmail = cEmail == null ? "info@shop.example" : cEmail;

		email.setText(cEmail);
		kochi.setText(pKochi);
		indira.setText(pIndira);
		hsr.setText(pHsr);

		// Listeners are attached after the texts are set, and the email one sends to the cEmail
		// chosen above.
		email.setOnClickListener(onEmailClicked);
		kochi.setOnClickListener(onKochiClicked);
		indira.setOnClickListener(onIndiraClicked);
		hsr.setOnClickListener(onHsrClicked);
	}
}
