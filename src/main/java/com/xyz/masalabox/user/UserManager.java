/*
 * Keeps the signed-in customer's session in one process-wide instance. The session covers
 * identity, contact details, names, the address list and the selected address, order history, the
 * last checkout result and the chef list. setContext must be called first: it restores saved
 * fields from SharedPreferences, sets the application used for delivery-area checks and, for a
 * customer-id login, asks PrestashopManager for addresses. Results come back through
 * onRPCResponse, which cleans the address list, selects an address and dispatches ADDRESS_UPDATED
 * and USERDATA_LOADED events. Methods that change identity set the dirty flag and call
 * saveUserData, which writes only when that flag is set.
 */
package com.xyz.masalabox.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.xyz.masalabox.MasalaBoxApplication;
import com.xyz.masalabox.cart.CartItemManager;
import com.xyz.masalabox.core.XYZCustomEventData;
import com.xyz.masalabox.core.XYZCustomEventManager;
import com.xyz.masalabox.core.XYZCustomEventType;
import com.xyz.masalabox.fragments.orders.OrderScreen;
import com.xyz.masalabox.fragments.result.CheckedOutObjectVO;
import com.xyz.masalabox.prestashop.PrestashopManager;
import com.xyz.masalabox.prestashop.core.IPrestashopListener;
import com.xyz.masalabox.prestashop.core.PrestashopRequestType;
import com.xyz.masalabox.prestashop.methodobjects.elements.AddressRow;
import com.xyz.masalabox.prestashop.methodobjects.elements.ChefDetails;
import com.xyz.masalabox.prestashop.methodobjects.elements.CustomerGetterObject;
import com.xyz.masalabox.prestashop.methodobjects.getter.AddressGroupGetter;
import com.xyz.masalabox.prestashop.methodobjects.getter.CustomerGetter;
import com.xyz.masalabox.prestashop.methodobjects.getter.OrderGetter;
import com.xyz.masalabox.prestashop.methodobjects.getter.OrderHistory;
import com.xyz.masalabox.vo.OrderHistoryObjectVO;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IPrestashopListener so it can pass itself to PrestashopManager requests and receive
 * each reply in onRPCResponse.
 */
public class UserManager implements IPrestashopListener {

    /**
     * Shared instance, created on the first getInstance call and kept for the life of the process.
     */
    private static UserManager _instance;
    private Context context;
    private boolean isLogedIn;
    private boolean isUserInfoComplete;
    /**
     * Index into addressList held as a decimal string, where the empty string means no selection;
     * it is saved under "selectedAddressId".
     */
    private String selectedAddressId;
    private String customerId;
    private String emailId;
    /**
     * Gates saveUserData: methods that change saved fields set it, and a successful write clears
     * it.
     */
    private boolean dirty;
    private SharedPreferences preference;
    private String firstName_fb = "";
    private String lastName_fb = "";

    private String contactNumber;
    private String userMessage = "";
    private String userName = "";
    protected boolean _isMobileLogin = false;

    private ArrayList<AddressRow> addressList = new ArrayList<>();
    private ArrayList<OrderHistoryObjectVO> orderHistoryList = new ArrayList<>();
    private ArrayList<CheckedOutObjectVO> lastCheckOutList = new ArrayList<>();
    /**
     * Stays null until updateChefList is called; clearChefList returns it to null.
     */
    private ArrayList<ChefDetails> chefList;

    private int selectedCarrierType;

    public int getSelectedCarrierType() {
        return selectedCarrierType;
    }

    public void setSelectedCarrierType(int selectedCarrierType) {
        this.selectedCarrierType = selectedCarrierType;
    }

    protected MasalaBoxApplication application;

    public static UserManager getInstance() {
        if (_instance == null) {
            _instance = new UserManager();
        }
        return _instance;
    }

    private UserManager() {

    }

