/*
 * Bundles checkout inputs: customer, invoice and delivery address ids, cart associations, total
 * cost, carrier, delivery date, free-shipping flag, payment type and shop id. Every value is set
 * in the one constructor and afterwards only read through getters.
 */
package com.xyz.masalabox.prestashop.vo;

import com.xyz.masalabox.prestashop.methodobjects.elements.AssociationsCart;

public class CheckOutVO {

	private int customerId;
	private int invoiceId;
	private int deliveryAddressId;
	/**
	 * Holds the carrierId constructor argument; the field and its getter call it carrier type.
	 */
	private int carrierType;
	private String deliveryDate;
	private int shopId;


	public int getPaymentType() {
		return paymentType;
	}

	public boolean isFreeShipping() {
		return isFreeShipping;
	}
	
	public int getDeliveryAddressId() {
		return deliveryAddressId;
	}


	private boolean isFreeShipping;
	private int paymentType;

	public float getTotalCost() {
		return totalCost;
	}

	private float totalCost;


	public int getCarrierType() {
		return carrierType;
	}

	public String getDeliveryDate() {
		return deliveryDate;
	}

	public int getCustomerId() {
		return customerId;
	}

	public int getInvoiceId() {
		return invoiceId;
	}

	public AssociationsCart getAssociationCart() {
		return associationCart;
	}


	public int getShopId() {
		return shopId;
	}


	private AssociationsCart associationCart;

	public CheckOutVO(int customerId, int invoiceAddressId, int deliveryAddressId,
					  AssociationsCart cartAssociation, float cost, int carrierId, String deliveryDate,
					  boolean isFreeShipping, int paymentType, int shopId){

		this.carrierType = carrierId;
		this.totalCost = cost;
		this.deliveryDate = deliveryDate;
		this.customerId = customerId;
		// The invoiceAddressId argument is stored as invoiceId and read back through getInvoiceId.
		this.invoiceId = invoiceAddressId;
		this.associationCart = cartAssociation;
		this.deliveryAddressId = deliveryAddressId;
		this.isFreeShipping = isFreeShipping;
		this.paymentType = paymentType;
		// A shopId of -1 is replaced by 1: passing -1 makes getShopId return 1, while 3 stays 3.
		this.shopId = shopId == -1 ? 1 : shopId;
	}
}
