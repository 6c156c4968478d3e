/*
 * Holds PrestaShop web-service resources as in-memory rows, a TreeMap of entities per schema keyed
 * by id, and reads and writes them as XML for the app's getter classes. Unlike PrestaShop, which
 * writes every field of a resource, empty ones included, it writes only the schema fields that a
 * row actually has, and it adds no xlink:href links.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in shop: the PrestaShop web service's resources (customers, addresses, carts, cart_rules,
 * orders, customer_threads, customer_messages, manufacturers) as rows of fields, and their XML in
 * the form the app's simple-xml getter classes read: root prestashop, lists as plural/singular
 * wrappers without attributes, each value in CDATA, and only the fields those classes map.
 */
class ShopResources {

	static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<prestashop xmlns:xlink=\"http://www.w3.org/1999/xlink\">\n";
	static final String TAIL = "</prestashop>\n";

	/** One resource's fields, in output order, its association rows and its multilingual fields. */
	static class Schema {
		final String plural;
		final String singular;
		final List<String> fields;
		final String rowsName;
		final String rowName;
		final List<String> rowFields;
		final List<String> languageFields;

		Schema(String plural, String singular, String fields, String rows, String rowFields, String languageFields) {
			this.plural = plural;
			this.singular = singular;
			this.fields = Arrays.asList(fields.split(" "));
			this.rowsName = rows == null ? null : rows.split("/")[0];
			this.rowName = rows == null ? null : rows.split("/")[1];
			this.rowFields = rowFields == null ? new ArrayList<String>() : Arrays.asList(rowFields.split(" "));
			this.languageFields = languageFields == null ? new ArrayList<String>() : Arrays.asList(languageFields.split(" "));
		}
	}

	/** A stored resource: its fields and its association rows. */
	static class Entity {
		final Map<String, String> fields = new LinkedHashMap<String, String>();
		final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

		String get(String name) {
			return fields.get(name);
		}

		int getInt(String name) {
			try {
				return Integer.parseInt(fields.get(name).trim());
			} catch (RuntimeException e) {
				return 0;
			}
		}

		double getDouble(String name) {
			try {
				return Double.parseDouble(fields.get(name).trim());
			} catch (RuntimeException e) {
				return 0;
			}
		}

		Entity set(String name, Object value) {
			fields.put(name, String.valueOf(value));
			return this;
		}
	}

	static final Map<String, Schema> SCHEMAS = new LinkedHashMap<String, Schema>();

	static {
		add(new Schema("customers", "customer", "id id_default_group id_lang newsletter_date_add "
				+ "ip_registration_newsletter last_passwd_gen secure_key deleted lastname firstname email id_gender "
				+ "birthday newsletter optin website company siret ape outstanding_allow_amount show_public_prices "
				+ "id_risk max_payment_days active note is_guest id_shop id_shop_group date_add date_upd",
				"groups/group", "id", null));
		add(new Schema("addresses", "address", "id id_customer id_manufacturer id_supplier id_warehouse "
				+ "id_country id_state alias company lastname firstname vat_number address1 address2 postcode city "
				+ "other phone phone_mobile dni deleted date_add date_upd latitude longitude", null, null, null));
		add(new Schema("carts", "cart", "id id_address_delivery id_address_invoice id_currency id_customer "
				+ "id_guest id_lang id_shop_group id_shop id_carrier recyclable gift gift_message mobile_theme "
				+ "delivery_option secure_key allow_seperated_package date_add date_upd",
				"cart_rows/cart_row", "id_product id_product_attribute id_address_delivery quantity", null));
		add(new Schema("cart_rules", "cart_rule", "id id_customer date_from date_to description quantity "
				+ "quantity_per_user priority partial_use code minimum_amount minimum_amount_tax "
				+ "minimum_amount_currency minimum_amount_shipping country_restriction carrier_restriction "
				+ "group_restriction cart_rule_restriction product_restriction shop_restriction free_shipping "
				+ "reduction_percent reduction_amount reduction_tax reduction_currency reduction_product gift_product "
				+ "gift_product_attribute highlight active date_add date_upd name", null, null, "name"));
		add(new Schema("orders", "order", "id id_address_delivery id_address_invoice id_cart id_currency id_lang "
				+ "id_customer id_carrier current_state module invoice_number invoice_date delivery_number "
				+ "delivery_date valid date_add date_upd shipping_number id_shop_group id_shop secure_key payment "
				+ "recyclable gift gift_message mobile_theme total_discounts total_discounts_tax_incl "
				+ "total_discounts_tax_excl total_paid total_paid_tax_incl total_paid_tax_excl total_paid_real "
				+ "total_products total_products_wt total_shipping total_shipping_tax_incl total_shipping_tax_excl "
				+ "carrier_tax_rate total_wrapping total_wrapping_tax_incl total_wrapping_tax_excl conversion_rate "
				+ "reference", "order_rows/order_row", "id product_id product_attribute_id product_quantity "
				+ "product_name product_reference product_ean13 product_upc product_price unit_price_tax_incl "
				+ "unit_price_tax_excl", null));
		add(new Schema("customer_threads", "customer_thread", "id id_lang id_shop id_customer id_order id_product "
				+ "id_contact email token status date_add date_upd", null, null, null));
		add(new Schema("customer_messages", "customer_message", "id id_employee id_customer_thread ip_address "
				+ "message file_name user_agent private date_add date_upd read", null, null, null));
		add(new Schema("manufacturers", "manufacturer", "id active link_rewrite name date_add date_upd "
				+ "description short_description meta_title meta_description meta_keywords ph_no", null, null,
				"description short_description meta_title meta_description meta_keywords"));
	}

