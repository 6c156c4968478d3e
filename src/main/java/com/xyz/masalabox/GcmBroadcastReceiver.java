package com.xyz.masalabox;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives the GCM push and hands it to GcmIntentService while holding a wake lock, which the
 * service releases through completeWakefulIntent.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// By name: GcmIntentService builds only with the Play services classes.
		ComponentName service = new ComponentName(context.getPackageName(),
				"com.xyz.masalabox.GcmIntentService");
		// startWakefulService takes a wake lock before starting the service. setComponent returns
		// the same intent, so the push extras reach the service.
		startWakefulService(context, intent.setComponent(service));
		// Marks the push as handled in the broadcast's result code.
		setResultCode(Activity.RESULT_OK);
	}
}
