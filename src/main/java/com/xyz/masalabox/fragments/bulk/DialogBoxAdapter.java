/*
 * Adapts a list of DialogItems to a list view, where each row inflates list_alert_dialog and shows
 * that item's quantity as text.
 */
package com.xyz.masalabox.fragments.bulk;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xyz.masalabox.R;

import java.util.ArrayList;
import java.util.List;

public class DialogBoxAdapter extends BaseAdapter {
 LayoutInflater inflater;
 List<DialogItems> qty = new ArrayList<DialogItems>();
 Context context;
 Activity activity;
 
 public DialogBoxAdapter(Context context, List<DialogItems> qty, Activity activity){
	 this.context = context;
	 // The caller's list is stored by reference, so the empty list created at declaration is
	 // discarded.
	 this.qty = qty;
	 this.activity = activity;
 
 }

 @Override
 public int getCount() {
  return qty.size();
 }

 @Override
 public Object getItem(int position) {
  return this.qty.get(position);
 }

 @Override
 public long getItemId(int position) {
  // The row position doubles as the id.
  return position;
 }

 @Override
 public View getView(int position, View convertview, ViewGroup parent) {

	 if (this.inflater == null) {
		 // The inflater is fetched once and then reused on later calls.
		 this.inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		 }

		 // A fresh row is inflated on every call, so the convertview passed in is replaced rather
		 // than reused.
		 convertview = inflater.inflate(R.layout.list_alert_dialog, parent, false);

		 final ViewHolder holder = new ViewHolder();

		 holder.qty_txt = (TextView) convertview.findViewById(R.id.qty_txt);
  

		 holder.qty_txt.setText(Integer.toString(qty.get(position).getQty()));


  return convertview;

 }

 /**
  * Holds the quantity text view of a row.
  */
 public static class ViewHolder {

            public TextView qty_txt;
 }

}
