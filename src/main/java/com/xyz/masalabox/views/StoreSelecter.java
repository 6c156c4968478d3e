/*
 * Inflates store_selector_layout into this layout and shows a store name in its scrollable
 * MasalaBoxTextView; setStoreName needs onFinishInflate to have run first.
 */
package com.xyz.masalabox.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.xyz.masalabox.R;

public class StoreSelecter extends LinearLayout {

	MasalaBoxTextView textView;
	
	public StoreSelecter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		}

	public StoreSelecter(Context context, AttributeSet attrs) {
		super(context, attrs);
		}

	public StoreSelecter(Context context) {
		super(context);
		}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		((Activity)getContext()).getLayoutInflater().inflate(R.layout.store_selector_layout, this);
		textView = (MasalaBoxTextView) findViewById(R.id.store_name);
		textView.setScrollable(true);
	}
	
	public void setStoreName(String storeName){
		textView.setText(storeName);
	}
}
