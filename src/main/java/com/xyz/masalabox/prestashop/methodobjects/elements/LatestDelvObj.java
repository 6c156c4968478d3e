/*
 * Reads delivery_number from an order element, and because that element is required, parsing fails
 * when it is absent.
 */
package com.xyz.masalabox.prestashop.methodobjects.elements;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "order")
public class LatestDelvObj {
    @Element(name = "delivery_number")
    int deliveryNumber;

    public int getDeliveryNumber() {
        return deliveryNumber;
    }
}
