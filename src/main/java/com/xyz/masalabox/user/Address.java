/*
 * Address record exchanged as JSON through Gson: fields with @SerializedName map to short keys
 * such as area, mobile and lat, while mCity, mCountry and mPincode keep their Java field names as
 * keys. formJson and toJson share one static Gson instance, and generatePostableAddress copies the
 * fields a PostableAddress carries.
 */
package com.xyz.masalabox.user;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class Address {

    /**
     * Empty-string defaults remain for keys missing from parsed JSON, because Gson builds the
     * object through the implicit no-argument constructor.
     */
    public String mCity = "";

    public String mCountry = "";

    @SerializedName("area")
    public String mArea = "";

    @SerializedName("landmark")
    public String mLandmark = "";

    @SerializedName("address")
    public String mAddress = "";

    public String mPincode = "";

    @SerializedName("default")
    public boolean mIsDefault;

    @SerializedName("mobile")
    public String mContactNumber = "";

    @SerializedName("name")
    public String mContactName = "";

    @SerializedName("lat")
    public double mLatitude;

    @SerializedName("lng")
    public double mLongitude;

    @SerializedName("delivery_valid")
    public boolean mIsDeliveryValid;

    @SerializedName("id")
    public String mId = "";

    private static final Gson GSON = new Gson();

    public static Address formJson(String json) {
        return GSON.fromJson(json, Address.class);
    }

    @Override
    public String toString() {
        return "Address{" +
                "mCity='" + mCity + '\'' +
                ", mCountry='" + mCountry + '\'' +
                ", mArea='" + mArea + '\'' +
                ", mLandmark='" + mLandmark + '\'' +
                ", mAddress='" + mAddress + '\'' +
                ", mPincode='" + mPincode + '\'' +
                ", mIsDefault=" + mIsDefault +
                ", mContactNumber='" + mContactNumber + '\'' +
                ", mContactName='" + mContactName + '\'' +
                ", mLatitude=" + mLatitude +
                ", mLongitude=" + mLongitude +
                ", mIsDeliveryValid=" + mIsDeliveryValid +
                ", mId='" + mId + '\'' +
                '}';
    }

    public String toJson() {
        return GSON.toJson(this);
    }

    /**
     * Copies seven fields into a new PostableAddress; city, country, pincode, default flag,
     * delivery validity and id are left out.
     */
    public PostableAddress generatePostableAddress() {
        PostableAddress postable = new PostableAddress();
        postable.mAddress = mAddress;
        postable.mArea = mArea;
        // mContactNumber becomes mContactMobile, and both serialize under the key mobile.
        postable.mContactMobile = mContactNumber;
        postable.mContactName = mContactName;
        postable.mLandmark = mLandmark;
        postable.mLatitude = mLatitude;
        postable.mLongitude = mLongitude;
        return postable;
    }
}
