/*
 * Holds the cart of other products in one lazily created instance whose list is handed out by
 * reference, so callers edit the same entries. Adding increments an entry with the same product id
 * or appends a new one; updating drops entries once their quantity reaches zero.
 */
package com.xyz.masalabox.fragments.otherproducts.cart;

import com.xyz.masalabox.fragments.otherproducts.OtherItems;

import java.util.ArrayList;
import java.util.Iterator;

public class OtherCartManager {

    private static OtherCartManager _instance;

    private ArrayList<OtherCartItems> itemList = new ArrayList<OtherCartItems>();

    public static OtherCartManager getInstance() {
	if (_instance == null) {
	    _instance = new OtherCartManager();
	}
	return _instance;
    }

    /**
     * Linear search by product id with equals; a match is incremented, otherwise a new entry wraps
     * the product, and true is returned either way.
     */
    public boolean addToCart(OtherItems selectedProduct) {
	boolean addCart = false;
	int position = -1;
	for (int i = 0; i < itemList.size(); i++) {
	    if (itemList.get(i).getId_product()
		    .equals(selectedProduct.getId_product())) {
		addCart = true;
		position = i;
		break;
	    }

	}

	if (addCart) {
	    itemList.get(position).incrementQuantity();
	} else {
	    itemList.add(new OtherCartItems(selectedProduct));
	}

	return true;
    }

    public ArrayList<OtherCartItems> getOtherCartItems() {
	return itemList;
    }

    /**
     * Sums quantities, not entries: entries with quantities 2 and 3 give 5.
     */
    public int getTotalItemIncart() {
	int itemCount = 0;
	for (OtherCartItems selectedItem : itemList) {

	    itemCount += selectedItem.getQuantity();

	}
	return itemCount;
    }

    /**
     * Quantity of the first entry with this product id, or 0 when none matches.
     */
    public int getTotalItemCount(String id) {
	int itemCount = 0;
	for (OtherCartItems selectedItem : itemList) {

	    if (selectedItem.getId_product().equals(id)) {
		itemCount = selectedItem.getQuantity();
		break;
	    }

	}
	return itemCount;
    }

    /**
     * Removes matching entries only when the item's quantity is 0; both branches return true.
     */
    public boolean updateCart(OtherCartItems childElement, boolean addToCart) {
	if (childElement.getQuantity() == 0) {

	    Iterator<OtherCartItems> iterator = itemList.iterator();
	    while (iterator.hasNext()) {
		OtherCartItems selectedItem = iterator.next();
		if (selectedItem.getId_product() == childElement
			.getId_product()) {
		    iterator.remove();
		}
	    }
	    return true;
	} else {
	    return true;
	}

    }
}
