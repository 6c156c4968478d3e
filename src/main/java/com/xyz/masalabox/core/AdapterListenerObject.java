/*
 * Wraps one integer code that tells an IXYZAdapterListener which row message arrived.
 */
package com.xyz.masalabox.core;

public class AdapterListenerObject {

	public int adapterMessageType;

	public AdapterListenerObject(int adapterMessageType) {
		this.adapterMessageType = adapterMessageType;
	}
}
