/*
 * Checks that cancelPendingRequest on the RPCController singleton still cancels a request added
 * before a second initalize call.
 */
package com.xyz.masalabox.prestashop;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.android.volley.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RPCControllerTest {

	@Test
	public void cancelReachesRequestsQueuedBeforeAShopChange() {
		Context context = RuntimeEnvironment.getApplication();
		RPCController controller = RPCController.getInstance();
		controller.initalize(context);
		PrestashopStringRequest request = new PrestashopStringRequest(Request.Method.GET,
				"http://localhost:1/api/carts", response -> { }, error -> { });
		controller.addRequest(request);
		// Initialising again after queuing is the case under test; the earlier request must still
		// be reached by the cancel.
		controller.initalize(context);

		controller.cancelPendingRequest();

		assertTrue(request.isCanceled());
	}
}
