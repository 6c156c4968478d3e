/*
 * Checks that a POST PrestashopStringRequest sends Basic credentials from its static userName and
 * password, and sends the XML as a UTF-8 body typed text/xml.
 */
package com.xyz.masalabox.prestashop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.android.volley.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrestashopStringRequestTest {

	@Test
	public void sendsBasicAuthAndTheXmlBody() throws Exception {
		// Static fields, so they are set before the request is built.
		PrestashopStringRequest.userName = "API_KEY";
		PrestashopStringRequest.password = "";
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><prestashop><cart/></prestashop>";
		PrestashopStringRequest request = new PrestashopStringRequest(Request.Method.POST,
				"http://www.shop.example/api/carts", xml, null, null);

		// base64("API_KEY:")
		assertEquals("Basic QVBJX0tFWTo=", request.getHeaders().get("Authorization"));
		assertArrayEquals(xml.getBytes("UTF-8"), request.getBody());
		// startsWith allows a charset to follow the type.
		assertTrue(request.getBodyContentType().startsWith("text/xml"));
	}
}
