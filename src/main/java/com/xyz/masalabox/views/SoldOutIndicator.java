/*
 * Builds its own content: once inflated from XML it centers a single bold white label reading SOLD
 * OUT. The label is added only in onFinishInflate, so an instance made in code with the
 * one-argument constructor stays empty.
 */
package com.xyz.masalabox.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * "SOLD OUT" badge laid over an item's image; the adapters only show or hide it.
 */
public class SoldOutIndicator extends LinearLayout {

    public SoldOutIndicator(Context context) {
        super(context);
    }

    public SoldOutIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setGravity(Gravity.CENTER);
        TextView label = new TextView(getContext());
        label.setText("SOLD OUT");
        label.setTypeface(Typeface.DEFAULT_BOLD);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(0xCCC62828);
        // Padding in density-independent units, 8dp at the sides and 4dp above and below; at
        // density 2 that is 16px and 8px.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        label.setPadding(padding, padding / 2, padding, padding / 2);
        addView(label);
    }
}
