/*
 * Country reference serialized as an element whose text is the numeric id and whose xlink:href
 * attribute points at the countries resource.
 */
package com.xyz.masalabox.prestashop.methodobjects.elements;

import com.xyz.masalabox.prestashop.utils.UtilsPrestashop;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root
public class CountryId {
    @Attribute(name = "href", required = false)
    @Namespace(prefix = "xlink", reference = "http://www.w3.org/1999/xlink")
    private String link;

    @Text
    private int value;

    CountryId(){

    }

    /**
     * For id 4, the link becomes apiUrl followed by "countries/4".
     */
    public CountryId(int value) {
        link = UtilsPrestashop.apiUrl + "countries/" + value;
        this.value = value;
    }
}
