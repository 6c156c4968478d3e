// Stand-in for Google Play services' Status: a status code, 0 for success.
package com.google.android.gms.common.api;

public final class Status implements Result {
	public static final int SUCCESS = 0;

	private final int statusCode;

	public Status(int statusCode) {
		this.statusCode = statusCode;
	}

	public boolean isSuccess() {
		// Negative codes fail here, whereas the library's isSuccess accepts any code up to 0.
		return statusCode == SUCCESS;
	}

	@Override
	public Status getStatus() {
		return this;
	}
}
