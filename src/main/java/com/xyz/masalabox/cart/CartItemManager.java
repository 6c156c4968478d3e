/*
 * Keeps one in-memory cart of menu items, with one entry per date string and product id pair, and
 * an optional voucher rule that changes the totals. The add and remove methods find an entry by
 * matching its date and product id, change its quantity, and dispatch CART_LIST_UPDATED through
 * one shared event object that carries the item touched. Only addItem saves the list through
 * ServiceManager. The price methods sum quantity times price or tax, then apply the rule's percent
 * and fixed reductions. Call getInstance before getOrderSuccessObject, because the static success
 * object is only created along with the first instance.
 */
package com.xyz.masalabox.cart;

import com.xyz.masalabox.MasalaBoxApplication;
import com.xyz.masalabox.core.XYZCustomEventData;
import com.xyz.masalabox.core.XYZCustomEventManager;
import com.xyz.masalabox.core.XYZCustomEventType;
import com.xyz.masalabox.dataservices.ServiceManager;
import com.xyz.masalabox.fragments.dailymenu.DailyMenuManager;
import com.xyz.masalabox.fragments.dailymenu.item.Item;
import com.xyz.masalabox.prestashop.methodobjects.getter.CartRule;
import com.xyz.masalabox.user.UserManager;
import com.xyz.masalabox.utils.DateHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

public class CartItemManager {

	/**
	 * Entries are kept in insertion order, and addItem only appends a new entry when no existing
	 * one matches both date and product id.
	 */
	private ArrayList<CartListObject> cartList;

	private static CartItemManager _instance = null;

	/**
	 * A single event object is reused for every dispatch, and its data is overwritten first, so a
	 * listener that keeps it sees only the most recent item.
	 */
	private static final XYZCustomEventData callBackObject = new XYZCustomEventData(
			XYZCustomEventType.CART_LIST_UPDATED, null);

	/**
	 * Static, but only set by the first getInstance call, so it stays null until then.
	 */
	private static OrderSuccessObject orderSuccessObject;

	private CartItemManager() {
		cartList = new ArrayList<CartListObject>();
	}

	public static CartItemManager getInstance() {
		if (_instance == null) {
			_instance = new CartItemManager();
			orderSuccessObject = new OrderSuccessObject();
		}
		return _instance;
	}

	/**
	 * Null means no voucher is applied; only a setCartRule call that passes every check sets it.
	 */
	private CartRule cartRule;

	/**
	 * Matches by parsing the stored product id as an int, so an id that is not numeric throws
	 * NumberFormatException. Unlike removeItem(Item), this overload does not re-check the rule.
	 * For example, removing 5 from a quantity of 3 leaves -2, so the entry is dropped. When
	 * nothing matches it returns false and dispatches nothing.
	 */
	public boolean removeItem(int item_id, String date, int toBeRemovedCount) {
		CartListObject selectedItem;
		Iterator<CartListObject> iterator = cartList.iterator();
		while (iterator.hasNext()) {
			selectedItem = iterator.next();
			if (selectedItem.getDate().equals(date)
					&& Integer.parseInt(selectedItem.getItem().getId_product()) == item_id) {
				selectedItem.decrementQuantity(toBeRemovedCount);
				// Removing through the iterator keeps the loop free of
				// ConcurrentModificationException.
				if (selectedItem.getQuantity() <= 0) {
					iterator.remove();
				}
				// The event still carries the item even after its entry has been removed.
				callBackObject.setData(selectedItem.getItem());
				XYZCustomEventManager.getInstance()
						.dispatchEvents(callBackObject);
				return true;
			}
		}
		return false;
	}

	
	
