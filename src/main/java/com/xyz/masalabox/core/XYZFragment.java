package com.xyz.masalabox.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.xyz.masalabox.MasalaBoxApplication;
import com.xyz.masalabox.dataservices.CallBackObject;
import com.xyz.masalabox.dataservices.IMasalaBoxDataServices;
import com.xyz.masalabox.dataservices.ServiceManager;
import com.xyz.masalabox.prestashop.core.IPrestashopListener;
import com.xyz.masalabox.prestashop.core.PrestashopRequestType;
import com.xyz.masalabox.views.MasalaBoxDialogBox;

import java.lang.reflect.Field;

/**
 * Base fragment of every screen, the fragment twin of XYZFragmentActivity. onCreateView sets the
 * host fields, takes the root view from getOnCreateView, binds the subclass's views on it and then
 * calls handlePostOnCreateView; onDestroy drops the listeners and the dialog.
 */
public abstract class XYZFragment extends SherlockFragment implements
		IMasalaBoxDataServices, IXYZCustomEventListener, IPrestashopListener {

	protected View mRootView;
	protected MasalaBoxDialogBox fragment_dialog;
	protected ProgressDialog progressIndicator;
	protected MasalaBoxApplication application;
	protected SherlockFragmentActivity fragmentActivity;

	public abstract View getOnCreateView(LayoutInflater inflater, ViewGroup containerObject,
			Bundle savedInstanceState);

	public abstract void handlePostOnCreateView(Bundle savedInstanceState);

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragmentActivity = getSherlockActivity();
		// The cast holds only while the manifest's application class is MasalaBoxApplication.
		application = (MasalaBoxApplication) fragmentActivity.getApplication();
		mRootView = getOnCreateView(inflater, container, savedInstanceState);
		// Subclasses declare @Bind fields but never bind them, and handlePostOnCreateView uses
		// them at once.
		if (mRootView != null) {
			ButterKnife.bind(this, mRootView);
		}
		// This runs after binding, so bound fields are set. It is called even when getOnCreateView
		// returned null.
		handlePostOnCreateView(savedInstanceState);
		return mRootView;
	}

	/**
	 * Called by the host activity with the dialog result meant for this screen.
	 */
	public void processMessage(String messageID, String messageObject) {
	}

	@Override
	public void onDestroy() {
		// Unregistered from every event, so no reply or custom event reaches a destroyed screen.
		ServiceManager.getInstance().removeAllListeners(this);
		XYZCustomEventManager.getInstance().removeAllListener(this);

		if (fragment_dialog != null) {
			// Only a visible dialog is dismissed and cleared; a hidden one stays referenced.
			if (fragment_dialog.isVisible()) {
				// State loss is allowed because onDestroy can run after the state has been saved.
				fragment_dialog.dismissAllowingStateLoss();
				MasalaBoxDialogBox.disablePopup();
				fragment_dialog = null;
			}
		}
		super.onDestroy();
	}

	/**
	 * The same reflective reset of the child fragment manager as in MasalaBoxDialogBox: screens
	 * with pages (DailyMenuScreen and others) are detached and added again, and a child manager
	 * kept from the last attachment has no activity.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			// The field is the support library's private field. If it cannot be found or set,
			// detaching fails loudly instead of silently.
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Empty defaults: each subclass overrides only the callbacks for events it registered.
	 */
	@Override
	public void onDataServiceCallBack(CallBackObject serviceObject) {
	}

	@Override
	public void onRPCResponse(PrestashopRequestType type, Object resposneObject) {
	}

	@Override
	public void onCustomEventDispatched(XYZCustomEventData eventData) {
	}

	/**
	 * Same rule as XYZFragmentActivity: with no dialog it returns false and resets the shared
	 * popup flag.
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
		InputMethodManager imm = (InputMethodManager) fragmentActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token comes from the decor view, so the keyboard closes whichever view of
		// this window holds focus.
		imm.hideSoftInputFromWindow(fragmentActivity.getWindow().getDecorView().getRootView()
				.getWindowToken(), 0);
	}
}