    /**
     * Restores the session from the "com.xyz.masalabox" preferences. With customerId "" and
     * isMobileLogin false the user counts as logged out, and USERDATA_LOADED is dispatched at
     * once.
     */
    public void setContext(Context context) {
        this.context = context;

        preference = context.getSharedPreferences("com.xyz.masalabox", Context.MODE_PRIVATE);
        customerId = preference.getString("customerId", "");
        emailId = preference.getString("emailId", "");
        contactNumber = preference.getString("contactNumber", "");
        selectedAddressId = preference.getString("selectedAddressId", "");
        _isMobileLogin = preference.getBoolean("isMobileLogin", false);

        // matches("") is true only for the empty string, so any saved customer id, or the
        // mobile-login flag, marks the user as logged in.
        isLogedIn = !customerId.matches("") || _isMobileLogin;
        // addressList has not been fetched yet at this point, so on a fresh instance this is
        // false.
        isUserInfoComplete = addressList.size() == 0 ? false : true;
        dirty = false;

        application = (MasalaBoxApplication) context.getApplicationContext();

        isFBLogedIn();

        // Only a customer-id login fetches addresses, and its USERDATA_LOADED then comes from
        // onRPCResponse; the saved first and last names are read only in this branch.
        if (isLogedIn && !_isMobileLogin) {
            PrestashopManager.getInstance().getAddress(Integer.parseInt(customerId), this);
            firstName_fb = preference.getString("firstName", "");
            lastName_fb = preference.getString("lastName", "");
        } else {
            dispatchLoadingCompleteEvent();
        }
    }

    public boolean isUserMessageSet() {
        return userMessage.length() > 0;
    }

    public String getUserMessage() {
        return userMessage;
    }

    public void setUserMessage(String msg) {
        userMessage = msg;
    }

    /**
     * Requires a numeric customerId, since Integer.parseInt throws on an empty id; the reply
     * arrives in onRPCResponse.
     */
    public void loadUserAddress() {
        PrestashopManager.getInstance().getAddress(Integer.parseInt(customerId), this);
    }

    public String getEmailId() {
        return this.emailId;
    }

    public String getContactNumber() {
        return this.contactNumber;
    }

    public void setContactNumber(String number) {
        contactNumber = number;
        saveUserData();
    }

    /**
     * Same request as loadUserAddress; the reply replaces addressList and moves the selection to
     * the last address.
     */
    public void reloadAddress() {
        PrestashopManager.getInstance().getAddress(Integer.parseInt(customerId), this);
    }

    /**
     * Appends the address and selects it by index: with two addresses already present, the new one
     * becomes "2". The change is kept in memory only.
     */
    public void addNewAddress(AddressRow addr) {
        addressList.add(addr);
        selectedAddressId = "" + (addressList.size() - 1);
    }

    /**
     * Returns the server id of the selected address, or -1 when nothing is selected or the saved
     * index no longer fits the list.
     */
    public int getCurrentAddressId() {
        int addressId = -1;
        if (!selectedAddressId.matches("")) {
            int index = Integer.parseInt(selectedAddressId);
            if (index < addressList.size()) {
                AddressRow addressRow = addressList.get(index);
                addressId = addressRow.getId();
            }
        }
        return addressId;
    }

    /**
     * Unlike getCurrentAddressId, does not check the index against the list size.
     */
    public int getCurrentAddressIndex() {
        return selectedAddressId.matches("") ? -1 : Integer.parseInt(selectedAddressId);
    }

    /**
     * Selects the first address with a matching alias; an unknown alias leaves the selection
     * unchanged, and nothing is saved.
     */
    public void changeSelectedAddress(String alias) {
        for (int i = 0; i < addressList.size(); i++) {
            AddressRow addressRow = addressList.get(i);
            if (alias.equals(addressRow.getAlias())) {
                selectedAddressId = "" + i;
                break;
            }
        }
    }

    /**
     * Returns null when nothing is selected, when the index is out of range, or when no address
     * lies inside the shop's delivery area. A fallback calls saveUserData, which writes only if
     * dirty is already set.
     */
    public AddressRow getCurrentAddress() {
        AddressRow addrRow = null;
        if (!selectedAddressId.matches("")) {
            int index = Integer.parseInt(selectedAddressId);
            if (index < addressList.size()) {
                AddressRow addressRow = addressList.get(index);
                if (!application.isInsideShopDeliveryArea(addressRow.getLat(), addressRow.getLng())) {
                    // Fall back to the first address inside the delivery area and remember it
                    for (AddressRow addr : addressList) {
                        if (application.isInsideShopDeliveryArea(addr.getLat(), addr.getLng())) {
                            addrRow = addr;
                            selectedAddressId = ""+addressList.indexOf(addr);
                            saveUserData();
                            break;
                        }
                    }
                } else {
                    addrRow = addressList.get(index);
                }
            }
        }
        return addrRow;
    }

    /**
     * Linear search; returns the first address with that alias, or null.
     */
    public AddressRow getAddressForAlias(String alias) {
        for (int i = 0; i < addressList.size(); i++) {
            AddressRow addressRow = addressList.get(i);
            if (alias.equals(addressRow.getAlias())) {
                return addressList.get(i);
            }
        }
        return null;
    }