	private static void add(Schema schema) {
		SCHEMAS.put(schema.plural, schema);
	}

	private final Map<String, TreeMap<Integer, Entity>> tables = new HashMap<String, TreeMap<Integer, Entity>>();

	ShopResources() {
		for (String name : SCHEMAS.keySet()) {
			tables.put(name, new TreeMap<Integer, Entity>());
		}
	}

	TreeMap<Integer, Entity> table(String resource) {
		return tables.get(resource);
	}

	Entity get(String resource, int id) {
		return tables.get(resource).get(id);
	}

	/** Stores a new entity under the next id (or its own "id" when it has one) and returns it. */
	Entity insert(String resource, Entity entity) {
		TreeMap<Integer, Entity> table = tables.get(resource);
		int id = entity.getInt("id");
		if (id <= 0) {
			id = table.isEmpty() ? 1 : table.lastKey() + 1;
		}
		entity.set("id", id);
		table.put(id, entity);
		return entity;
	}

	/**
	 * The entities matching the filters ("filter[field]" = value or [a|b|...], compared without
	 * case), sorted by "sort" ([field_ASC] or [field_DESC]) and cut by "limit" (n or offset,n).
	 */
	List<Entity> select(String resource, Map<String, String> query) {
		List<Entity> result = new ArrayList<Entity>();
		for (Entity e : tables.get(resource).values()) {
			if (matches(e, query)) {
				result.add(e);
			}
		}
		String sort = query.get("sort");
		if (sort != null) {
			// Only one sort key is read. A PrestaShop-style list such as [date_add_DESC,id_ASC]
			// becomes the single field "date_add_DESC,id" in ascending order. No row has that
			// field, so every pair compares equal and the rows keep their id order.
			String key = sort.replaceAll("[\\[\\]]", "");
			final boolean desc = key.endsWith("_DESC");
			final String field = key.replaceAll("_(ASC|DESC)$", "");
			Comparator<Entity> order = (a, b) -> compare(a.get(field), b.get(field));
			result.sort(desc ? order.reversed() : order);
		}
		String limit = query.get("limit");
		if (limit != null) {
			String[] parts = limit.split(",");
			int offset = parts.length > 1 ? Integer.parseInt(parts[0].trim()) : 0;
			int count = Integer.parseInt(parts[parts.length - 1].trim());
			result = new ArrayList<Entity>(result.subList(Math.min(offset, result.size()),
					Math.min(offset + count, result.size())));
		}
		return result;
	}

	private static boolean matches(Entity e, Map<String, String> query) {
		for (Map.Entry<String, String> q : query.entrySet()) {
			if (!q.getKey().startsWith("filter[")) {
				continue;
			}
			String field = q.getKey().substring(7, q.getKey().length() - 1);
			String value = q.getValue();
			// Only a plain value or an [a|b|...] list of alternatives is matched, each compared
			// whole and without case. PrestaShop also reads [x,y] as a range and % as a wildcard;
			// here these stay literal text, so filter[id]=[1,10] matches only a field holding
			// "1,10".
			List<String> allowed = value.startsWith("[") && value.endsWith("]")
					? Arrays.asList(value.substring(1, value.length() - 1).split("\\|"))
					: Arrays.asList(value);
			boolean any = false;
			for (String a : allowed) {
				any |= a.trim().equalsIgnoreCase(e.get(field) == null ? "" : e.get(field).trim());
			}
			if (!any) {
				return false;
			}
		}
		return true;
	}

