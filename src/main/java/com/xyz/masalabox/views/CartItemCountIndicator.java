/*
 * Quantity control for a cart line. Once inflated from XML, it pulls the cart_item_counter layout
 * into itself and keeps the decrement image, the increment image and the quantity field.
 * setInitialQuantity writes a count into both the stored value and the field, and getItemCount
 * reads the stored value back.
 */
package com.xyz.masalabox.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xyz.masalabox.R;

/**
 * CartItemCountIndicator.java
 * <p/>
 * <p>Defines a class for displaying cart item count layout.</p>
 *
 */
public class CartItemCountIndicator extends LinearLayout {

    /*================================================
     * Attributes
     * ================================================
     */
    public ImageView decImage;
    /**
     * Both images are public and this class attaches no listeners to them, so tap handling is up
     * to the code that holds this view.
     */
    public ImageView addImage;
    /**
     * Changes only through setInitialQuantity; it is 0 before the first call, and text typed into
     * quantityTxt does not update it.
     */
    private int itemCount;
    private EditText quantityTxt;
    /*================================================
    * Constructor & Initialization Methods
    * ================================================
    */

    /**
     * Constructor Method
     *
     * @param context
     */
    public CartItemCountIndicator(Context context) {
        super(context);
    }

    /**
     * Constructor Method
     *
     * @param context
     * @param attrs
     */
    public CartItemCountIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /*================================================
    * UI Creation and Update Methods
    * ================================================
    */

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((Activity)getContext()).getLayoutInflater().inflate(R.layout.cart_item_counter, this);
        setupViewItems();
    }


    /**
     * Initialize view attributes
     */
    private void setupViewItems(){

        decImage = (ImageView) findViewById(R.id.dec_item_count);
        addImage = (ImageView) findViewById(R.id.inc_item_count);
        quantityTxt = (EditText) findViewById(R.id.cart_item_count);



    }

    public int getItemCount(){
        return itemCount;
    }
    public void setInitialQuantity(int quantity){
        itemCount = quantity;
        // quantityTxt exists only after onFinishInflate, so this must not be called on an instance
        // built in code.
        quantityTxt.setText(""+quantity);
    }


}
