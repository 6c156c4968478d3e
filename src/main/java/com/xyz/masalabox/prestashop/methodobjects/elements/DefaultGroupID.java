/*
 * Group reference holding the group id as element text and an xlink:href link to groups under the
 * apiUrl base; it carries no @Root annotation.
 */
package com.xyz.masalabox.prestashop.methodobjects.elements;

import com.xyz.masalabox.prestashop.utils.UtilsPrestashop;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Text;

public class DefaultGroupID {

    @Attribute(name = "href", required = false)
    @Namespace(prefix = "xlink", reference = "http://www.w3.org/1999/xlink")
    private String link;

    @Text
    private int value;

    DefaultGroupID(){

    }

    /**
     * For id 3, the link becomes apiUrl followed by "groups/3".
     */
    public DefaultGroupID(int value) {
        link = UtilsPrestashop.apiUrl + "groups/" + value;
        this.value = value;
    }
}
