// Stand-in for Google Play services' PendingResult: holds a result already worked out locally and
// hands it to a callback on the caller's looper, or to a blocking await on a worker thread.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public class PendingResult<R extends Result> {
	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public void setResultCallback(final ResultCallback<R> callback) {
		Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
		new Handler(looper).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(result);
			}
		});
	}

	public R await(long time, TimeUnit unit) {
		return result;
	}
}
