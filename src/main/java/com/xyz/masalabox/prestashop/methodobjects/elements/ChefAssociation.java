/*
 * Serializable associations block whose constructor fixes node_type to "address"; addresses stays
 * null unless deserialization fills it.
 */
package com.xyz.masalabox.prestashop.methodobjects.elements;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class ChefAssociation {

    @Attribute(name = "node_type", required = false)
    private String nodeType;
    @Element(name = "addresses", required = false)
    private String addresses;

    public ChefAssociation() {
        nodeType = "address";
    }
}
