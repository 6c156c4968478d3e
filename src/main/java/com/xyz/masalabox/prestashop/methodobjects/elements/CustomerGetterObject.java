/*
 * Models a customer XML record as read back from the service. Every element is optional, so
 * partial responses still parse. Simple XML fills most fields through reflection, and they have no
 * getters; callers read only the id, first and last name, and email. The public constructor builds
 * a minimal instance that carries just an id and the associations block.
 */
package com.xyz.masalabox.prestashop.methodobjects.elements;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class CustomerGetterObject {
    @Element(name = "active", required = false)
    private int active;
    @Element(name = "ape", required = false)
    private String ape;
    @Element(name = "birthday", required = false)
    private String birthday;
    @Element(name = "company", required = false)
    private String company;
    @Element(name = "date_add", required = false)
    private String dateAdd;
    @Element(name = "date_upd", required = false)
    private String dateUpd;
    @Element(name = "id_default_group", required = false)
    private int defaultGroupId;
    @Element(name = "deleted", required = false)
    private int deleted;
    @Element(name = "email", required = false)
    private String email;
    @Element(name = "firstname", required = false)
    private String firstName;
    @Element(name = "id_gender", required = false)
    private int gender;
    @Element(name = "ip_registration_newsletter", required = false)
    private String ipRegistrationNewsletter;
    @Element(name = "is_guest", required = false)
    private int isGuest;
    @Element(name = "id_lang", required = false)
    private LanguageId languageId;
    @Element(name = "lastname", required = false)
    private String lastName;
    @Element(name = "last_passwd_gen", required = false)
    private String lastPasswordGen;
    @Element(name = "max_payment_days", required = false)
    private int maxPaymentDays;
    @Element(name = "newsletter", required = false)
    private int newsLetter;
    @Element(name = "newsletter_date_add", required = false)
    private String newsletterDateAdd;
    @Element(name = "note", required = false)
    private String note;
    @Element(name = "optin", required = false)
    private int optin;
    @Element(name = "outstanding_allow_amount", required = false)
    private float outStandingAllowAmount;
    @Element(name = "passwd", required = false)
    private String password;
    @Element(name = "id_risk", required = false)
    private int riskId;
    @Element(name = "secure_key", required = false)
    private String secureKey;
    @Element(name = "id_shop_group", required = false)
    private int shopGroupId;
    @Element(name = "id_shop", required = false)
    private int shopId;
    @Element(name = "show_public_prices", required = false)
    private int showPublicPrices;
    @Element(name = "siret", required = false)
    private String siret;
    @Element(name = "website", required = false)
    private String website;
    @Element(name = "id", required = false)
    private int id;
    /**
     * Nested associations block; apart from id, it is the only field the public constructor sets.
     */
    @Element(name = "associations", required = false)
    private AssociationsCustomer association;

    /**
     * Returns 0 when the record had no id element, since the int keeps its default.
     */
    public int getId() {
        return id;
    }

    /**
     * Returns null when lastname was absent, and the same holds for getFirstName and getEmail.
     */
    public String getLastName() {
        return lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Sets only id and associations, so every other field keeps its Java default of 0, 0.0 or
     * null.
     */
    public CustomerGetterObject(int id, AssociationsCustomer association) {
        this.id = id;
        this.association = association;
    }

    /**
     * No-argument constructor kept private, so outside code must go through the two-argument one.
     */
    private CustomerGetterObject() {

    }
}
