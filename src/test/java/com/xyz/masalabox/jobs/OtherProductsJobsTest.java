package com.xyz.masalabox.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import android.widget.TextView;

import com.xyz.masalabox.R;
import com.xyz.masalabox.dataservices.ServiceManager;
import com.xyz.masalabox.fragments.otherproducts.OtherProductsScreen;
import com.xyz.masalabox.fragments.otherproducts.cart.OtherCartCheckOutScreen;
import com.xyz.masalabox.fragments.otherproducts.cart.OtherCartManager;
import com.xyz.masalabox.fragments.otherproducts.cart.OtherCartScreen;
import com.xyz.masalabox.fragments.otherproducts.cart.OtherCartSummeryScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Device;

/** Other products in the native screens, from the shop-7 notice to the paid order. */
@RunWith(RobolectricTestRunner.class)
public class OtherProductsJobsTest {

	@Test
	public void twoOtherProductsOrdersRunFromTheShop7NoticeToTheirCheckOutScreens() throws Exception {
		// A plain Device: listeners from earlier tests are not cleared here.
		Device device = new Device();
		OrderSteps.otherProductsFromShop7(device);
		assertTrue(OrderSteps.screen(device) instanceof OtherProductsScreen);
		OrderSteps.tapFirst(device, R.id.add_btn);
		openCart(device);
		OrderSteps.tapFirst(device, R.id.inc_item_count);
		// Back is pressed on the activity directly, then the phone settles.
		device.current().onBackPressed();
		device.settle();
		// After the cart's +, ADD saves the cart's 3 pickles on the stand-in, not its own count of 2.
		OrderSteps.tapFirst(device, R.id.item_image);
		OrderSteps.tap(device, R.id.desc_add_btn);
		device.current().onBackPressed();
		device.settle();
		openCart(device);
		assertEquals(3, OtherCartManager.getInstance().getTotalItemIncart());

		// The first try's call fails on the way: the user is told so.
		OrderSteps.type(device, R.id.cupon_text, "SPICE10");
		// Clicked without a settle, so the error below arrives while the coupon call is still
		// open.
		OrderSteps.find(device.current(), R.id.cupon_ok).performClick();
		ServiceManager.getInstance().onMethodCallError("otherCouponValidate");
		device.settle();
		assertEquals("Something went wrong, please try again.", OrderSteps.dialogMessage());
		OrderSteps.ok(device);

		// The coupon takes 10% of the stand-in's cart, here 3 x 180.
		OrderSteps.type(device, R.id.cupon_text, "SPICE10");
		OrderSteps.tap(device, R.id.cupon_ok);
		assertEquals("Your Coupon has applied succesfully.", OrderSteps.dialogMessage());
		OrderSteps.ok(device);
		// 10% of 3 x 180 = 540 is 54.0.
		assertEquals("Discount : 54.0", text(device, R.id.cart_total_vouchers));
		// The success took the screen off the coupon's failure too.
		ServiceManager.getInstance().onMethodCallError("otherCouponValidate");
		device.settle();
		assertNull(OrderSteps.dialogMessage());

		OrderSteps.tap(device, R.id.check_out);
		OrderSteps.signUp(device);
		OrderSteps.addAddress(device);
		payOnline(device);
		// OK leaves a screen with no spinner over it.
		OrderSteps.tap(device, R.id.check_ot_ok);
		assertNull(OrderSteps.dialog());

		// A second order in the same session starts from an empty cart and goes through.
		OrderSteps.otherProductsByNewPick(device);
		// The action bar's count reads "0" before anything is added.
		assertEquals("0", text(device, R.id.actionbar_cart_textview));
		OrderSteps.tapFirst(device, R.id.add_btn);
		openCart(device);
		assertEquals(1, OtherCartManager.getInstance().getTotalItemIncart());
		// The first order's coupon is gone with it.
		assertEquals(android.view.View.GONE, OrderSteps.find(device.current(), R.id.cart_total_vouchers).getVisibility());
		OrderSteps.tap(device, R.id.check_out);
		payOnline(device);
	}

	@Test
	public void theCouponAsksForACodeAndShowsTheStandInsRefusalAndClearEmptiesTheCart() throws Exception {
		Device device = new Device();
		OrderSteps.otherProductsFromShop7(device);
		OrderSteps.tapFirst(device, R.id.add_btn);
		openCart(device);

		// An empty code field is refused.
		OrderSteps.tap(device, R.id.cupon_ok);
		assertEquals("Please Enter a Valid Coupon.", OrderSteps.dialogMessage());
		OrderSteps.ok(device);
		assertNull(OrderSteps.dialogMessage());
		OrderSteps.type(device, R.id.cupon_text, "NOSUCHCODE");
		OrderSteps.tap(device, R.id.cupon_ok);
		assertEquals("The coupon code is not valid", OrderSteps.dialogMessage());
		OrderSteps.ok(device);
		assertNull(OrderSteps.dialogMessage());

		// Its last item taken out, the cart's totals go to zero.
		OrderSteps.tapFirst(device, R.id.dec_item_count);
		assertEquals("Total : 0.0", text(device, R.id.cart_amount_summary));
		assertEquals("Shipping : 0.0", text(device, R.id.cart_shipment_summary));
		assertEquals("Total Cost : 0.0", text(device, R.id.cart_total_cost_summary));

		OrderSteps.tap(device, R.id.clear_list);
		assertEquals("Are you sure you want to clear cart?", OrderSteps.dialogMessage());
		OrderSteps.yes(device);
		assertTrue(OrderSteps.screen(device) instanceof OtherProductsScreen);
		assertEquals(0, OtherCartManager.getInstance().getTotalItemIncart());
	}

	/** From the saved address to the paid order's check-out screen. */
	private static void payOnline(Device device) throws Exception {
		OrderSteps.tap(device, R.id.proceed_address_btn);
		OrderSteps.tap(device, R.id.chkTerms);
		OrderSteps.tap(device, R.id.proceed_shipment);
		assertTrue(OrderSteps.screen(device) instanceof OtherCartSummeryScreen);
		OrderSteps.tap(device, R.id.summary_payonline);
		OrderSteps.payOnline(device, (WebView) OrderSteps.find(device.current(), R.id.payment_webview));
		assertTrue(OrderSteps.screen(device) instanceof OtherCartCheckOutScreen);
	}

	/** Taps the cart in the products screen's action bar. */
	private static void openCart(Device device) {
		((android.view.View) OrderSteps.find(device.current(), R.id.actionbar_cart_textview).getParent()).performClick();
		// The click went to the count text's parent, the cart control; settling opens the cart.
		device.settle();
		assertTrue(OrderSteps.screen(device) instanceof OtherCartScreen);
	}

	private static String text(Device device, int id) {
		return ((TextView) OrderSteps.find(device.current(), id)).getText().toString();
	}
}
