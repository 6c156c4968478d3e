/*
 * Order reference serialized with the order id as element text and an xlink:href attribute that
 * points at orders under the apiUrl base.
 */
package com.xyz.masalabox.prestashop.methodobjects.elements;

import com.xyz.masalabox.prestashop.utils.UtilsPrestashop;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root
public class OrderId {

    @Attribute(name = "href", required = false)
    @Namespace(prefix = "xlink", reference = "http://www.w3.org/1999/xlink")
    private String link;

    @Text
    private int value;


    OrderId(){

    }

    /**
     * For order 42, the link becomes apiUrl followed by "orders/42".
     */
    public OrderId(int value) {
        link = UtilsPrestashop.apiUrl + "orders/" + value;
        this.value = value;
    }
}
