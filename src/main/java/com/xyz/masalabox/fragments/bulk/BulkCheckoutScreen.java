/*
 * Shows a bulk-order checkout summary: a text view carries a summary string and the application's
 * support contact number, and a list shows the entries returned by the shared BulkCartManager. The
 * OK button only dispatches a BULK_CHECK_OUT_OK event through the custom event manager.
 * handlePostOnCreateView looks its views up in mRootView, so getOnCreateView must have set it
 * first.
 */
package com.xyz.masalabox.fragments.bulk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.xyz.masalabox.R;
import com.xyz.masalabox.core.XYZCustomEventData;
import com.xyz.masalabox.core.XYZCustomEventManager;
import com.xyz.masalabox.core.XYZCustomEventType;
import com.xyz.masalabox.core.XYZFragment;
import com.xyz.masalabox.fragments.bulk.cart.BulkCartManager;
import com.xyz.masalabox.fragments.bulk.cart.BulkCartSummeryAdapter;

public class BulkCheckoutScreen extends XYZFragment{

	Button bulk_ok;
	BulkCartSummeryAdapter adapter;
	ListView listView;
	public BulkCheckoutScreen() {
	}

	@Override
	public View getOnCreateView(LayoutInflater inflater, ViewGroup containerObject, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_bulk_checkout, containerObject, false);
		return mRootView;
	}

	TextView  textView ;
	@Override
	public void handlePostOnCreateView(Bundle savedInstanceState) {
		bulk_ok=(Button)mRootView.findViewById(R.id.bulk_check_ot_ok);
		textView = (TextView) mRootView.findViewById(R.id.bulk_check_out_result_text);
		listView =(ListView)mRootView.findViewById(R.id.bulk_check_out_list);
		String msg = getResources().getString(R.string.check_out_summary);
		// The message comes out as the summary, a newline, then the support label and number, then
		// a trailing newline.
		textView.setText(msg+"\n "+"Customer Support : "+application.getContactNumber()+"\n");
		adapter = new BulkCartSummeryAdapter(getSherlockActivity(), BulkCartManager.getInstance().getBulkCartList(), getActivity());
		listView.setAdapter(adapter);
		bulk_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The payload is null, so listeners learn only the event type.
				XYZCustomEventData callBackObject = new XYZCustomEventData(XYZCustomEventType.BULK_CHECK_OUT_OK,null);
				XYZCustomEventManager.getInstance().dispatchEvents(callBackObject );
			}
		});
	}
}
