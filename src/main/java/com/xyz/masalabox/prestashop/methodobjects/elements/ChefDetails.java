/*
 * Read-side model of a manufacturer XML element, where Simple XML treats every child as optional.
 * Only the id, name, description and short description are exposed. The multilingual text getters
 * delegate to the wrapped element objects.
 */
package com.xyz.masalabox.prestashop.methodobjects.elements;

import java.math.BigInteger;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "manufacturer")
public class ChefDetails {

    @Element(name = "active", required = false)
    private int active;
    @Element(name = "associations", required = false)
    private ChefAssociation associations;
    @Element(name = "date_add", required = false)
    private String dateAdd;
    @Element(name = "date_upd", required = false)
    private String dateUpd;
    @Element(name = "description", required = false)
    private Description description;
    @Element(name = "id", required = false)
    private int id;
    @Element(name = "link_rewrite", required = false)
    private LinkRewrite link_rewrite;
    @Element(name = "meta_description", required = false)
    private MetaDescription meta_description;
    @Element(name = "meta_keywords", required = false)
    private MetaKeywords meta_keywords;
    @Element(name = "meta_title", required = false)
    private MetaTitle meta_title;
    @Element(name = "name", required = false)
    private String name;
    @Element(name = "ph_no", required = false)
    private BigInteger ph_no;
    @Element(name = "short_description", required = false)
    private ShortDescription short_description;


    /**
     * Delegates to Description, so this throws NullPointerException when the description element
     * was absent and the field stayed null.
     */
    public String getDescription() {
        return description.getValue();
    }

    /**
     * Returns whatever ShortDescription.getValue gives; a missing short_description element leaves
     * the field null, and then this call throws.
     */
    public String getShortDescription() {
        return short_description.getValue();
    }

    /**
     * Returns 0 when no id element was parsed, because the int keeps its default.
     */
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
