/*
 * Wraps an optional language child for a meta description; the field has no getter and is only
 * filled during parsing.
 */
package com.xyz.masalabox.prestashop.methodobjects.elements;

import com.xyz.masalabox.prestashop.methodobjects.getter.Language;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class MetaDescription {
    @Element(name = "language", required = false)
    private Language language;
}
