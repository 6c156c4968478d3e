/*
 * A single rating row, inflated from rating_item_object, that shows a product's chef, name, rating
 * bar and comment field. Rating changes go to OrderHistoryManager by product id and are then
 * reported to the parent screen with the row's index. The comment is saved when its field loses
 * focus, and the field's container is tinted while it is being edited.
 */
package com.xyz.masalabox.fragments.rating;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.xyz.masalabox.R;
import com.xyz.masalabox.orderhistory.OrderHistoryManager;

public class RatingItemView extends LinearLayout {

	private RatingItemVO ratingVO;
	private TextView chefName;
	private TextView productName;
	private RatingBar ratingBar;
	private EditText userFeedBack;
	private IProductRating parentScreen;
	private int id;

	public RatingItemView(Context context) {
		super(context);
	}

	public RatingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Must be called once after construction; until then the child views and fields are null and
	 * the getters that read them would fail.
	 */
	public void initialize(int id,RatingItemVO ratingVo,IProductRating parentScreen)
	{
		this.id=id;
		ratingVO=ratingVo;
		this.parentScreen=parentScreen;
		// Inflates the layout directly into this LinearLayout, so the layout's views become this
		// row's children.
		inflate(getContext(), R.layout.rating_item_object, this);
		setupViewItems();
	}
	
	private void setupViewItems() {
		chefName = (TextView) findViewById(R.id.rating_item_chef_name);
		productName = (TextView) findViewById(R.id.rating_item_product_name);
		ratingBar = (RatingBar) findViewById(R.id.rating_item_bar);
		userFeedBack = (EditText) findViewById(R.id.rating_item_user_txt);
		chefName.setText("By " + ratingVO.getItem().getChefName());
		productName.setText(ratingVO.getItem().getProduct_name());
		// The initial values are applied before the listeners are attached, so restoring them
		// neither stores a rating nor scrolls the screen.
		ratingBar.setRating(ratingVO.getRatingValue());
		userFeedBack.setText(ratingVO.getUserFeedBack());
		userFeedBack.setHint("Leave Comment...");
	
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// Fractional ratings are cut down to whole stars; for example, 3.5 becomes 3.
				int ratedValue = (int) ratingBar.getRating();
				OrderHistoryManager.getInstance().updateUserRating(
						ratingVO.getItem().getId_product(), ratedValue);
				// Sends the index given in initialize so the screen can scroll to this row.
				parentScreen.onRatingUpdated(id,ratedValue);

			}
		});

		userFeedBack.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocused) {
				// The comment reaches the manager only on focus loss, trimmed, so text typed while
				// the field still has focus is not yet stored.
				if (!hasFocused) {
					String msg = ((EditText) v).getText().toString().trim();
					OrderHistoryManager.getInstance().updateUserFeedBack(ratingVO.getItem().getId_product(),msg);
					((EditText) v).clearFocus();
					((View) v.getParent()).setBackgroundColor(Color.rgb(255,255,255));
				} else {
					((View) v.getParent()).setBackgroundColor(Color.rgb(255,248,220));
				}

			}
		});

	}

	public String getUserFeedBack()
	{
		// Returns the live field text, which can differ from the stored comment while the field is
		// still being edited.
		return userFeedBack.getText().toString();
	}
	
	public int getIndex()
	{
		return id;
	}
	
	public RatingItemVO getRatingItem()
	{
		return ratingVO;
	}
	
	
	public int getRatingValue()
	{
		// Reads the bar itself, truncated to whole stars, rather than the value stored in the
		// manager.
		return (int)ratingBar.getRating();
	}
	
	
	
	
}
