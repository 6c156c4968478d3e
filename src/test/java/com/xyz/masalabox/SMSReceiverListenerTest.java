package com.xyz.masalabox;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.provider.Telephony;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SMSReceiverListenerTest {

	/** A GSM SMS-DELIVER PDU with no SMSC, from +91987654321, text in the 7-bit alphabet. */
	private static byte[] deliverPdu(String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		int[] head = { 0x00, 0x04, 0x0B, 0x91, 0x19, 0x89, 0x67, 0x45, 0x23, 0xF1, 0x00, 0x00,
				0x51, 0x21, 0x21, 0x01, 0x00, 0x00, 0x00, text.length() };
		for (int b : head) {
			pdu.write(b);
		}
		int bits = 0, acc = 0;
		for (char c : text.toCharArray()) {
			acc |= c << bits;
			bits += 7;
			for (; bits >= 8; bits -= 8, acc >>>= 8) {
				pdu.write(acc & 0xFF);
			}
		}
		if (bits > 0) {
			pdu.write(acc);
		}
		return pdu.toByteArray();
	}

	@Test
	public void handsTheMessageBodyToTheListener() {
		final String[] received = new String[1];
		SMSReceiverListener.addEventListener(message -> received[0] = message);
		Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
				.putExtra("pdus", new Object[] { deliverPdu("Your OTP is 4821") })
				.putExtra("format", "3gpp");

		new SMSReceiverListener().onReceive(RuntimeEnvironment.getApplication(), sms);

		assertEquals("Your OTP is 4821", received[0]);
	}
}
