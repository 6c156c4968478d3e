package com.xyz.masalabox;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a
 * partial wake lock for this service while the service does its work. When the
 * service is finished, it calls {@code completeWakefulIntent()} to release the
 * wake lock.
 */
public class GcmIntentService extends IntentService {

	/**
	 * The same ID is passed to every notify() call, so each new push replaces the previous
	 * notification instead of stacking.
	 */
	public static final int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;

	static final String TAG = "MasalaBox";

	public GcmIntentService(String name) {
		super(name);
	}

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		// An empty bundle skips all handling but still falls through to release the wake lock
		// below.
		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/**
			 * Filter messages based on message type. Since it is likely that
			 * GCM will be extended in the future with new message types, just
			 * ignore any message types you're not interested in, or that you
			 * don't recognize.
			 **/
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {

			}
			else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				// If it's a regular GCM message, do some work.
				try {
					// A title message takes priority over a price; when both keys are present only
					// the title is shown and any "message" text is what gets stored.
					if (extras.containsKey("title_message")) {
						if (extras.containsKey("message")) {
							// getString returns null for a key mapped to a non-string value, so
							// toString() throws and the catch below drops the whole message.
							saveMessageToBeDisplayed(extras.getString("message").toString());
						}
						sendNotification(extras.getString("title_message").toString());
					} else if (extras.containsKey("price")) {
						saveMessageToBeDisplayed(extras.getString("price").toString());
						sendNotification(extras.getString("price").toString());
					}

				}
				catch (NullPointerException ne) {
					// missing payload string: no notification
				}

			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	// to store the content of the message
	private void saveMessageToBeDisplayed(String notification_msg) {
		SharedPreferences prefs = getApplicationContext()
				.getSharedPreferences("mb_notification",
						Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("notification_msg", notification_msg);
		// Stored in seconds, not milliseconds, so readers of "time" must compare against a seconds
		// value.
		editor.putLong("time", System.currentTimeMillis() / 1000L);
		// commit() writes synchronously, so the value is on disk before the notification that
		// points to it is posted.
		editor.commit();
	}

	// Put the message into a notification and post it.
	private void sendNotification(String msg) {
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Request code 0 and flags 0 mean a later call reuses any existing matching PendingIntent
		// rather than replacing it.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, LoadingScreen.class), 0);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this)
				.setSmallIcon(R.drawable.action_daily_menu)
				.setContentTitle("MasalaBox ")
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
				.setContentText(msg);

		Uri soundUri = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		mBuilder.setSound(soundUri);
		// Sound is set separately above, so DEFAULT_SOUND is left out of these defaults to avoid
		// overriding it.
		mBuilder.setDefaults(Notification.DEFAULT_LIGHTS
				| Notification.DEFAULT_VIBRATE);
		mBuilder.setContentIntent(contentIntent);
		// Tapping the notification removes it as well as opening the splash screen.
		mBuilder.setAutoCancel(true);
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}
}