    /**
     * Includes every address, unlike getAddressAliasList, which keeps only those inside the
     * delivery area.
     */
    public ArrayList<String> getAllAlias() {
        ArrayList<String> list = new ArrayList<>();
        for (AddressRow addr : addressList) {
            list.add(addr.getAlias());
        }
        return list;
    }

    /**
     * Scans every JSON object for "id_customer" and "email". With
     * [{"id_customer":"12","email":"a@b"}] the count reaches 2, the user is logged in and
     * addresses for customer 12 are requested. An empty array leaves isLogedIn at its earlier
     * value.
     */
    public void decodeOnLoginSuccess(final JSONArray data) {
        int dataLen = data.length();
        int fieldSuccessCount = 0;
        for (int counter = 0; counter < dataLen; counter++) {
            try {
                JSONObject arrayItem = data.getJSONObject(counter);
                for (Iterator<String> iter = arrayItem.keys(); iter.hasNext(); ) {
                    String objectKey = iter.next();
                    String objectValue = arrayItem.getString(objectKey);

                    // JSON null values come back from getString as the text "null" and are
                    // skipped, so they never overwrite a stored field.
                    if (objectValue.equals("null")) {
                        continue;
                    }

                    switch (objectKey) {
                        case "id_customer":
                            customerId = objectValue;
                            ++fieldSuccessCount;
                            dirty = true;
                            break;
                        case "email":
                            emailId = objectValue;
                            ++fieldSuccessCount;
                            dirty = true;
                            break;
                        default:
                            break;
                    }
                }

                // The count runs across all items and counts repeated keys, so two matches spread
                // over different objects, or the same key twice, also pass.
                isLogedIn = (fieldSuccessCount >= 2);

            } catch (JSONException e) {
                // A malformed item clears dirty, so nothing is saved unless a later item sets it
                // again.
                dirty = false;
            }
        }

        saveUserData();

        if (isLogedIn) {
            PrestashopManager.getInstance().getAddress(Integer.parseInt(customerId), this);
        } else {
            dispatchLoadingCompleteEvent();
        }
    }

    public boolean isRegisteredUser() {
        return isLogedIn;
    }

    /**
     * Recomputes the flag from addresses inside the delivery area, so addresses outside the area
     * do not count as completed info.
     */
    public boolean isUserInfoAdded() {

        ArrayList<String> addressAlias = getAddressAliasList();
        isUserInfoComplete = (addressAlias.size() > 0);
        return isUserInfoComplete;
    }

    /**
     * Clears the in-memory session and sets dirty so the emptied values overwrite the saved ones.
     * It also resets the order screen's updated flag and the cart rule. The chef list, last
     * checkout result and carrier type are left as they are.
     */
    public void logout() {

        logOutFacebook(context);

        orderHistoryList.clear();
        addressList.clear();
        isLogedIn = false;
        isUserInfoComplete = false;
        selectedAddressId = "";
        _isMobileLogin = false;

        customerId = "";

        emailId = "";
        userName = "";
        firstName_fb = "";
        lastName_fb = "";
        dirty = true;
        contactNumber = "";

        OrderScreen.isOrderListUpdated = false;
        CartItemManager.getInstance().removeCartRule();

        saveUserData();
    }

    public boolean isMobileLogin() {
        return _isMobileLogin;
    }

    /**
     * Dispatches USERDATA_LOADED with no payload; screens waiting for the user load listen for
     * this through XYZCustomEventManager.
     */
    private void dispatchLoadingCompleteEvent() {
        XYZCustomEventData rpcData = new XYZCustomEventData(XYZCustomEventType.USERDATA_LOADED, null);
        XYZCustomEventManager.getInstance().dispatchEvents(rpcData);
    }

    /**
     * Keeps only the aliases of addresses whose coordinates fall inside the shop's delivery area.
     */
    public ArrayList<String> getAddressAliasList() {
        ArrayList<String> addressStr = new ArrayList<>();
        for (AddressRow addr : addressList) {
            if(application.isInsideShopDeliveryArea(addr.getLat(), addr.getLng())) {
                addressStr.add(addr.getAlias());
            }
        }
        return addressStr;
    }

    /**
     * Returns the alias of the selected index without a delivery-area check, or "" when nothing
     * valid is selected.
     */
    public String getCurrentAddressAlias() {
        String currentAddress = "";
        if (!selectedAddressId.matches("")) {
            int index = Integer.parseInt(selectedAddressId);
            if (index < addressList.size()) {
                AddressRow addressRow = addressList.get(index);
                currentAddress = addressRow.getAlias();
            }
        }
        return currentAddress;
    }

