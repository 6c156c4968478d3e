/*
 * Persisted profile of the signed-in user built on PermanentData: getClassTag and
 * getFilePathToSave supply the tag and the file name User, load copies fields from the saved copy,
 * and wipe routes to signOut. Addresses live in one mutable list that callers read through an
 * unmodifiable view and change through addAddress, removeAddress and resetAddresses. Login status
 * is the UserState enum, and isLoggedIn is true only for LOGGED_IN.
 */
package com.xyz.masalabox.user;

import android.content.Context;
import android.text.TextUtils;

import com.xyz.masalabox.core.PermanentData;
import com.xyz.masalabox.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class User extends PermanentData {
    private static final String TAG = User.class.getSimpleName();
    private static final String FILE_NAME = "User";

    @Override
    protected String getClassTag() {
        return TAG;
    }

    @Override
    protected String getFilePathToSave() {
        return FILE_NAME;
    }

    private String mPhoneNumber;
    private String mName;
    private String mEmail;
    private String mDeviceId;
    private String mCustomerId;
    private long mSessionLength;
    private List<Address> mAddresses = new ArrayList<>();

    public enum UserState {NO_DATA, LOCATION_PICKED, LOGGED_IN, MONETIZED}
    /**
     * Starts at NO_DATA, is reset to it by signOut, and is replaced by the saved value in load.
     */
    private UserState mUserState = UserState.NO_DATA;

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public String getName() {
        return mName;
    }

    public String getEmail() { return mEmail; }

    /**
     * Returns a read-only view, not a copy, so later changes made through this class show through
     * it, and modifying it throws UnsupportedOperationException.
     */
    public List<Address> getAddresses() {
        return Collections.unmodifiableList(mAddresses);
    }

    public void addAddress(Address address) {
        mAddresses.add(address);
    }

    /**
     * Empties phone, name, email, device id and customer id, resets the state and clears the
     * address list, then wipes the stored file; mSessionLength is left untouched.
     */
    public void signOut(Context context) {
        mPhoneNumber = "";
        mUserState = UserState.NO_DATA;
        mName = "";
        mEmail = "";
        mDeviceId = "";
        mCustomerId = "";
        if(mAddresses != null)
            mAddresses.clear();
        // Calls the parent's wipe directly, since this class's own wipe calls signOut and would
        // recurse.
        super.wipe(context);
    }

    public boolean isLoggedIn() {
        return mUserState == UserState.LOGGED_IN;
    }

    /**
     * Joins the first address's area and city with a comma and space, so area A and city B give
     * "A, B"; an empty list gives an empty string.
     */
    public String getDefaultArea() {
        return mAddresses.isEmpty() ? "" :
                StringUtils.join(new String[]{mAddresses.get(0).mArea, mAddresses.get(0).mCity}, ", ");
    }

    @Override
    public String toString() {
        return "User{" +
                "mName='" + mName + '\'' +
                ", mPhoneNumber='" + mPhoneNumber + '\'' +
                ", mEmail='" + mEmail + '\'' + '\'' +
                ", mDeviceId='" + mDeviceId + '\'' +
                ", mCustomerId='" + mCustomerId + '\'' +
                ", mSessionLength=" + mSessionLength +
                ", mAddresses=" + mAddresses +
                ", mUserState=" + mUserState +
                '}';
    }

    public boolean containsDeveiceId()
    {
        // True only when the device id is neither null nor empty.
        return !TextUtils.isEmpty(mDeviceId);
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String tid) {
        mDeviceId = tid;
    }

    @Override
    public void wipe(Context context) {
        signOut(context);
    }

    /**
     * Refills the existing list in place, so views returned earlier by getAddresses show the new
     * entries; a null argument throws NullPointerException in the loop.
     */
    public void resetAddresses(ArrayList<Address> newAddressList) {
        if(mAddresses != null) {
            mAddresses.clear();
        } else {
            mAddresses = new ArrayList<>();
        }
        for(Address address : newAddressList) {
            mAddresses.add(address);
        }
    }

    public String getCustomerId() {
        return mCustomerId;
    }

    public void removeAddress(Address address) {
        // Removes the first equal element; Address does not override equals, so only the same
        // instance matches.
        mAddresses.remove(address);
    }

    @Override
    public void load(Context context) {
        // loadFromFile returns a separate User whose fields are copied onto this one, so existing
        // references to this object stay valid.
        User user = super.loadFromFile(context, User.class);
        if(user != null) {
            mEmail = user.mEmail;
            mName = user.mName;
            mPhoneNumber = user.mPhoneNumber;
            mUserState = user.mUserState;
            mCustomerId = user.mCustomerId;
            // Takes the loaded object's list itself, so views obtained from getAddresses before
            // load keep showing the old list.
            mAddresses = user.mAddresses;
            mDeviceId = user.mDeviceId;
            // An empty list replaces a null loaded list, so the other methods can use it without
            // checks.
            if(mAddresses == null)
                mAddresses = new ArrayList<>();
        } else {
            // When nothing is loaded, current field values are kept and only a warning is logged.
            Logger.w(TAG, "No user class to load");
        }
    }
}
