package com.xyz.masalabox.prestashop;

import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A PrestaShop web-service request: HTTP Basic auth from userName and password, and for POST
 * and PUT the XML document as the body. The URL's '|' and spaces are sent percent-encoded.
 */
public class PrestashopStringRequest extends StringRequest {

	/**
	 * Shared by every request and read when headers are built, so they must be set before requests
	 * are queued.
	 */
	public static String userName;
	public static String password;

	private String xmlBody;

	public PrestashopStringRequest(int method, String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		this(method, url, null, listener, errorListener);
	}

	public PrestashopStringRequest(int method, String url, String xmlBody,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// A '|' (as in filter[id]=[15|16]) or a space is not valid in a URI; servers refuse it.
		super(method, url.replace("|", "%7C").replace(" ", "%20"), listener, errorListener);
		// Null for requests without a document; body and content type then fall back to
		// StringRequest's.
		this.xmlBody = xmlBody;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// A new map, so the one super returns is left unchanged.
		Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
		// A null password is sent as empty; for example, userName "KEY" gives "KEY:" before
		// encoding.
		String credentials = userName + ":" + (password == null ? "" : password);
		// NO_WRAP keeps the Base64 on one line, since a line break would cut the header value.
		headers.put("Authorization", "Basic "
				+ Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));
		return headers;
	}

	@Override
	public String getBodyContentType() {
		return xmlBody == null ? super.getBodyContentType() : "text/xml; charset=utf-8";
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		if (xmlBody == null) {
			return super.getBody();
		}
		try {
			// UTF-8 to match the charset in getBodyContentType.
			return xmlBody.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			return xmlBody.getBytes();
		}
	}
}
