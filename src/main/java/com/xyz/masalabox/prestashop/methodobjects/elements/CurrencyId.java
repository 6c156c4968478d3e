/*
 * Currency reference serialized with the numeric id as element text and an xlink:href attribute
 * built from the shared apiUrl base.
 */
package com.xyz.masalabox.prestashop.methodobjects.elements;

import com.xyz.masalabox.prestashop.utils.UtilsPrestashop;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root
public class CurrencyId {
    @Attribute(name = "href", required = false)
    @Namespace(prefix = "xlink", reference = "http://www.w3.org/1999/xlink")
    private String link;

    @Text
    private int value;

    CurrencyId(){

    }

    /**
     * For id 1, the link becomes apiUrl followed by "currencies/1", and getValue returns 1.
     */
    public CurrencyId(int value) {
        link = UtilsPrestashop.apiUrl + "currencies/" + value;
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
