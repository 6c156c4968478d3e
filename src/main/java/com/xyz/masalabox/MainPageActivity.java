/*
 * Shows a full-screen home page of six image tiles and routes each tap either to the MasalaBox
 * activity, with a "screen" extra naming the section, or to an out-of-area dialog when the current
 * shop id does not allow that section. onClick picks the outcome, loadNextScreen starts the next
 * activity and closes this one, and onOKClicked closes the dialog. loadData registers this
 * activity with ServiceManager for the other-products events and requests the data;
 * onDataServiceCallBack then hides the progress dialog and, on success, passes the JSON to
 * OtherProductManager.
 */
package com.xyz.masalabox;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;

import com.xyz.masalabox.core.AnalyticsManager;
import com.xyz.masalabox.core.XYZFragmentActivity;
import com.xyz.masalabox.dataservices.CallBackObject;
import com.xyz.masalabox.dataservices.DataServiceEvent;
import com.xyz.masalabox.dataservices.IMasalaBoxDataServices;
import com.xyz.masalabox.dataservices.ServiceManager;
import com.xyz.masalabox.fragments.otherproducts.OtherProductManager;
import com.xyz.masalabox.utils.DialogMessageID;
import com.xyz.masalabox.views.MasalaBoxDialogBox;

import org.json.JSONObject;

