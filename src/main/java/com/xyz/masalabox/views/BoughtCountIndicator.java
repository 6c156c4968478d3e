/*
 * Shows how many items are in the bag. Once XML inflation finishes, it inflates its children into
 * itself; setBoughtCount then writes the number and a singular or plural label, or hides the whole
 * view. For example, 1 gives ITEM IN BAG, 3 gives ITEMS IN BAG, and 0 or less hides it.
 */
package com.xyz.masalabox.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xyz.masalabox.R;

public class BoughtCountIndicator extends LinearLayout{


    /*
    Attributes
     */
    private TextView boughtCount;
    private TextView message;

    public BoughtCountIndicator(Context context) {
        super(context);
    }

    public BoughtCountIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((Activity)getContext()).getLayoutInflater().inflate(R.layout.in_cart_indicator,this);
        setupViewItems();
    }

    /**
     * Initialize view attributes
     */
    private void setupViewItems(){

        boughtCount = (TextView) findViewById(R.id.bought_count_txt);
        message = (TextView) findViewById(R.id.bought_msg);

    }

    /**
     * Set Item count
     * @param count
     */
    public void setBoughtCount(int count){

        if( count > 0 ){
            setVisibility(VISIBLE);
            boughtCount.setText(""+count);

            if( count > 1){
                message.setText("ITEMS IN BAG");
            } else {
                message.setText("ITEM IN BAG");
            }
        } else {
            setVisibility(GONE);
        }

    }
}