	private static int compare(String a, String b) {
		a = a == null ? "" : a;
		b = b == null ? "" : b;
		try {
			return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		} catch (NumberFormatException e) {
			return a.compareToIgnoreCase(b);
		}
	}

	/**
	 * A list document: with display=full every field, with display=[a,b] those fields only, and
	 * without display the ids alone (as &lt;order id="15"/&gt;).
	 */
	static String listXml(Schema schema, List<Entity> entities, String display) {
		StringBuilder xml = new StringBuilder(HEAD).append('<').append(schema.plural).append(">\n");
		for (Entity e : entities) {
			if (display == null) {
				// A list without display gives each element only its id attribute; PrestaShop also
				// gives it an xlink:href to the resource.
				xml.append('<').append(schema.singular).append(" id=\"").append(e.getInt("id")).append("\"/>\n");
			} else {
				List<String> only = "full".equals(display) ? null
						: Arrays.asList(display.replaceAll("[\\[\\]\\s]", "").split(","));
				entityXml(xml, schema, e, only);
			}
		}
		return xml.append("</").append(schema.plural).append(">\n").append(TAIL).toString();
	}

	static String entityXml(Schema schema, Entity e) {
		return entityXml(new StringBuilder(HEAD), schema, e, null).append(TAIL).toString();
	}

	private static StringBuilder entityXml(StringBuilder xml, Schema schema, Entity e, List<String> only) {
		xml.append('<').append(schema.singular).append(">\n");
		for (String field : schema.fields) {
			String value = e.get(field);
			if (value == null || (only != null && !only.contains(field))) {
				continue;
			}
			xml.append('\t').append('<').append(field).append('>');
			if (schema.languageFields.contains(field)) {
				// Each multilingual field is written once, under language id 1; PrestaShop writes
				// one language element per language of the shop.
				xml.append("<language id=\"1\">").append(cdata(value)).append("</language>");
			} else {
				xml.append(cdata(value));
			}
			xml.append("</").append(field).append(">\n");
		}
		if (schema.rowsName != null && (only == null || only.contains("associations"))) {
			xml.append("\t<associations>\n\t\t<").append(schema.rowsName).append(">\n");
			for (Map<String, String> row : e.rows) {
				xml.append("\t\t\t<").append(schema.rowName).append('>');
				for (String field : schema.rowFields) {
					if (row.get(field) != null) {
						xml.append('<').append(field).append('>').append(cdata(row.get(field)))
								.append("</").append(field).append('>');
					}
				}
				xml.append("</").append(schema.rowName).append(">\n");
			}
			xml.append("\t\t</").append(schema.rowsName).append(">\n\t</associations>\n");
		}
		return xml.append("</").append(schema.singular).append(">\n");
	}

	private static String cdata(String value) {
		return "<![CDATA[" + value.replace("]]>", "]]]]><![CDATA[>") + "]]>";
	}

	/**
	 * Reads the entity of a POST or PUT body (root prestashop, with or without a namespace prefix,
	 * then the singular element): its schema's fields plus the "extra" ones, and its association
	 * rows. Null when the body holds no such element.
	 */
	static Entity parse(Schema schema, String body, String... extra) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		Element root = factory.newDocumentBuilder()
				.parse(new ByteArrayInputStream(body.trim().getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		Element item = child(root, schema.singular);
		if (item == null) {
			return null;
		}
		Entity e = new Entity();
		for (Node n = item.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) {
				continue;
			}
			String name = localName(n);
			if (name.equals("associations") && schema.rowsName != null) {
				Element rows = child((Element) n, schema.rowsName);
				for (Node r = rows == null ? null : rows.getFirstChild(); r != null; r = r.getNextSibling()) {
					if (r instanceof Element) {
						Map<String, String> row = new LinkedHashMap<String, String>();
						for (Node f = r.getFirstChild(); f != null; f = f.getNextSibling()) {
							if (f instanceof Element && schema.rowFields.contains(localName(f))) {
								row.put(localName(f), f.getTextContent().trim());
							}
						}
						e.rows.add(row);
					}
				}
			} else if (schema.fields.contains(name) || Arrays.asList(extra).contains(name)) {
				e.set(name, n.getTextContent().trim());
			}
		}
		return e;
	}

	private static Element child(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && localName(n).equals(name)) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String localName(Node n) {
		String name = n.getNodeName().trim();
		return name.substring(name.indexOf(':') + 1);
	}
}