    /**
     * Has no body, so logout performs no Facebook step, and isFBLogedIn below always returns
     * false.
     */
    private void logOutFacebook(Context context) {

    }

    public boolean isFBLogedIn() {
        return false;
    }


    /**
     * Returns -1 for an empty id; any other value must parse as an integer.
     */
    public int getCustomerId() {
        return !customerId.matches("") ? Integer.parseInt(customerId) : -1;
    }

    /**
     * Leaves customerId as it is; the mobile-login flag alone keeps the user logged in on the next
     * setContext.
     */
    public void onMobileLogin() {
        isLogedIn = true;
        _isMobileLogin = dirty = true;
        saveUserData();
    }

    /**
     * Copies identity and names from the server's customer object, clears the mobile-login flag
     * and saves. The address list is not reloaded here.
     */
    public void setUserData(CustomerGetter object) {
        isLogedIn = true;
        final CustomerGetterObject userObject = object.getCustomerObject();

        emailId = userObject.getEmail();
        customerId = "" + userObject.getId();
        firstName_fb = userObject.getFirstName();
        lastName_fb = userObject.getLastName();
        _isMobileLogin = false;
        dirty = true;
        saveUserData();

    }

    public void setUserName(String firstName, String lastName) {
        this.firstName_fb = firstName;
        this.lastName_fb = lastName;
        dirty = true;
        saveUserData();
    }

    public String getFBFirstName() {
        return firstName_fb;
    }

    public String getFBLastName() {
        return lastName_fb;
    }

    /**
     * Sets the flag in memory only; the next isUserInfoAdded call recomputes it from the address
     * list.
     */
    public void userInfoCompleted() {
        isUserInfoComplete = true;
    }

    /**
     * Each key is committed in its own synchronous edit. "wasIdUpdated" is reset only when emailId
     * is empty, as after logout.
     */
    private void saveUserData() {
        if (preference != null && dirty) {
            preference.edit().putString("emailId", emailId).commit();
            if (emailId.isEmpty()) {
                preference.edit().putBoolean("wasIdUpdated", false).commit();
            }
            preference.edit().putString("customerId", customerId).commit();
            preference.edit().putString("selectedAddressId", selectedAddressId).commit();
            preference.edit().putBoolean("isUserInfoComplete", isUserInfoComplete).commit();
            preference.edit().putBoolean("isLogedIn", isLogedIn).commit();
            preference.edit().putString("firstName", firstName_fb).commit();
            preference.edit().putString("lastName", lastName_fb).commit();
            preference.edit().putBoolean("isMobileLogin", _isMobileLogin).commit();
            preference.edit().putString("contactNumber", contactNumber).commit();
            dirty = false;

        }
    }

    public String getUserName() {
        // The name is cached after the first non-empty computation until logout. If there is a
        // selection whose index is out of range, the name stays empty.
        if (userName.matches("")) {
            if (!selectedAddressId.matches("")) {
                int index = Integer.parseInt(selectedAddressId);
                if (index < addressList.size()) {
                    AddressRow addressRow = addressList.get(index);
                    userName = addressRow.getFirstName() + " " + addressRow.getLastName();
                }
            } else {
                // Without a selection, falls back to the names saved at login. If both are empty
                // the result is " ", which is not empty, so it is cached as well.
                userName = getFBFirstName() + " " + getFBLastName();
            }
        }
        return userName;
    }

    public String getLastName() {
        return lastName_fb;
    }

    public String getDeliveryAddress() {
        String deliveryAddress = "";
        StringBuilder address = new StringBuilder();
        if (!selectedAddressId.matches("")) {
            int index = Integer.parseInt(selectedAddressId);
            if (index < addressList.size()) {
                AddressRow addressRow = addressList.get(index);
                address.append(addressRow.getFirstName());
                address.append(" ");
                address.append(addressRow.getLastName());
                address.append("\n");
                address.append(addressRow.getAddress1());
                String addr2 = addressRow.getAddress2() == null ? "" : addressRow.getAddress2();
                // An address2 of a single character is dropped along with an empty one.
                if (addr2.length() > 1) {
                    address.append("\n");
                    address.append(addr2);
                }
                address.append("\nPostCode: ");
                address.append(addressRow.getPostCode());
                // The phone field wins whenever it is non-null, even if empty; the mobile number
                // is used only when the phone is null.
                String contact = addressRow.getPhone() == null ? addressRow.getMobileNumber() : addressRow.getPhone();
                address.append("\nContact Number: ");
                address.append(contact);
                deliveryAddress = address.toString();
            }
        }
        return deliveryAddress;
    }

