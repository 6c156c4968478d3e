/*
 * Pairs the checkout details with a CartGetter so both can be handed on together; both are set
 * once in the constructor and then only read.
 */
package com.xyz.masalabox.prestashop.vo;

import com.xyz.masalabox.prestashop.methodobjects.getter.CartGetter;

public class CartCallBackVO {

    private CheckOutVO checkOutVo;

	public CheckOutVO getCheckOutVo() {
		return checkOutVo;
	}

	public CartGetter getCartGetter() {
		return cartGetter;
	}

	private CartGetter cartGetter;

	public CartCallBackVO(CheckOutVO checkOutVo, CartGetter cartGetter){

		this.cartGetter = cartGetter;
		this.checkOutVo = checkOutVo;
	}
}
