/*
 * Subset of an address filled by Address.generatePostableAddress, carrying contact name, mobile,
 * address text, landmark, area and coordinates under the same JSON keys that Address uses;
 * toString prints every field.
 */
package com.xyz.masalabox.user;

import com.google.gson.annotations.SerializedName;

public class PostableAddress {
    @SerializedName("name")
    public String mContactName;

    @SerializedName("mobile")
    public String mContactMobile;

    @SerializedName("address")
    public String mAddress;

    @SerializedName("landmark")
    public String mLandmark;

    @SerializedName("area")
    public String mArea;

    /**
     * Coordinates are primitives, so an unset value is 0.0 rather than absent.
     */
    @SerializedName("lat")
    public double mLatitude;

    @SerializedName("lng")
    public double mLongitude;

    @Override
    public String toString() {
        return "PostableAddress{" +
                "mContactName='" + mContactName + '\'' +
                ", mContactMobile='" + mContactMobile + '\'' +
                ", mAddress='" + mAddress + '\'' +
                ", mLandmark='" + mLandmark + '\'' +
                ", mArea='" + mArea + '\'' +
                ", mLatitude=" + mLatitude +
                ", mLongitude=" + mLongitude +
                '}';
    }
}
