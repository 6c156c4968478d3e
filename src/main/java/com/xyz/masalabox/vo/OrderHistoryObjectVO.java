/*
 * Wraps an order for a history list. It keeps the fetched order object, the raw invoice date
 * string and a status label mapped from a numeric id. The order reference, order rows and payment
 * type are read from the order object each time. getInvoiceDate reformats the stored date on
 * demand.
 */
package com.xyz.masalabox.vo;

import com.xyz.masalabox.prestashop.methodobjects.elements.OrderRow;
import com.xyz.masalabox.prestashop.methodobjects.getter.OrderGetter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class OrderHistoryObjectVO {

	private OrderGetter.OrderGetterObject orderObj;
	private String invoiceDate;
	private String status;


	public OrderHistoryObjectVO(int orderId, String invoiceDate, int status, OrderGetter.OrderGetterObject orderObject) {
		this.invoiceDate = invoiceDate;
		// The id is turned into a label once, here in the constructor, so getStatus returns plain
		// text.
		this.status = getStatusFromId(status);
		this.orderObj = orderObject;
	}
	
	
	public String getOrderId(){
		return orderObj.getReference();
	}
	
	public ArrayList<OrderRow> getOders(){
		return orderObj.getOrders();
	}
	
	public String getPaymentType(){
		return orderObj.getPayment();
	}


	public String getInvoiceDate() {
		// e.g. 2014-04-01 12:03:58 becomes 01/04/14
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());

		String s;
		// An all-zero date is returned as null.
		if(invoiceDate.equals("0000-00-00 00:00:00")){
			s = null;
		}else{
			try {
				Date date = inputFormat.parse(this.invoiceDate);
				// The converted text replaces the stored field. On later calls it no longer
				// matches the input pattern, so the ParseException branch runs and the stored
				// dd/MM/yy text is returned as it is.
				this.invoiceDate = outputFormat.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			s = invoiceDate;
		}
		return s;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Ids 1 to 18 map to fixed labels; any other id gives an empty string.
	 */
	private static String getStatusFromId(int statusId) {
		String statusStr = "";
		switch (statusId) {
		case 1:
			statusStr = "Awaiting cheque payment";
			break;

		case 2:
			statusStr = "Payment accepted";
			break;

		case 3:
			statusStr = "In Preparation";
			break;

		case 4:
			statusStr = "Shipped";
			break;

		case 5:
			statusStr = "Delivered";
			break;

		case 6:
			statusStr = "Canceled";
			break;

		case 7:
			statusStr = "Refund";
			break;

		case 8:
			statusStr = "Payment error";
			break;

		case 9:
			statusStr = "On backorder";
			break;

		case 10:
			statusStr = "Awaiting bank wire payment";
			break;

		case 11:
			statusStr = "Awaiting PayPal payment";
			break;

		case 12:
			statusStr = "Processing";
			break;
			
		case 13:
			statusStr = "Out For Delivery";
			break;
			
		case 14:
			statusStr = "Ready For Pickup From Chef";
			break;
			
		case 15:
			statusStr = "Ready For Pickup By Delivery Boy";
			break;
			
		case 16:
			statusStr = "On The Way To Hub";
			break;
			
		case 17:
			statusStr = "In Hub";
			break;
			
		case 18:
			statusStr = "Shipping blocked (Shopgate)";
			break;
		}
		return statusStr;
	}
}
