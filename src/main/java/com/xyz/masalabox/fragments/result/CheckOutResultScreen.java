/*
 * Shows the outcome of the last checkout: a list of checked-out items with their status, a summary
 * line, and a tappable customer support number. Once the base fragment has inflated the layout in
 * getOnCreateView, handlePostOnCreateView wires the listeners, reads the support number from the
 * application and picks the summary from UserManager's last checkout result. The list adapter
 * reads that same result on its own. The support number is kept in mob_no, and the call listener
 * reads it at tap time. The okay button dispatches a back-to-main-page event through the shared
 * event manager instead of navigating itself.
 */
package com.xyz.masalabox.fragments.result;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.xyz.masalabox.R;
import com.xyz.masalabox.core.XYZCustomEventData;
import com.xyz.masalabox.core.XYZCustomEventManager;
import com.xyz.masalabox.core.XYZCustomEventType;
import com.xyz.masalabox.core.XYZFragment;
import com.xyz.masalabox.user.UserManager;

import java.util.ArrayList;

/**
 * This class handles the event once the user checkout his cart and shows
 * the result of the checkout for each item.
 */
public class CheckOutResultScreen extends XYZFragment {
	
	@Bind(R.id.check_ot_ok) Button okayBtn;
	@Bind(R.id.check_out_list) ListView listView;
	@Bind(R.id.check_out_result_text) TextView summaryText;
	@Bind(R.id.check_out_contact_no) TextView contactNo;
	/**
	 * Filled from the application in handlePostOnCreateView and read by the call listener each
	 * time the number is tapped.
	 */
	String mob_no = "";
	private CheckoutResultListAdapter adapter;
	
	// Calls the customer support number
	private View.OnClickListener contact = new View.OnClickListener() {
		public void onClick(View arg0) {
			
			try {
			    // ACTION_CALL places the call directly instead of only opening the dialer with the
			    // number.
			    Intent my_callIntent = new Intent(Intent.ACTION_CALL);

			    my_callIntent.setData(Uri.parse("tel:" + mob_no));
			    startActivity(my_callIntent);
			} catch (ActivityNotFoundException | SecurityException e) {
			    // A missing dialer or a denied phone call permission.
			    Toast.makeText(getSherlockActivity(),"Error in your phone call" + e.getMessage(), Toast.LENGTH_LONG).show();
			}

		}
	};
	
		
	private View.OnClickListener onOkayBtnClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// No payload is attached; whichever listener handles this event type does the
			// navigation.
			XYZCustomEventData callBackObject = new XYZCustomEventData(XYZCustomEventType.OTHER_BACK_TO_MAIN_PAGE,null);
			XYZCustomEventManager.getInstance().dispatchEvents(callBackObject);
		}
	};

	@Override
	public View getOnCreateView(LayoutInflater inflater, ViewGroup containerObject,Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_checkout_result, containerObject, false);
		return mRootView;
	}

	@Override
	public void handlePostOnCreateView(Bundle savedInstanceState) {
		
		contactNo.setOnClickListener(contact);
		mob_no = application.getContactNumber();
		adapter = new CheckoutResultListAdapter(getSherlockActivity());
		listView.setAdapter(adapter);
				
		ArrayList<CheckedOutObjectVO> itemList = UserManager.getInstance().getLastCheckOutResult();
		// The first FAILED item sets the failure summary and stops the loop, and each ORDER PLACED
		// item before it sets the success summary and the support line. E.g. statuses [ORDER
		// PLACED, FAILED] end with the failure summary, but the support line set by the first item
		// stays. An empty list leaves both texts as the layout defines them.
		for (CheckedOutObjectVO voObj : itemList) {
			if(voObj.status.equals("FAILED")){
				summaryText.setText(R.string.check_out_summary_fail);
				break;
			} else {
				String msg = getResources().getString(R.string.check_out_summary);
				summaryText.setText(msg);
				contactNo.setText("Customer Support: "+mob_no+"\n");
			}
		}
		
		okayBtn.setOnClickListener(onOkayBtnClicked);
		
	}

}
