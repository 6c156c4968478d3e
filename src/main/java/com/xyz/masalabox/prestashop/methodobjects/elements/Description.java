/*
 * Wraps a multilingual description element; getValue returns the nested language value and throws
 * NullPointerException if no language child was parsed.
 */
package com.xyz.masalabox.prestashop.methodobjects.elements;

import com.xyz.masalabox.prestashop.methodobjects.getter.Language;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class Description {
    @Element(name = "language", required = false)
    private Language language;

    public String getValue() {
        return language.getValue();
    }
}
