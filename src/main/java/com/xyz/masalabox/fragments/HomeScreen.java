/*
 * Inflates the home layout into mRootView and returns it; its post-create hook does nothing, so
 * the screen binds no views and holds no state of its own.
 */
package com.xyz.masalabox.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xyz.masalabox.R;
import com.xyz.masalabox.core.XYZFragment;

public class HomeScreen extends XYZFragment {

	@Override
	public View getOnCreateView(LayoutInflater inflater,
			ViewGroup containerObject, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_home_screen,
				containerObject, false);
		return mRootView;
	}

	@Override
	public void handlePostOnCreateView(Bundle savedInstanceState) {

	}

}
