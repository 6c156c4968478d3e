package com.xyz.masalabox.prestashop.methodobjects.elements;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Localized description; getValue throws if no language element was read.
 */
@Root
public class Description {
    @Element(name = "language", required = false)
    private ChefLanguageId languageId;

    public String getValue() {
        return languageId.getValue();
    }
}
