/*
 * Passes the text of an incoming SMS to the single static listener, joining the message's parts in
 * order into one body. Nothing is read until a listener has been registered, and other broadcast
 * actions are ignored.
 */
package com.xyz.masalabox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.xyz.masalabox.core.ISMSListener;

/**
 * Receives SMS_RECEIVED and hands the message body to the listener that waits for the OTP.
 */
public class SMSReceiverListener extends BroadcastReceiver {

	/**
	 * Static, so it outlives each receiver instance the system creates. A new registration
	 * replaces the previous listener rather than adding to it.
	 */
	private static ISMSListener listener;

	public static void addEventListener(ISMSListener smsListener) {
		listener = smsListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (listener == null
				|| !Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
			return;
		}
		// A long SMS arrives as several parts. A null or empty array means there is nothing to
		// deliver, so the listener is not called.
		SmsMessage[] parts = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		if (parts == null || parts.length == 0) {
			return;
		}
		StringBuilder body = new StringBuilder();
		for (SmsMessage part : parts) {
			body.append(part.getMessageBody());
		}
		listener.onMessgeReceived(body.toString());
	}
}
