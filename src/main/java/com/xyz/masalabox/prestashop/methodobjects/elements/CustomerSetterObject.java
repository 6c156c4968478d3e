/*
 * Payload for creating a customer from a first name, last name, email and password. The
 * constructor also puts the customer in default group 3 and sets active to 1. Those four text
 * elements are declared required, so they must be non-null when the object is serialized. Every
 * other element is optional and stays at its Java default.
 */
package com.xyz.masalabox.prestashop.methodobjects.elements;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class CustomerSetterObject {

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
    @Element(name = "deleted", required = false)
    private int deleted;
    @Element(name = "id_gender", required = false)
    private int gender;
    @Element(name = "ip_registration_newsletter", required = false)
    private String ipRegistrationNewsletter;
    @Element(name = "is_guest", required = false)
    private int isGuest;
    @Element(name = "id_lang", required = false)
    private LanguageId languageId;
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
    @Element(name = "id_default_group ", required = false)
    private DefaultGroupID defaultGroupId;

    /**
     * The four required elements are email, firstname, lastname and passwd, and the public
     * constructor is the only place in this class that assigns them.
     */
    @Element(name = "email", required = true)
    private String email;
    @Element(name = "firstname", required = true)
    private String firstName;
    @Element(name = "lastname", required = true)
    private String lastName;
    @Element(name = "passwd", required = true)
    private String password;
    @Element(name = "associations", required = false)
    private AssociationsCustomer association;

    /**
     * Parameter annotations match the required element names, so Simple XML can pair constructor
     * arguments with those elements.
     */
    public CustomerSetterObject(@Element(name = "firstname") String firstName,
                                @Element(name = "lastname") String lastName,
                                @Element(name = "email") String email,
                                @Element(name = "passwd") String password) {

        // Every customer built here is given group id 3, and DefaultGroupID derives the group link
        // from that id.
        defaultGroupId = new DefaultGroupID(3);
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.password = password;

        // Every instance built here has active 1, while ints such as deleted, newsletter and optin
        // stay 0.
        active = 1;
    }

    /**
     * Private no-argument constructor that leaves the required fields null.
     */
    private CustomerSetterObject() {

    }

}
