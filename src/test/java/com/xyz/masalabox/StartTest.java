package com.xyz.masalabox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startLoadsConfigAndMenuThenShowsTheMainPage() {
		Device device = new Device();
		Activity main = device.launch();
		assertTrue(device.seen().get(0) instanceof LoadingScreen);
		assertTrue(main instanceof MainPageActivity);
		// Without location hardware the app takes shop 2, which the stand-in's config knows.
		assertEquals(2, MasalaBoxApplication.getShopId());
		assertEquals("Indiranagar", ((MasalaBoxApplication) main.getApplication()).getCurrentShop().getLocationName());
		for (int id : new int[] { R.id.daily_menu_img, R.id.party_order, R.id.subscription_img, R.id.tiffin,
				R.id.other_pro_img, R.id.nakedly_yours }) {
			assertTrue(main.findViewById(id).isShown());
		}
	}
}
