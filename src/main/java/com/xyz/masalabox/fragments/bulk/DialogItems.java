package com.xyz.masalabox.fragments.bulk;

/**
 * Wraps one selectable quantity value.
 */
public class DialogItems {
	int qty;
	
	public DialogItems(int qty){
		this.qty = qty;
	}
	
	public void setQQty(int qty){
		this.qty =qty;
	}
	public int getQQyy(){
		return this.qty;
	}
	

}
