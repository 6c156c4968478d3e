/*
 * Shows one address page inside the address pager. The "pageId" argument picks an alias by index
 * from UserManager's list, and on each start the matching AddressRow is formatted into multi-line
 * text. getOnCreateView reuses an earlier root view, detached from its old parent, only when that
 * view exists, still has a parent, and reload is off; otherwise it inflates a new one. Pages built
 * by AddressPageAdapter always pass shouldReload as true, so those inflate fresh.
 */
package com.xyz.masalabox.fragments.address;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.xyz.masalabox.R;
import com.xyz.masalabox.core.XYZFragment;
import com.xyz.masalabox.prestashop.methodobjects.elements.AddressRow;
import com.xyz.masalabox.user.UserManager;

import java.util.ArrayList;

public class AddressTabScreen extends XYZFragment {

    private int pageId;
    private boolean shouldReloadView=false;

    @Bind(R.id.delivery_address_text)
    TextView tv_address;

    @Override
    public View getOnCreateView(LayoutInflater inflater, ViewGroup containerObject, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Without arguments the fields keep their current values; a missing key falls back to
            // page 0 and no reload.
            pageId=getArguments().getInt("pageId", 0);
            shouldReloadView=getArguments().getBoolean("shouldReload",false);
        }

        if (mRootView != null && !shouldReloadView && mRootView.getParent()!=null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }else
        {
            mRootView = inflater.inflate(R.layout.fragment_address_tab, containerObject, false);
        }

        return mRootView;
    }

    @Override
    public void handlePostOnCreateView(Bundle savedInstanceState) {
        // The flag is cleared after the view is built. getOnCreateView reads it again from the
        // arguments whenever they are present.
        shouldReloadView=false;
    }
    @Override
    public void onStart() {
        super.onStart();
        UserManager userManager= UserManager.getInstance();
        ArrayList<String> addressAliasList=userManager.getAddressAliasList();
        // Read on every start so the text follows the current alias list and address data. A page
        // kept from a longer list, such as another area's addresses, has no alias left to show.
        if (pageId < addressAliasList.size()) {
            AddressRow addressRow=userManager.getAddressForAlias(addressAliasList.get(pageId));
            tv_address.setText(getAdderss(addressRow));
        }
    }

    private String getAdderss(AddressRow addressRow) {
        // Stays empty when no AddressRow is found for the alias, so the page then shows blank
        // text.
        String captionBox = "";
        if(addressRow!=null)
        {
            StringBuilder sb=new StringBuilder();

            String name=addressRow.getFirstName();
            // A first name holding the literal text "null" is replaced with UserManager's
            // getFBFirstName value; the last name is handled the same way below.
            if(name.equals("null"))
            {
                name= UserManager.getInstance().getFBFirstName();
            }
            sb.append(name);
            sb.append(" ");
            String lastName=addressRow.getLastName();
            if(lastName.equals("null"))
            {
                lastName=UserManager.getInstance().getFBLastName();
            }

            sb.append(lastName);
            sb.append("\n");
            sb.append(addressRow.getAddress1());

            // A null second line is treated as empty. Only lines longer than one character are
            // added, so "" and "A" are left out and "B2" is shown.
            String addressLine2=addressRow.getAddress2()==null?"":addressRow.getAddress2();
            if (addressLine2.length() > 1) {
                sb.append("\n");
                sb.append(addressLine2);
            }

            // The phone number is preferred, and the mobile number is used only when the phone is
            // null. The final text is the name line, the address line or lines, and then "Contact
            // Number: " followed by that number.
            String mobileNum=addressRow.getPhone()==null?addressRow.getMobileNumber():addressRow.getPhone();
            sb.append("\nContact Number: ");
            sb.append(mobileNum);
            captionBox=sb.toString();
        }
        return captionBox;
    }

}
