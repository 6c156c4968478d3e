/*
 * Adapter that binds each product from OrderHistoryManager's list to a recycled row showing chef,
 * product name, rating bar and comment field. On each bind, the product id is stored in the rating
 * bar's and comment field's tags, so their listeners write changes to the manager for the product
 * currently shown. A static currentEditTxt tracks the comment field being edited, so clearFocus
 * can drop its focus when the screen or another field needs it.
 */
package com.xyz.masalabox.fragments.rating;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.xyz.masalabox.R;
import com.xyz.masalabox.orderhistory.OrderHistoryManager;

import java.util.ArrayList;

public class RatingListAdapter extends BaseAdapter 
{
	private Context mContext;
	private static class ViewHolder
	{
		public TextView							chefName,itemName;
		public RatingBar 						ratingBar;	
		public EditText							userFeedBack;
	}
	
	/**
	 * Static, so it is shared by every adapter instance; the constructor resets it to null.
	 */
	private static EditText currentEditTxt;
	private  LayoutInflater  			 	inflater;
	private RatingItemVO 				 	childElement;
	private  View 							itemView;
	private ArrayList<RatingItemVO> itemList;
	
	

	public RatingListAdapter(Context context) {
		mContext=context;
		// Keeps the manager's list itself, so the row count follows that list's size.
		itemList=OrderHistoryManager.getInstance().getProductList();
		currentEditTxt=null;
	}
	
	@Override
	public int getCount() 
	{
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Parses the order id as a long, which throws NumberFormatException for non-numeric text;
		// products from the same order get the same id.
		return Long.parseLong(itemList.get(position).getOrderId());
	}
	
	public  void clearFocus()
	{
		if(currentEditTxt!=null)
		{
			currentEditTxt.clearFocus();
			currentEditTxt=null;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		childElement=itemList.get(position);
		itemView=convertView;
	    final ViewHolder	holder;
		
		// A new row is inflated only when there is no recycled view; recycled rows reuse the views
		// cached in their holder.
		if(itemView==null)
		{
			// The inflater is looked up once, on the first inflation.
			if(inflater==null)
				inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
		   itemView=inflater.inflate(R.layout.rating_item_object, parent,false);
			
		   holder=new ViewHolder();
		   holder.chefName=(TextView)itemView.findViewById(R.id.rating_item_chef_name);
		   holder.itemName=(TextView)itemView.findViewById(R.id.rating_item_product_name);
		   holder.ratingBar=(RatingBar)itemView.findViewById(R.id.rating_item_bar);
		   holder.userFeedBack=(EditText)itemView.findViewById(R.id.rating_item_user_txt);
		   itemView.setTag(holder);
		}
		else
		{
			holder=(ViewHolder)itemView.getTag();
		}
		
		holder.chefName.setText("By "+childElement.getItem().getChefName());
		holder.itemName.setText(childElement.getItem().getProduct_name());
		// The earlier product's listener is dropped first, so setting this product's rating does
		// not store it for the product the row showed before.
		holder.ratingBar.setOnRatingBarChangeListener(null);
		holder.ratingBar.setRating(childElement.getRatingValue());
		// The comment is read from the manager by product id, not from the item object, and the
		// length check needs a non-null result.
		String storedMessage=OrderHistoryManager.getInstance().getUserFeedBack(childElement.getItem().getId_product());
		if(storedMessage.length()>0)
		{
			holder.userFeedBack.setText(storedMessage);
			// Places the cursor after the restored text.
			holder.userFeedBack.setSelection(storedMessage.length());
		}
		else
		{
			// Clears any text left from the product the recycled row showed before.
			holder.userFeedBack.setText("");
		}
		
		// The tags are rewritten on every bind so that the listeners on a recycled row act on the
		// current product.
		holder.ratingBar.setTag(childElement.getItem().getId_product());
		holder.userFeedBack.setTag(childElement.getItem().getId_product());
		
		// Replaces the single rating listener; it reads the product id from the bar's tag when the
		// rating changes.
		holder.ratingBar.setOnRatingBarChangeListener(new  RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
				String productId= (String)ratingBar.getTag();
				System.out.println("Hwre"+productId);
				int ratedValue=(int)ratingBar.getRating();
				System.out.println("Hwre"+ratedValue);
				OrderHistoryManager.getInstance().updateUserRating(productId,ratedValue);
			}
		});
		
		
		holder.userFeedBack.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocused) {
				String productId= (String)v.getTag();
				if(!hasFocused)
				{
					System.out.println("Hwre"+productId);
					String msg=((EditText)v).getText().toString().trim();
					OrderHistoryManager.getInstance().updateUserFeedBack(productId,msg);
					((EditText)v).clearFocus();
					((View)v.getParent()).setBackgroundColor(Color.rgb(255,255,255));
					// Focus loss also forgets the tracked field, after the trimmed comment is
					// saved.
					currentEditTxt=null;
				}
				else
				{
					// On focus, the cursor moves to the end of any existing text.
					if(((EditText)v).getText().length()>0)
						((EditText)v).setSelection(((EditText)v).getText().length());
					// Any previously tracked field loses focus before this one is recorded.
					if(currentEditTxt!=null)
					{
						clearFocus();
					}
					currentEditTxt=(EditText)v;
					((View)v.getParent()).setBackgroundColor(Color.rgb(255,248,220));
					System.out.println("Hwre"+productId);
				}
					
			}
		});
		
		// Unlike the listeners above, a text watcher is added rather than replaced on each bind.
		holder.userFeedBack.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count)
			{
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after)
			{
				
			}
			
			// Strips line breaks and hides the keyboard when Enter is pressed
			@Override
			public void afterTextChanged(Editable s) 
			{
				// Scans from the end so that removing a character does not shift the positions
				// still to be checked; for example, "ab\n" loses the character at index 2.
				for (int i = s.length(); i >0; i--)
				{
				    if(s.subSequence(i-1, i).toString().equals("\n")) 
				    {
				          s.replace(i-1, i, "");
				          InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				  	      imm.hideSoftInputFromWindow(holder.userFeedBack.getWindowToken(), 0);
				    }
				}
			}
		});
		
		return itemView;
	}

	
}
