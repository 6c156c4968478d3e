/*
 * Base activity that ties the lifecycle to analytics sessions, listener cleanup and dialog
 * dismissal. It gives empty implementations of the dialog, data-service, custom-event and
 * Prestashop callback interfaces, so subclasses override only the callbacks they need. A subclass
 * that overrides onDestroy must still call super so the listener removal and dialog cleanup here
 * run.
 */
package com.xyz.masalabox.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.flurry.android.FlurryAgent;
import com.xyz.masalabox.MasalaBoxApplication;
import com.xyz.masalabox.dataservices.CallBackObject;
import com.xyz.masalabox.dataservices.IMasalaBoxDataServices;
import com.xyz.masalabox.dataservices.ServiceManager;
import com.xyz.masalabox.prestashop.core.IPrestashopListener;
import com.xyz.masalabox.prestashop.core.PrestashopRequestType;
import com.xyz.masalabox.views.MasalaBoxDialogBox;

public class XYZFragmentActivity extends SherlockFragmentActivity implements
		IDialogFragment, IMasalaBoxDataServices, IXYZCustomEventListener, IPrestashopListener {
	/**
	 * Static, so one reference is shared by every instance of this class and its subclasses;
	 * nothing in this class assigns it.
	 */
	protected static ProgressDialog progressIndicator = null;
	protected MasalaBoxApplication application;
	protected MasalaBoxDialogBox fragment_dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// fragment_dialog is not assigned in this class, so this branch only acts if a subclass
		// has set the field before calling super.onCreate.
		if (fragment_dialog != null) {
			if (fragment_dialog.isVisible()) {
				fragment_dialog.dismiss();
				MasalaBoxDialogBox.disablePopup();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Starts an analytics session that onStop ends, so the two calls stay paired. The page
		// view is keyed on the runtime subclass's fully qualified name, not on this base class.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		AnalyticsManager.getInstance().trackPageView(this.getClass().getName());
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * No-op callback bodies; subclasses override the ones they react to.
	 */
	@Override
	public void onPositiveClick(String messageID, String messageObject) {

	}

	@Override
	public void onNegativeClick(String messageID, String messageObject) {

	}

	@Override
	public void onOKClicked(String messageID, String messageObject) {
	}

	/**
	 * Brings the home screen forward in a new task; this activity is not finished, only moved
	 * behind it.
	 */
	public void exitApp() {
		Intent exit = new Intent(Intent.ACTION_MAIN);
		exit.addCategory(Intent.CATEGORY_HOME);
		exit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(exit);
	}

	@Override
	protected void onDestroy() {
		// Flushes events and removes this activity from both singleton managers before
		// super.onDestroy, so they stop calling back into a destroyed activity.
		AnalyticsManager.getInstance().flushEvents();
		ServiceManager.getInstance().removeAllListeners(this);
		XYZCustomEventManager.getInstance().removeAllListener(this);

		// clean up all dialogues
		if (fragment_dialog != null) {
			if (fragment_dialog.isVisible()) {
				// dismissAllowingStateLoss avoids the IllegalStateException that dismiss throws
				// once state has been saved, which can already have happened by onDestroy. The
				// field is cleared only when the dialog was visible.
				fragment_dialog.dismissAllowingStateLoss();
				MasalaBoxDialogBox.disablePopup();
				fragment_dialog = null;
			}
		}
		super.onDestroy();
	}

	@Override
	public void onDataServiceCallBack(CallBackObject serviceObject) {

	}

	@Override
	public void onRPCResponse(PrestashopRequestType type,
			Object resposneObject) {

	}

	@Override
	public void onCustomEventDispatched(XYZCustomEventData eventData) {

	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Returns the dialog's own popup-active flag. With no dialog it returns false and also calls
	 * disablePopup as a side effect.
	 */
	protected boolean isFragmentDialogActive() {
		boolean active = false;

		if (fragment_dialog != null) {
			active = fragment_dialog.isPopUpActive();
		} else {
			MasalaBoxDialogBox.disablePopup();
		}

		return active;
	}
	
	public void hideKeyBoard() {
	    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    // The decor view's root window token hides the keyboard whichever view has focus; flag 0
	    // sets no hide conditions.
	    imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
	}

}
