/*
 * Guest reference whose href is taken exactly as the caller passes it instead of being built from
 * apiUrl. Its numeric text is declared optional.
 */
package com.xyz.masalabox.prestashop.methodobjects.elements;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root
public class GuestID {
    @Attribute(name = "href", required = false)
    @Namespace(prefix = "xlink", reference = "http://www.w3.org/1999/xlink")
    private String link;

    @Text(required = false)
    private int value;


    GuestID() {

    }

    public GuestID(String link, int value) {
        this.link = link;
        this.value = value;
    }


}
