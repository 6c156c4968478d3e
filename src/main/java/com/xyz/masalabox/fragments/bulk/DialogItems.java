/*
 * Mutable holder for one quantity value, shown as a row by DialogBoxAdapter.
 */
package com.xyz.masalabox.fragments.bulk;

public class DialogItems {
	int qty;
	
	public DialogItems(int qty){
		this.qty = qty;
	}
	
	public void setQty(int qty){
		this.qty =qty;
	}
	public int getQty(){
		return this.qty;
	}
	

}
