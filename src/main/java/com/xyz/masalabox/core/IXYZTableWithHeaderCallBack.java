/*
 * Callback that hands its receiver the id of the row the user picked.
 */
package com.xyz.masalabox.core;

public interface IXYZTableWithHeaderCallBack {
	void onRowSelected(String rowId);
}
