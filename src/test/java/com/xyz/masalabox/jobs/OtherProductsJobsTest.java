package com.xyz.masalabox.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import android.widget.TextView;

import com.xyz.masalabox.R;
import com.xyz.masalabox.fragments.otherproducts.OtherProductsScreen;
import com.xyz.masalabox.fragments.otherproducts.cart.OtherCartCheckOutScreen;
import com.xyz.masalabox.fragments.otherproducts.cart.OtherCartManager;
import com.xyz.masalabox.fragments.otherproducts.cart.OtherCartScreen;
import com.xyz.masalabox.fragments.otherproducts.cart.OtherCartSummeryScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.Device;

/** Job 20: other products in the native screens, from the shop-7 notice to the paid order. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Steps.StreetGeocoder.class)
public class OtherProductsJobsTest {

	@Test
	public void anOtherProductsOrderRunsFromTheShop7NoticeToItsCheckOutScreen() throws Exception {
		Device device = new Device();
		Steps.otherProductsFromShop7(device);
		assertTrue(Steps.screen(device) instanceof OtherProductsScreen);
		Steps.tapFirst(device, R.id.add_btn);
		Steps.tapFirst(device, R.id.item_image);
		Steps.tap(device, R.id.desc_add_btn);
		device.current().onBackPressed();
		device.settle();
		openCart(device);
		Steps.tapFirst(device, R.id.inc_item_count);
		Steps.tapFirst(device, R.id.dec_item_count);
		assertEquals(2, OtherCartManager.getInstance().getTotalItemIncart());

		// Two pickles at 180 pass the coupon's minimum of 200 on the stand-in's cart.
		Steps.type(device, R.id.cupon_text, "SPICE10");
		Steps.tap(device, R.id.cupon_ok);
		assertEquals("Your Coupon has applied succesfully.", Steps.dialogMessage());
		Steps.ok(device);
		assertEquals("Discount : 36.0", text(device, R.id.cart_total_vouchers));

		Steps.tap(device, R.id.check_out);
		Steps.signUp(device);
		Steps.addAddress(device);
		Steps.tap(device, R.id.proceed_address_btn);
		Steps.tap(device, R.id.chkTerms);
		Steps.tap(device, R.id.proceed_shipment);
		assertTrue(Steps.screen(device) instanceof OtherCartSummeryScreen);
		Steps.tap(device, R.id.summary_payonline);
		Steps.payOnline(device, (WebView) Steps.find(device.current(), R.id.payment_webview));
		assertTrue(Steps.screen(device) instanceof OtherCartCheckOutScreen);
	}

	@Test
	public void theCouponAsksForACodeAndShowsTheStandInsRefusalAndClearEmptiesTheCart() throws Exception {
		Device device = new Device();
		Steps.otherProductsFromShop7(device);
		Steps.tapFirst(device, R.id.add_btn);
		openCart(device);

		Steps.tap(device, R.id.cupon_ok);
		assertEquals("Please Enter a Valid Coupon.", Steps.dialogMessage());
		Steps.ok(device);
		assertNull(Steps.dialogMessage());
		Steps.type(device, R.id.cupon_text, "NOSUCHCODE");
		Steps.tap(device, R.id.cupon_ok);
		assertEquals("The coupon code is not valid", Steps.dialogMessage());
		Steps.ok(device);
		assertNull(Steps.dialogMessage());

		Steps.tap(device, R.id.clear_list);
		assertEquals("Are you sure you want to clear cart?", Steps.dialogMessage());
		Steps.yes(device);
		assertTrue(Steps.screen(device) instanceof OtherProductsScreen);
		assertEquals(0, OtherCartManager.getInstance().getTotalItemIncart());
	}

	/** Taps the cart in the products screen's action bar. */
	private static void openCart(Device device) {
		((android.view.View) Steps.find(device.current(), R.id.actionbar_cart_textview).getParent()).performClick();
		device.settle();
		assertTrue(Steps.screen(device) instanceof OtherCartScreen);
	}

	private static String text(Device device, int id) {
		return ((TextView) Steps.find(device.current(), id)).getText().toString();
	}
}