public class MainPageActivity extends XYZFragmentActivity implements
		OnClickListener, IMasalaBoxDataServices {

	ImageView daily_menu;
	ImageView party_orders;
	ImageView subscription;
	ImageView tiffin;
	ImageView other_products;

	ImageView nakedlyYours;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AnalyticsManager.getInstance().setContext(getApplicationContext());
		super.onCreate(savedInstanceState);
		// Flag and mask are both FLAG_FULLSCREEN, so only that flag changes; the action bar is
		// hidden just below as well.
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The layout must be set before the findViewById calls below, or they return null and
		// setOnClickListener throws.
		setContentView(R.layout.activity_main_page);

		application = new MasalaBoxApplication();
		if (this.getSupportActionBar() != null) {
			this.getSupportActionBar().hide();
		}

		daily_menu = (ImageView) this.findViewById(R.id.daily_menu_img);

		party_orders = (ImageView) this.findViewById(R.id.party_order);

		subscription = (ImageView) this.findViewById(R.id.subscription_img);

		tiffin = (ImageView) this.findViewById(R.id.tiffin);

		other_products = (ImageView) this.findViewById(R.id.other_pro_img);

		nakedlyYours = (ImageView) this.findViewById(R.id.nakedly_yours);

		daily_menu.setOnClickListener(this);

		party_orders.setOnClickListener(this);

		subscription.setOnClickListener(this);

		tiffin.setOnClickListener(this);

		other_products.setOnClickListener(this);

		nakedlyYours.setOnClickListener(this);

	}

	private void loadData() {
		// The dialog cannot be cancelled and keeps the screen on, so the user waits until
		// onDataServiceCallBack dismisses it on either the loaded or the failed event.
		progressIndicator = new ProgressDialog(this);
		progressIndicator.setMessage("Please wait...");
		progressIndicator.show();
		progressIndicator.setCancelable(false);
		progressIndicator.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Both listeners are added before getOtherProducts is called, so a result delivered for
		// this request has a listener in place.
		ServiceManager.getInstance().addEventListener(
				DataServiceEvent.OTHER_PRODUCTS_MENU_LOADED, this);
		ServiceManager.getInstance().addEventListener(
				DataServiceEvent.OTHER_PRODUCTS_MENU_FAILED, this);
		ServiceManager.getInstance().getOtherProducts();
	}

	@Override
	public void onClick(View v) {

		// Stays null when a dialog is shown or the view id is not matched, so the check at the end
		// starts no activity.
		Intent nextScreenIntent = null;

		switch (v.getId()) {

		case R.id.daily_menu_img:

			// Only shop id 1 opens the daily menu; any other id, such as 2, gets the dialog.
			if (MasalaBoxApplication.getShopId() == 1) {
				nextScreenIntent = new Intent(this, MasalaBox.class);
				nextScreenIntent.putExtra("screen", "daily_menu");
			} else {

				// The guard stops repeated taps from stacking a second dialog over one already
				// showing.
				if (!isFragmentDialogActive()) {
					// Create dailog box and show mesage that the service only
					// availble in kochi.
					fragment_dialog = MasalaBoxDialogBox
							.newInstance("Out of Delivery Area",
									"The service is only available in kochi.",
									1, DialogMessageID.SHOP_OUT_OF_AREA, false);
					if (fragment_dialog != null) {
						fragment_dialog.show(getSupportFragmentManager(),
								"NoticeDialogFragmentActivity");
					}
				}

			}
			break;
		case R.id.party_order:

			// This check is the reverse of the others: every shop id except 7 opens party orders.
			if (MasalaBoxApplication.getShopId() == 7) {

				if (!isFragmentDialogActive()) {
					// Create dailog box and show mesage that the service only
					// availble in kochi and bangalore.
					fragment_dialog = MasalaBoxDialogBox
							.newInstance(
									"Out of Delivery Area",
									"The service is only available in kochi and Bangalore.",
									1, DialogMessageID.SHOP_OUT_OF_AREA, false);
					if (fragment_dialog != null) {
						fragment_dialog.show(getSupportFragmentManager(),
								"NoticeDialogFragmentActivity");
					}
				}
			} else {
				nextScreenIntent = new Intent(this, MasalaBox.class);
				nextScreenIntent.putExtra("screen", "party_order");
			}
			break;
		case R.id.subscription_img:

			// Subscription uses the same rule as the daily menu: only shop id 1 gets through.
			if (MasalaBoxApplication.getShopId() == 1) {
				nextScreenIntent = new Intent(this, MasalaBox.class);
				nextScreenIntent.putExtra("screen", "subscription");
			} else {
				if (!isFragmentDialogActive()) {
					// Create dailog box and show mesage that the service only
					// availble in kochi.
					fragment_dialog = MasalaBoxDialogBox
							.newInstance("Out of Delivery Area",
									"The service is only available in kochi.",
									1, DialogMessageID.SHOP_OUT_OF_AREA, false);
					if (fragment_dialog != null) {
						fragment_dialog.show(getSupportFragmentManager(),
								"NoticeDialogFragmentActivity");
					}
				}
			}
			break;
		case R.id.tiffin:

			// Tiffin opens for shop id 2 or 3; for example, id 1 falls through to the dialog.
			if (MasalaBoxApplication.getShopId() == 3
					|| MasalaBoxApplication.getShopId() == 2) {
				nextScreenIntent = new Intent(this, MasalaBox.class);
				nextScreenIntent.putExtra("screen", "tiffin");
			} else {
				if (!isFragmentDialogActive()) {
					// Create dailog box and show mesage that the service only
					// availble in bangalore.
					fragment_dialog = MasalaBoxDialogBox.newInstance(
							"Out of Delivery Area",
							"The service is only available in Bangalore.",
							1, DialogMessageID.SHOP_OUT_OF_AREA, false);
					if (fragment_dialog != null) {
						fragment_dialog.show(getSupportFragmentManager(),
								"NoticeDialogFragmentActivity");
					}
				}
			}
			break;
		// Other products and the nakedly_yours tile open without any shop check.
		case R.id.other_pro_img:
			nextScreenIntent = new Intent(this, MasalaBox.class);
			nextScreenIntent.putExtra("screen", "other_products");
			break;

		case R.id.nakedly_yours:
			nextScreenIntent = new Intent(this, MasalaBox.class);
			nextScreenIntent.putExtra("screen", "nakedly_yours");
			break;
		default:
			break;

		}

		if (nextScreenIntent != null) {
			loadNextScreen(nextScreenIntent);
		}

	}

	private void loadNextScreen(Intent intent) {
		startActivity(intent);
		// Finishing here takes the home page off the back stack, so pressing Back on the next
		// screen does not return to it.
		this.finish();
	}

	@Override
	public void onOKClicked(String messageID, String params) {
		// A switch on a String compares with equals, so messageID must not be null or the switch
		// throws a NullPointerException.
		switch (messageID) {
		case DialogMessageID.SHOP_OUT_OF_AREA:
			if (fragment_dialog != null) {
				// Dismissing the dialog stored in fragment_dialog closes whichever out-of-area
				// dialog onClick last created.
				fragment_dialog.dismiss();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDataServiceCallBack(CallBackObject event) {
		if (event != null) {
			JSONObject jsonObj = (JSONObject) event.getData();
			switch (event.getEventType()) {
			case OTHER_PRODUCTS_MENU_LOADED:
				if (progressIndicator != null) {
					progressIndicator.dismiss();
				}
				// Removing the loaded listener after success stops later loaded events from
				// reaching this activity.
				ServiceManager.getInstance().removeEventListener(
						DataServiceEvent.OTHER_PRODUCTS_MENU_LOADED, this);
				// The menu JSON goes to the OtherProductManager singleton; this activity keeps no
				// copy of it.
				OtherProductManager.getInstance()
						.setOtherProductMenu(jsonObj);
				break;
			case OTHER_PRODUCTS_MENU_FAILED:
				if (progressIndicator != null) {
					progressIndicator.dismiss();

				}
				break;
			default:
				break;
			}
		}
	}

}
