package com.xyz.masalabox.prestashop.vo;

/**
 * Payment type codes as passed in CheckOutVO.
 */
public class PaymentTypeVO {

    // Cash on Delivery payment type
    public static final int COD = 1001;

    //Payment upfront, pay_now
    public static final int PAY_NOW = 1002;
}
