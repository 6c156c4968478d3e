/*
 * Shows the products awaiting rating in a ListView fed by RatingListAdapter, which reads them from
 * OrderHistoryManager. On a touch-down outside the focused comment field, the screen resets the
 * adapter's tracked field, drops focus and hides the soft keyboard, so tapping elsewhere ends
 * editing.
 */
package com.xyz.masalabox.fragments.rating;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.xyz.masalabox.R;
import com.xyz.masalabox.core.XYZFragmentActivity;

public class ProductRatingScreen extends XYZFragmentActivity
{
	private ListView listView;
	private RatingListAdapter adapter;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	
	    setContentView(R.layout.activity_rating_screen);
        listView=(ListView)findViewById(R.id.rating_list);
        // Lets the EditText inside each row take focus instead of the list keeping it for row
        // selection.
        listView.setItemsCanFocus(true);
        adapter=new RatingListAdapter(this);
        listView.setAdapter(adapter);
        // Keeps the keyboard closed when the screen opens, even though rows contain text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	@Override
	public boolean dispatchTouchEvent( MotionEvent event )
	{
	    if( event.getAction() == MotionEvent.ACTION_DOWN )
	    {
	        View v = getCurrentFocus();
	        if ( v instanceof EditText)
            {
	            Rect outRect = new Rect();
	            v.getGlobalVisibleRect(outRect);
	            // Compares the raw touch position with the field's visible rectangle; touches
	            // inside the field leave editing alone.
	            if (!outRect.contains((int)event.getRawX(), (int)event.getRawY()))
                {   
	            	// The adapter's tracked field is reset first so its static reference does not
	            	// outlive this focus change.
	            	adapter.clearFocus();
	                v.clearFocus();
	                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	            }
            }
	    }
	    // The event is always passed on, so the tapped view still receives it.
	    return super.dispatchTouchEvent( event );
	}
	
	
	
}
