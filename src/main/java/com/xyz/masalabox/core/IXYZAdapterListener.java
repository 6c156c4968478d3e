package com.xyz.masalabox.core;

/**
 * Lets an adapter tell its host fragment what happened in a row.
 */
public interface IXYZAdapterListener {
	/**
	 * params.adapterMessageType tells the host which row action happened.
	 */
	void onMessageFromAdapter(AdapterListenerObject params);
}
