/*
 * Screen where the user chooses one of their saved addresses from a pager, types a special
 * instruction, and proceeds, or taps a link to add a new address. handlePostOnCreateView wires the
 * proceed button and turns the add text into a coloured, clickable link. onStart builds a fresh
 * adapter every time, so the pages follow the current alias list, and it clears the instruction
 * only on the first start after the view is created. Both actions end by dispatching an event
 * through XYZCustomEventManager rather than moving to another screen directly.
 */
package com.xyz.masalabox.fragments.address;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.xyz.masalabox.R;
import com.xyz.masalabox.core.XYZCustomEventData;
import com.xyz.masalabox.core.XYZCustomEventManager;
import com.xyz.masalabox.core.XYZCustomEventType;
import com.xyz.masalabox.core.XYZFragment;
import com.xyz.masalabox.user.UserManager;
import com.xyz.masalabox.views.WrapContentHeightViewPager;
import com.xyz.masalabox.vo.ShopSpinnerVO;

import java.util.ArrayList;

public class AddressSelectionScreen extends XYZFragment {


    @Bind(R.id.proceed_address_btn)
    Button proceedBtn;

    @Bind(R.id.viewPagerAddress)
    WrapContentHeightViewPager mViewPager;

    @Bind(R.id.add_new_addr)
    TextView mAddAddressText;

    /**
     * Replaced on each onStart, so it always reflects the alias list as it was at the latest
     * start.
     */
    private AddressPageAdapter adapter;

    @Bind(R.id.special_instruction_text)
    EditText specialInstructionTxt;

    /**
     * Set true when the view is created and cleared by the first initialize, so text typed before
     * leaving the screen is kept when the screen starts again.
     */
    private boolean shouldReset;
    private String specialInstruction;

    ClickableSpan onAddClicked=new ClickableSpan() {
        @Override
        public void onClick(View view) {
            // The current location is wrapped in a ShopSpinnerVO and stored on the application
            // before ADD_NEW_ADDRESS is dispatched.
            ShopSpinnerVO shopVO=new ShopSpinnerVO();
            shopVO.currentShop=application.getCurrentLocation();
            application.setShopSpinnerVo(shopVO);
            XYZCustomEventData eventData=new XYZCustomEventData(XYZCustomEventType.ADD_NEW_ADDRESS,null);
            XYZCustomEventManager.getInstance().dispatchEvents(eventData);
        }
    };

    private View.OnClickListener onProceedClicked=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            specialInstruction=specialInstructionTxt.getText().toString();
            UserManager userManager= UserManager.getInstance();
            ArrayList<String> addressAliasList=userManager.getAddressAliasList();
            // With no address there is nothing to proceed with; the add link is the way on.
            if (addressAliasList.isEmpty()) {
                return;
            }
            // The pager's current index maps straight to an alias because the adapter builds its
            // pages in alias-list order; the page at index 1 selects alias 1.
            userManager.changeSelectedAddress(addressAliasList.get(mViewPager.getCurrentItem()));
            userManager.setUserMessage(specialInstruction);
            XYZCustomEventData eventData=new XYZCustomEventData(XYZCustomEventType.PROCEED_FROM_ADDRESS_SCREEN,null);
            XYZCustomEventManager.getInstance().dispatchEvents(eventData);
        }
    };

    @Override
    public View getOnCreateView(LayoutInflater inflater, ViewGroup containerObject, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_address_selection_screen, containerObject,false);
        return mRootView;
    }

    @Override
    public void handlePostOnCreateView(Bundle savedInstanceState) {

        proceedBtn.setOnClickListener(onProceedClicked);
        shouldReset=true;

        // The span covers the whole string from 0 to its length, so every character of the text
        // acts as the link and is drawn in the yellow colour.
        String addText=getResources().getString(R.string.add_new_address);
        SpannableString ss=new SpannableString(addText);
        ss.setSpan(onAddClicked, 0, addText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.YellowMasalaBox)), 0, addText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAddAddressText.setText(ss);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        mAddAddressText.setMovementMethod(LinkMovementMethod.getInstance());
    }


    @Override
    public void onStart() {
        super.onStart();
        adapter=new AddressPageAdapter(getChildFragmentManager(),mViewPager);
        mViewPager.setAdapter(adapter);
        int toalAddress=UserManager.getInstance().getAddressAliasList().size();
        // The offscreen limit equals the address count, so all pages stay alive. With 3 addresses
        // the limit is 3 and the current item is index 2, the last address.
        mViewPager.setOffscreenPageLimit(toalAddress);
        mViewPager.setCurrentItem(toalAddress-1);

        initialize();
    }

    private void initialize() {
        // The check runs once per view creation because shouldReset is cleared here and set again
        // only in handlePostOnCreateView.
        if(shouldReset)
        {
            shouldReset=false;
            specialInstructionTxt.setText("");
        }
    }


}
