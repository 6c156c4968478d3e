// Stand-in for Google Play services' GoogleApiClient: a handle for the local stand-in APIs. It is
// always connected, so the connection-failed listener is never called.
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

public abstract class GoogleApiClient {

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		public Builder(Context context) {
		}

		public Builder enableAutoManage(FragmentActivity activity, int clientId, OnConnectionFailedListener listener) {
			return this;
		}

		public Builder addApi(Api<?> api) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient() {
			};
		}
	}
}
