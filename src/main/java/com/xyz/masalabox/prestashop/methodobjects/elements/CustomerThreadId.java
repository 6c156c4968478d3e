/*
 * Customer thread reference whose element text is the thread id and whose xlink:href attribute
 * points at customer_threads under the apiUrl base.
 */
package com.xyz.masalabox.prestashop.methodobjects.elements;

import com.xyz.masalabox.prestashop.utils.UtilsPrestashop;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root
public class CustomerThreadId {
    @Attribute(name = "href", required = false)
    @Namespace(prefix = "xlink", reference = "http://www.w3.org/1999/xlink")
    private String link;

    @Text
    private int value;
    CustomerThreadId(){

    }

    /**
     * For thread 9, the link becomes apiUrl followed by "customer_threads/9".
     */
    public CustomerThreadId(int value) {
        link = UtilsPrestashop.apiUrl + "customer_threads/" + value;
        this.value = value;
    }

}
