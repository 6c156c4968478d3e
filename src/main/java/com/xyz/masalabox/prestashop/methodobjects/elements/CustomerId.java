/*
 * Customer reference serialized with the numeric id as element text and an xlink:href attribute
 * that points at the customers resource.
 */
package com.xyz.masalabox.prestashop.methodobjects.elements;

import com.xyz.masalabox.prestashop.utils.UtilsPrestashop;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root
public class CustomerId {

    @Attribute(name = "href", required = false)
    @Namespace(prefix = "xlink", reference = "http://www.w3.org/1999/xlink")
    private String link;

    @Text
    private int value;

    CustomerId(){

    }

    /**
     * For id 12, the link becomes apiUrl followed by "customers/12".
     */
    public CustomerId(int value) {
        link = UtilsPrestashop.apiUrl + "customers/" + value;
        this.value = value;
    }
}
