package com.xyz.masalabox.prestashop;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Owns the one Volley queue that carries the PrestaShop requests.
 */
public class RPCController {

	/**
	 * One tag on every request, so cancelAll reaches all of them.
	 */
	private static final Object TAG = "RPCController";
	private static RPCController _instance;
	private RequestQueue requestQueue;

	private RPCController() {
	}

	public static RPCController getInstance() {
		if (_instance == null) {
			_instance = new RPCController();
		}
		return _instance;
	}

	/**
	 * Called again on every shop change; the queue is made once and kept.
	 */
	public void initalize(Context context) {
		if (requestQueue == null) {
			// The application context, so the queue holds no activity past its life.
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
	}

	public void addRequest(Request<?> request) {
		request.setTag(TAG);
		// initalize must have run first; before that requestQueue is null.
		requestQueue.add(request);
	}

	/**
	 * Cancels every request added here that has not yet been delivered.
	 */
	public void cancelPendingRequest() {
		if (requestQueue != null) {
			requestQueue.cancelAll(TAG);
		}
	}
}
