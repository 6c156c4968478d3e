/*
 * Wraps a caller-built OrderSetterObject as the order element of a prestashop XML root that
 * declares the xlink namespace prefix.
 */
package com.xyz.masalabox.prestashop.methodobjects.setters;

import com.xyz.masalabox.prestashop.methodobjects.elements.OrderSetterObject;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "prestashop")
@Namespace(reference = "http://www.w3.org/1999/xlink", prefix = "xlink")
public class OrderSetter {

    @Element(name = "order")
    private OrderSetterObject order;

    /**
     * With this kept private, the public constructor is the only way other classes can create an
     * envelope.
     */
    private OrderSetter(){

    }

    public OrderSetter(OrderSetterObject orderObj){

        this.order = orderObj;
    }


}
