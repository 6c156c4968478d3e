package com.xyz.masalabox.dataservices;

/**
 * This is an interface which can be implemented in places where we need the call
 * back function's response
 * 
 */
public interface IMasalaBoxDataServices {
	/**
	 * Called with the result of a service request through ServiceManager listeners.
	 */
	void onDataServiceCallBack(CallBackObject serviceObject);
}