	/**
	 * Returns 0 when no rule is applied.
	 */
	public int getCartRuleId(){
		return cartRule!=null?cartRule.getId():0;
	}
	
	
	/**
	 * Removes the whole entry regardless of quantity, stopping at the first match, and re-applies
	 * the rule to the smaller cart as removeItem does.
	 */
	public void clearItemFromCart(Item item) {
		CartListObject selectedItem;
		Iterator<CartListObject> iterator = cartList.iterator();
		while (iterator.hasNext()) {
			selectedItem = iterator.next();
			if (selectedItem.getDate().equals(item.getDateString())
					&& selectedItem.getItem().getId_product()
							.equals(item.getId_product())) {
				iterator.remove();
				// setCartRule clears the rule before checking it, so a voucher the smaller cart no
				// longer qualifies for, for example by falling under the minimum amount, is
				// silently dropped.
				if (cartRule != null) {
					setCartRule(this.cartRule);
				}
				callBackObject.setData(selectedItem.getItem());
				XYZCustomEventManager.getInstance()
						.dispatchEvents(callBackObject);
				break;
			}
		}
	}
	
	
	/**
	 * Removes one unit from the first matching entry and reports whether a match was found.
	 */
	public boolean removeItem(Item itemToBeRemoved) {
		CartListObject selectedItem;
		Iterator<CartListObject> iterator = cartList.iterator();
		boolean foundElement = false;
		while (iterator.hasNext()) {
			selectedItem = iterator.next();
			if (selectedItem.getDate().equals(itemToBeRemoved.getDateString())
					&& selectedItem.getItem().getId_product()
							.equals(itemToBeRemoved.getId_product())) {

				selectedItem.decrementQuantity(1);
				if (selectedItem.getQuantity() <= 0) {
					iterator.remove();
				}
				foundElement = true;
				if (cartRule != null) {
					setCartRule(this.cartRule);
				}
				callBackObject.setData(selectedItem.getItem());
				XYZCustomEventManager.getInstance().dispatchEvents(
						callBackObject);
				break;
			}
		}

		return foundElement;
	}

