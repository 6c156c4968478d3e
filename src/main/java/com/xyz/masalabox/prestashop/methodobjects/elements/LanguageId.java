/*
 * Language reference with optional numeric text and an xlink:href link to languages under the
 * apiUrl base.
 */
package com.xyz.masalabox.prestashop.methodobjects.elements;

import com.xyz.masalabox.prestashop.utils.UtilsPrestashop;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root
public class LanguageId {
    @Attribute(name = "href", required = false)
    @Namespace(prefix = "xlink", reference = "http://www.w3.org/1999/xlink")
    private String link;

    @Text(empty = "empty", required = false)
    private int value;

    LanguageId(){

    }

    /**
     * For id 1, the link becomes apiUrl followed by "languages/1".
     */
    public LanguageId(int value) {

        link = UtilsPrestashop.apiUrl + "languages/" + value;
        this.value = value;
    }

}
