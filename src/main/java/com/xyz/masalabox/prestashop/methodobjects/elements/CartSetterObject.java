/*
 * Holds the cart fields that are serialized to XML for a cart request. Callers use the public
 * constructor, which sets the addresses, associations, customer, carrier and shop. It also fixes
 * currency and language to id 1 and derives delivery_option from the delivery address and the
 * carrier. Every other annotated field keeps its Java default of 0 or null and is declared
 * optional.
 */
package com.xyz.masalabox.prestashop.methodobjects.elements;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class CartSetterObject {

    @Element(name = "allow_seperated_package", required = false)
    private int allowSeperatePackage;
    @Element(name = "date_add", required = false)
    private String dateAdd;
    @Element(name = "date_upd", required = false)
    private String dateUpd;
    @Element(name = "gift", required = false)
    private int gift;
    @Element(name = "gift_message", required = false)
    private String giftMessage;
    @Element(name = "id_guest", required = false)
    private GuestID guestId;
    @Element(name = "mobile_theme", required = false)
    private int mobileTheme;
    @Element(name = "recyclable", required = false)
    private int recyclable;
    @Element(name = "secure_key", required = false)
    private String secureKey;
    @Element(name = "id_shop_group", required = false)
    private int shopGroupId;
    @Element(name = "id_address_delivery", required = false)
    private AddressDelivery delivery;
    @Element(name = "id_address_invoice", required = false)
    private AddressInvoice invoice;
    @Element(name = "associations", required = false)
    private AssociationsCart association;
    @Element(name = "id_customer", required = false)
    private CustomerId customerId;
    @Element(name = "id_currency", required = false)
    private CurrencyId currencyId;
    @Element(name = "id_lang", required = false)
    private LanguageId languageId;
    @Element(name = "id_carrier", required = false)
    private int carrierId;
    @Element(name = "id_shop", required = false)
    private int shopId;
    @Element(name = "delivery_option", required = false)
    private String deliveryOption;

    private CartSetterObject() {

    }

    public CartSetterObject(@Element(name = "id_address_delivery") AddressDelivery delivery,
                            @Element(name = "id_address_invoice") AddressInvoice invoice,
                            @Element(name = "associations") AssociationsCart association,
                            @Element(name = "id_customer") CustomerId customerId,
                            @Element(name = "id_carrier") int carriedId,
                            @Element(name = "id_shop") int shopId) {
        this.delivery = delivery;
        this.invoice = invoice;
        this.association = association;
        this.customerId = customerId;
        // Currency and language are always id 1 here, whatever customer or shop is passed in.
        currencyId = new CurrencyId(1);
        languageId = new LanguageId(1);
        // carriedId feeds both id_carrier and the delivery_option text built on the next line.
        carrierId = carriedId;
        this.shopId = shopId;
        // With delivery address 5 and carrier 12, the text "12," has length 3, which gives
        // a:1:{i:5;s:3:"12,";}. The s: count must equal the character length of the embedded
        // carrier-plus-comma string. A null delivery makes getValue throw NullPointerException.
        deliveryOption = "a:1:{i:" + this.delivery.getValue() + ";s:" + (carriedId + ",").length() + ":\"" + carriedId + ",\";}";
    }
}
