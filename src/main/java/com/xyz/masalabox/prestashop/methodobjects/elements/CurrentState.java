/*
 * Order state reference whose element text is the state id and whose xlink:href attribute points
 * at order_states under the apiUrl base.
 */
package com.xyz.masalabox.prestashop.methodobjects.elements;

import com.xyz.masalabox.prestashop.utils.UtilsPrestashop;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root
public class CurrentState {
    @Attribute(name = "href", required = false)
    @Namespace(prefix = "xlink", reference = "http://www.w3.org/1999/xlink")
    private String link;

    @Text
    private int value;
    CurrentState(){

    }

    public int getValue() {
        return value;
    }
    /**
     * For state 3, the link becomes apiUrl followed by "order_states/3".
     */
    public CurrentState(int value) {
        link = UtilsPrestashop.apiUrl + "order_states/" + value;
        this.value = value;
    }
}
