// Stand-in for Google Cloud Messaging: registration makes an id locally and nothing is sent. A push
// reaches the app as the broadcast its GCM receiver takes (action com.google.android.c2dm.intent.RECEIVE),
// the payload in the extras and the kind in the "message_type" extra.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private static GoogleCloudMessaging instance;

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging(context.getApplicationContext());
		}
		return instance;
	}

	/** The same sender ids and app always get the same id. */
	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IOException("INVALID_SENDER");
		}
		StringBuilder key = new StringBuilder(context.getPackageName());
		for (String senderId : senderIds) {
			if (senderId == null || senderId.isEmpty()) {
				throw new IOException("INVALID_SENDER");
			}
			key.append('|').append(senderId);
		}
		return UUID.nameUUIDFromBytes(key.toString().getBytes(StandardCharsets.UTF_8)).toString();
	}

	public String getMessageType(Intent intent) {
		// Any action is read here, whereas the library returns null unless the action is
		// com.google.android.c2dm.intent.RECEIVE.
		String messageType = intent.getStringExtra("message_type");
		return messageType != null ? messageType : MESSAGE_TYPE_MESSAGE;
	}
}