	/**
	 * newItem.getQuantity() works as an upper limit here: if the cart holds 2 and the limit is 2,
	 * the call returns false with no save and no event. Otherwise a match gains one unit, or a new
	 * entry is appended. The voucher is not re-checked after an add.
	 */
	public boolean addItem(Item newItem) {

		CartListObject selectedItem;
		Iterator<CartListObject> iterator = cartList.iterator();
		boolean foundElement = false;
		while (iterator.hasNext()) {
			selectedItem = iterator.next();
			if (selectedItem.getDate().equals(newItem.getDateString())
					&& selectedItem.getItem().getId_product()
							.equals(newItem.getId_product())) {
				if (selectedItem.getQuantity() >=newItem.getQuantity()) {
					return false;
				} else {
					selectedItem.incrementQuantity(1);
					foundElement = true;
					callBackObject.setData(selectedItem.getItem());
					break;
				}
			}
		}
		if (!foundElement) {
			cartList.add(new CartListObject(newItem.getDateString(), newItem));
			callBackObject.setData(newItem);
			foundElement = true;
		}
		// Saving happens on every successful add, but none of the removal, update or clear paths
		// save.
		ServiceManager.getInstance().saveCartDetails(
				"" + UserManager.getInstance().getCustomerId(), cartList,
				MasalaBoxApplication.getShopId());
		XYZCustomEventManager.getInstance().dispatchEvents(callBackObject);

		return foundElement;
	}

	
	/**
	 * Matches the category name case-insensitively.
	 */
	public boolean isDinnerInCart() {
		if (cartList.size() > 0) {
			Iterator<CartListObject> iterator = cartList.iterator();
			while (iterator.hasNext()) {
				CartListObject itemInCart = iterator.next();
				if (itemInCart.getItem().getCatagoryType()
						.equalsIgnoreCase("Dinner")) {
					return true;
				}
			}
		}
		return false;
	}
	
	
	/**
	 * Also true when the product name contains the given fragment, whatever its category.
	 */
	public boolean isSubscriptionInCart() {
		if (cartList.size() > 0) {
			Iterator<CartListObject> iterator = cartList.iterator();
			while (iterator.hasNext()) {
				CartListObject itemInCart = iterator.next();
				if (itemInCart.getItem().getCatagoryType()
						.equalsIgnoreCase("Subscriptions")||itemInCart.getItem().getProduct_name().contains("ubscription")) {
					return true;
				}
			}
		}
		return false;
	}

	
	public boolean isNonVegInCart() {
		if (cartList.size() > 0) {
			Iterator<CartListObject> iterator = cartList.iterator();
			while (iterator.hasNext()) {
				CartListObject itemInCart = iterator.next();
				if (!itemInCart.getItem().isVegetarian()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Sets the count directly, with no event, no save and no rule check. Does nothing when there
	 * is no match.
	 */
	public void updateItemCount(Item item, int count) {
		Iterator<CartListObject> iterator = cartList.iterator();
		CartListObject selectedItem;
		while (iterator.hasNext()) {
			selectedItem = iterator.next();
			if (selectedItem.getDate().equals(item.getDateString())
					&& selectedItem.getItem().getId_product()
							.equals(item.getId_product())) {
				selectedItem.setCount(count);
				break;
			}
		}
	}

	/**
	 * Returns 0 when the item is not in the cart. The date must be in the same string form that
	 * the entries store.
	 */
	public int getItemCountInCart(String item_id, String date_yyy_MM_dd) {
		int itemCount = 0;
		Iterator<CartListObject> iterator = cartList.iterator();
		CartListObject selectedItem;
		while (iterator.hasNext()) {
			selectedItem = iterator.next();
			if (selectedItem.getDate().equals(date_yyy_MM_dd)
					&& selectedItem.getItem().getId_product().equals(item_id)) {
				itemCount = selectedItem.getQuantity();
				break;
			}
		}
		return itemCount;
	}
	
	
	public int getTotalItemIncart() {
		int itemCount = 0;
		Iterator<CartListObject> iterator = cartList.iterator();
		CartListObject selectedItem;
		while (iterator.hasNext()) {
			selectedItem = iterator.next();
			itemCount += selectedItem.getQuantity();
		}
		return itemCount;
	}

	
	public float getTotalPriceOfCartItems() {
		Iterator<CartListObject> iterator = cartList.iterator();
		float result = 0;
		CartListObject selectedItem;
		while (iterator.hasNext()) {
			selectedItem = iterator.next();
			result += selectedItem.getQuantity()
					* selectedItem.getItem().getPrice();
		}
		return result;
	}
	
	public boolean isCartRuleActive(){
		return cartRule!=null;
	}

	/**
	 * Worked example: items 200, tax 10, rule 10% and 15 off. 200*0.9=180, minus 15 is 165, plus
	 * tax 10*0.9=9 gives 174. Values with more than two decimals are cut rather than rounded, and
	 * a negative result becomes 0.
	 */
	public float getActualPriceOfCart() {
		float result = getTotalPriceOfCartItems();
		if (cartRule != null) {
			result *= (100f - cartRule.getReduction_percent()) / 100f;
			result = result - cartRule.getReduction_amount();
		}
		result += getTotalTaxAmount();
		int prcLength = getDecimalPlaceCount(result);
		if (prcLength > 2) {
			// For example, 174.567 becomes 17456.7, the int cast gives 17456, and dividing gives
			// 174.56.
			result = ((int) (result * 100)) / 100f;
		}
		return result < 0 ? 0 : result;

	}

	/**
	 * Counts the characters after the point in Float.toString. Whole values return 0 before any
	 * string is built.
	 */
	private int getDecimalPlaceCount(float result) {
		int places = 0;
		if (Math.round(result) == result)
			return places;

		// otherwise
		String valueString = Float.toString(result);
		System.out.println(valueString);
		int integerPlaces = valueString.indexOf('.');
		if (integerPlaces < 0)
			return places;
		int decimalPlaces = valueString.length() - 1 - integerPlaces;
		return decimalPlaces;
	}

	/**
	 * Tax gets the percent reduction only; the fixed amount is taken off the item total in
	 * getActualPriceOfCart instead.
	 */
	public float getTotalTaxAmount() {
		float result;
		Iterator<CartListObject> iterator = cartList.iterator();
		result = 0;
		CartListObject selectedItem;
		while (iterator.hasNext()) {
			selectedItem = iterator.next();
			result += selectedItem.getQuantity()
					* selectedItem.getItem().getTaxAmount();
		}
		if (cartRule != null) {
			result *= (100f - cartRule.getReduction_percent()) / 100f;

		}
		return result;
	}

	public OrderSuccessObject getOrderSuccessObject() {
		return orderSuccessObject;
	}

	public boolean isFreeShipping() {
		if (cartRule != null) {
			return (cartRule.getFree_shipping() == 1);
		}
		return false;
	}

	/**
	 * With items 200, 10% and 15 off, this gives 20+15=35. The tax reduction is not included.
	 */
	public float getDiscountAmount() {
		float result;
		result = getTotalPriceOfCartItems();
		if (cartRule != null) {
			result *= cartRule.getReduction_percent() / 100f;
			result += cartRule.getReduction_amount();
		} else {
			result = 0;
		}
		return result;
	}

	public void removeCartRule(){
		this.cartRule=null;
	}
	
	/**
	 * Clears the current rule, then runs the checks in order: active and quantity, lunch-only
	 * code, customer, start date, end date, minimum amount. It returns the first failure message,
	 * or "SUCCESS" once the rule is stored. A customer id of -1 is treated as not logged in.
	 */
	public String setCartRule(final CartRule cartRule) {
		this.cartRule = null;
		if (cartRule.getActive() == 0 || cartRule.getQuantity() <= 0) {
			return "Sorry, this voucher has expired.";
		}
		Calendar calenderCurrentDate = Calendar.getInstance();
		calenderCurrentDate.setTime(DateHandler.getCurrDate());
		Calendar calenderFromDate = Calendar.getInstance();
		calenderFromDate.setTime(DateHandler.getDateFromStringWithTime(cartRule
				.getDateFrom()));

		Calendar calenderToDate = Calendar.getInstance();
		calenderToDate.setTime(DateHandler.getDateFromStringWithTime(cartRule
				.getDateTo()));

		// restricted codes ending in "lp" plus a month name are not valid with dinner items
		if(cartRule.getProduct_restriction()==1&&cartRule.getCode().toLowerCase(Locale.ENGLISH).matches(".*lp(jan|feb|mar|apr|may|jun|jul|aug|sep|oct|nov|dec)")){
			if (isDinnerInCart()) {
				return "This voucher can only be used to purchase lunch.";
			}
		}
		
		if (cartRule.getCustomerId() != 0) {
			int customerId= UserManager.getInstance().getCustomerId();
			if (customerId == -1) {
				return "You must login to  validate this voucher.";
			}
			if(customerId != cartRule.getCustomerId()){
				return "This voucher is not active for your account.";
			}
		}
		// The current time must be strictly after the start; the same instant is rejected.
		if (!calenderCurrentDate.after(calenderFromDate)) {
			return "Sorry, this voucher has not been activated.";
		}

		if (calenderCurrentDate.after(calenderToDate)) {
			return "Sorry, this voucher has expired.";
		}
		// Goes through the singleton, which is this same object because the constructor is
		// private.
		float toatAmount = CartItemManager.getInstance()
				.getTotalPriceOfCartItems();
		if (toatAmount < cartRule.getMinimum_amount()) {
			return "Sorry, the cart amount should be atleat Rs:"
					+ cartRule.getMinimum_amount();
		}
		this.cartRule = cartRule;
		return "SUCCESS";
	}

	/**
	 * ArrayList.clone is shallow: the list is new, but the entries are shared with the cart.
	 */
	public ArrayList<CartListObject> getItemsInCart() {
		return (ArrayList<CartListObject>) cartList.clone();
	}

	/**
	 * Drops entries whose available count for their date is 0, skipping those with the
	 * Subscriptions category. It dispatches no event, does not save, and leaves the rule
	 * unchecked.
	 */
	public void refreshCart() {
		if (cartList.size() > 0) {
			Iterator<CartListObject> cartIterator = cartList.iterator();
			while (cartIterator.hasNext()) {
				CartListObject cartObject = cartIterator.next();
				if(!cartObject.getItem().getCatagoryType().equalsIgnoreCase("Subscriptions")){
				if (DailyMenuManager.getInstance().getAvailableCount(
						cartObject.getItem().getId_product(),
						cartObject.getDate()) == 0) {
					cartIterator.remove();
				}
				}
			}
		} else {
			return;
		}
	}

	/**
	 * Drops the rule and every entry without dispatching an event or saving.
	 */
	public void clearCart() {
		removeCartRule();
		cartList.clear();
	}
}
