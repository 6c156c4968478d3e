/*
 * Wraps a single customer_message id; the annotated constructor pairs its argument with the id
 * element.
 */
package com.xyz.masalabox.prestashop.methodobjects.elements;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "customer_message")
public class CustomerMessageRow {

    @Element(name = "id", required = false)
    private int id;

    private CustomerMessageRow() {
    }

    public CustomerMessageRow(@Element(name = "id") int id) {
        this.id = id;
    }
}
