/*
 * Maps one cart_row XML element to and from Java objects using Simple XML. A row holds the
 * delivery address, product, product attribute and quantity. Reading goes through the annotated
 * four-argument constructor, and the three-int constructor builds rows from raw ids.
 */
package com.xyz.masalabox.prestashop.methodobjects.elements;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "cart_row")
public class CartRow {
    @Element(name = "id_address_delivery", required = false)
    private AddressDelivery addressDelivery;

    @Element(name = "id_product_attribute", required = false)
    private ProductrAttribute productAttribute;

    @Element(name = "id_product", required = false)
    private ProductrId productId;

    @Element(name = "quantity", required = false)
    private int quantity;

    public CartRow(@Element(name = "id_product") ProductrId proId,
                   @Element(name = "id_product_attribute")ProductrAttribute proAttribute,
                   @Element(name = "id_address_delivery") AddressDelivery deliveryAddress,
                   @Element(name = "quantity") int quantity) {
        addressDelivery = deliveryAddress;
        productAttribute = proAttribute;
        productId = proId;
        this.quantity = quantity;
    }

    /**
     * Every row built here gets attribute 0, and the attribute and product references carry the
     * literal href "link". For example, (7, 3, 2) gives product 7, address 3 and quantity 2.
     */
    public CartRow(int id_product, int id_address_delivery, int quantity) {
        addressDelivery = new AddressDelivery(id_address_delivery);
        productAttribute = new ProductrAttribute("link", 0);
        productId = new ProductrId("link", id_product);
        this.quantity = quantity;
    }


    /**
     * Throws NullPointerException when productId is null, and getProductAttributeValue behaves the
     * same way for productAttribute.
     */
    public int getProductId() {
        return productId.getValue();
    }

    public int getProductAttributeValue() {
        return productAttribute.getValue();
    }

    public int getQuantity() {
        return quantity;
    }

}
