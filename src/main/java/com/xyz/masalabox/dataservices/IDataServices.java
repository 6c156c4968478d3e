package com.xyz.masalabox.dataservices;

import org.json.JSONObject;

/**
 * Callbacks from DataConnection; onSuccess and onMethodCallError may arrive on different threads.
 */
public interface IDataServices {
	/**
	 * 
	 * @param _response : JSON formatted response, or null if the response
	 * could not be parsed.
	 */
	void onSuccess(String _serviceCalled, JSONObject _response);
	
	//connection success handler
	void onConnectionSuccess();
	//connection error handler
	void onConnectionError();
	//service call error handler
	void onMethodCallError(String _serviceName);

}
