/*
 * Group entry serialized as a group element with an id child; the constructor sets only the id, so
 * the href attribute stays null.
 */
package com.xyz.masalabox.prestashop.methodobjects.elements;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "group")
public class Group {
    @Attribute(name = "href", required = false)
    private String link;
    @Element(name = "id", required = false)
    private int id;

    public Group(@Element(name = "id") int id) {
        this.id = id;
    }

}
