/*
 * Checked exception that carries only a message string.
 */
package com.xyz.masalabox.prestashop.core;

public class PrestashopAPIException extends Exception {

	private static final long serialVersionUID = 3674725261695188932L;

	public PrestashopAPIException(String msg) {
		super(msg);
	}

}
