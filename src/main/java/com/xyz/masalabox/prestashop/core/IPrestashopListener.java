/*
 * Callback that receives a request's outcome type with its response object.
 */
package com.xyz.masalabox.prestashop.core;

public interface IPrestashopListener {
	public void onRPCResponse(PrestashopRequestType requestType, Object responseVo);
}
