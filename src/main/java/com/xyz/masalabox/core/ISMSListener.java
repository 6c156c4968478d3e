package com.xyz.masalabox.core;

/**
 * Set through SMSReceiverListener.addEventListener by the screen awaiting the OTP.
 */
public interface ISMSListener {
	/**
	 * Called with the body of each SMS the device receives.
	 */
	void onMessgeReceived(String message);
}
