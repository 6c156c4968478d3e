/*
 * Payload for opening a customer thread tied to an order and a customer. The constructor parses
 * the order id and fixes the shop and language to 1. It also sets status to "open", id_contact to
 * 0 and token to a single space. The date and product are left unset.
 */
package com.xyz.masalabox.prestashop.methodobjects.elements;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class CustomerThreadSetterObject {

    @Element(name = "date_add", required = false)
    private String dateAdd;
    @Element(name = "id_product", required = false)
    private int id_product;
    @Element(name = "id_order", required = false)
    private OrderId orderId;
    @Element(name = "id_customer", required = false)
    private CustomerId customerId;
    @Element(name = "id_shop", required = false)
    private ShopId shopId;
    @Element(name = "email", required = false)
    private String email;
    @Element(name = "status", required = false)
    private String status;

    /**
     * id_contact, id_lang and token are declared required, so the constructor assigns all three.
     */
    @Element(name = "id_contact", required = true)
    private int id_contact;
    @Element(name = "id_lang", required = true)
    private LanguageId languageId;
    @Element(name = "token", required = true)
    private String token;

    public CustomerThreadSetterObject(String orderId,
                                      String email,
                                      int customerId) {
        // Integer.parseInt throws NumberFormatException for text such as "12a"; "42" becomes
        // OrderId(42).
        this.orderId = new OrderId(Integer.parseInt(orderId));
        this.customerId = new CustomerId(customerId);
        this.shopId = new ShopId(1);
        this.email = email;
        this.status = "open";
        this.id_contact = 0;
        this.languageId = new LanguageId(1);
        // Because token is required, it holds a one-space string rather than null.
        this.token = " ";

    }
}
