/*
 * Holds link_rewrite text with an optional not_filterable attribute; it has no @Root annotation
 * and no getter.
 */
package com.xyz.masalabox.prestashop.methodobjects.elements;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Text;

public class LinkRewrite {
    @Attribute(name = "not_filterable", required = false)
    private String not_filterable;

    @Text
    private String value;

    LinkRewrite(){

    }

    public LinkRewrite(String value) {
        this.value = value;
    }

}
