/*
 * Shows the checkout result: a summary string, a list filled by OtherCheckOutResultAdapter and the
 * customer support number from application. Tapping the number starts a phone call to it, and the
 * okay button dispatches BACK_TO_MAIN_PAGE through XYZCustomEventManager. The @Bind fields must be
 * filled before handlePostOnCreateView runs, since it uses each of them at once.
 */
package com.xyz.masalabox.fragments.otherproducts.cart;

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

/**
 *
 * Cart screen result
 */
public class OtherCartCheckOutScreen extends XYZFragment {
    /**
     * Holds the support number read in handlePostOnCreateView, and the call listener reads it only
     * when tapped, so a click dials the value set last.
     */
    String mob_no = "";

    @Bind(R.id.check_ot_ok)
    Button okayBtn;
    @Bind(R.id.check_out_result_text)
    TextView summaryText;
    @Bind(R.id.check_out_list)
    ListView listView;
    @Bind(R.id.check_out_contact_no)
    TextView contactNo;
    private OtherCheckOutResultAdapter adapter;

    @Override
    public View getOnCreateView(LayoutInflater inflater, ViewGroup containerObject, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_checkout_result, containerObject, false);
        return mRootView;

    }

    @Override
    public void handlePostOnCreateView(Bundle savedInstanceState) {
        contactNo.setOnClickListener(contact);
        mob_no = application.getContactNumber();
        // The adapter gets only the activity as its context, as nothing else is passed in here.
        adapter = new OtherCheckOutResultAdapter(getSherlockActivity());
        listView.setAdapter(adapter);

        String msg = getResources().getString(R.string.check_out_summary);
        summaryText.setText(msg);
        // The trailing newline adds a line break after the number in the text view.
        contactNo.setText("Customer Support: " + mob_no + "\n");
        okayBtn.setOnClickListener(onOkayBtnClicked);
    }


    private View.OnClickListener onOkayBtnClicked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            XYZCustomEventData callBackObject = new XYZCustomEventData(
                    XYZCustomEventType.BACK_TO_MAIN_PAGE, null);

            XYZCustomEventManager.getInstance().dispatchEvents(callBackObject);
        }
    };
    private View.OnClickListener contact = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                // ACTION_CALL dials straight away rather than opening the dialer, which needs the
                // phone call permission. A denied permission ends in a SecurityException, which is
                // caught here with a missing activity.
                Intent my_callIntent = new Intent(Intent.ACTION_CALL);
                // The number is put into a tel: URI, which is the form ACTION_CALL takes.
                my_callIntent.setData(Uri.parse("tel:" + mob_no));
                startActivity(my_callIntent);
            } catch (ActivityNotFoundException | SecurityException e) {
                // The exception message is appended straight after the text, with no space between
                // them.
                Toast.makeText(getSherlockActivity(),
                        "Error in your phone call" + e.getMessage(),
                        Toast.LENGTH_LONG).show();
            }
        }
    };


}
