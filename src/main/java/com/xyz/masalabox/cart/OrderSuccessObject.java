/*
 * Carries the result of a placed order: the checkout data, the cart getter and the order id, each
 * set and read through plain accessors with no checks or defaults.
 */
package com.xyz.masalabox.cart;

import com.xyz.masalabox.prestashop.methodobjects.getter.CartGetter;
import com.xyz.masalabox.prestashop.vo.CheckOutVO;

public class OrderSuccessObject {
	private CheckOutVO checkOutVo;
	private CartGetter cartGetter;
	/**
	 * Stays null until setOrderId is called.
	 */
	private String orderId;
	
	public CheckOutVO getCheckOutVo() {
		return checkOutVo;
	}
	public void setCheckOutVo(CheckOutVO checkOutVo) {
		this.checkOutVo = checkOutVo;
	}
	public CartGetter getCartGetter() {
		return cartGetter;
	}
	public void setCartGetter(CartGetter cartGetter) {
		this.cartGetter = cartGetter;
	}
	public void setOrderId(String orderId){
		this.orderId=orderId;
	}
	public String getOrderId(){
		return orderId;
	}

}