    /**
     * Both the loaded and the failed address replies are cast to AddressGroupGetter. Any exception
     * is caught, keeping the earlier list if the cast fails, and the two events are still
     * dispatched.
     */
    @Override
    public void onRPCResponse(PrestashopRequestType requestType, Object data) {
        switch (requestType) {
            case ADDRESS_LOADED:
            case ADDRESS_LOAD_FAILED:
                try {
                    AddressGroupGetter addressGroup = (AddressGroupGetter) data;
                    addressList = addressGroup.getAddress();

                    Iterator<AddressRow> iterator = addressList.iterator();
                    // Starting at -1 leaves the first "My address" unchanged; later ones become
                    // "My address 1", "My address 2" and so on. Entries at (0,0) are removed
                    // through the iterator, which the loop needs to remove while iterating.
                    int dublicateAddresCount = -1;

                    // Drop addresses without coordinates and number repeated default aliases
                    while (iterator.hasNext()) {
                        AddressRow addr = iterator.next();
                        if((addr.getLat() == 0.0) && (addr.getLng() == 0.0)){
                            iterator.remove();
                        } else if (addr.getAlias().equals("My address")) {
                            ++dublicateAddresCount;
                            if (dublicateAddresCount > 0) {
                                addressList.get(addressList.indexOf(addr)).resetAlias("My address " + dublicateAddresCount);
                            }
                        }

                    }

                    // Selects the last remaining address, overriding any saved selection; it is
                    // not saved here.
                    if (addressList.size() > 0) {
                        selectedAddressId = "" + (addressList.size() - 1);
                    }

                } catch (Exception e) {
                    System.out.println("exp ");
                }
                // ADDRESS_UPDATED is sent before USERDATA_LOADED, whether or not parsing
                // succeeded.
                XYZCustomEventData rpcData = new XYZCustomEventData(XYZCustomEventType.ADDRESS_UPDATED, null);
                XYZCustomEventManager.getInstance().dispatchEvents(rpcData);
                dispatchLoadingCompleteEvent();
                break;
            // Rebuilds the history from the server orders, keeping each order's id, invoice date,
            // current state value and the raw object.
            case ORDER_HISTORY_LOADED:
                OrderHistory orders = (OrderHistory) data;
                ArrayList<OrderGetter.OrderGetterObject> objList = orders.getOrders();
                orderHistoryList.clear();
                for (OrderGetter.OrderGetterObject obj : objList) {
                    OrderHistoryObjectVO orderObj = new OrderHistoryObjectVO(obj.getId(), obj.getInvoiceDate(), obj.getCurrentState().getValue(), obj);
                    orderHistoryList.add(orderObj);
                }
                dispatchLoadingCompleteEvent();
                break;
            // A failed load empties the history but still signals completion, so waiting screens
            // are not left pending.
            case FAILED_TO_LOAD_ORDER_HISTORY:
                orderHistoryList.clear();
                dispatchLoadingCompleteEvent();
                break;
            default:
                break;
        }
    }

    /**
     * The reply arrives in onRPCResponse as ORDER_HISTORY_LOADED or FAILED_TO_LOAD_ORDER_HISTORY.
     */
    public void reloadOrderHistory() {
        getOrderHistory();
    }

    /**
     * ArrayList.clone is shallow, so callers can reorder or trim the copy, but they share the same
     * order objects.
     */
    public ArrayList<OrderHistoryObjectVO> getOrderHistoryList() {
        return (ArrayList<OrderHistoryObjectVO>) orderHistoryList.clone();
    }

    private void getOrderHistory() {
        PrestashopManager.getInstance().getOrders(this, customerId);
    }

    /**
     * Stores a shallow copy, while getLastCheckOutResult hands out that stored list itself.
     */
    public void updateLastCheckOutList(final ArrayList<CheckedOutObjectVO> list) {
        lastCheckOutList = (ArrayList<CheckedOutObjectVO>) list.clone();
    }

    public ArrayList<CheckedOutObjectVO> getLastCheckOutResult() {
        return lastCheckOutList;
    }

    /**
     * Keeps the caller's list itself, so clearChefList also empties the list any caller still
     * holds.
     */
    public void updateChefList(final ArrayList<ChefDetails> list) {
        chefList = list;
    }

    public ArrayList<ChefDetails> getChefList() {
        return chefList;
    }

    public void clearChefList() {
        if (null != chefList) {
            chefList.clear();
            chefList = null;
        }
    }
}
