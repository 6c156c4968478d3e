package com.xyz.masalabox.prestashop.core;

/**
 * A failed PrestaShop request, handed to IPrestashopListener.onRPCResponse. The codes are those
 * of PrestashopErrorCode.
 */
public class PrestashopError {

	private int errorCode;
	private String errorMessage;

	/**
	 * No message; getErrorMessage then returns null and callers go by the code.
	 */
	public PrestashopError(int errorCode) {
		this(errorCode, null);
	}

	public PrestashopError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
