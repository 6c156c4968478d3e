/*
 * Lists three connectivity states: none, mobile data, or Wi-Fi.
 */
package com.xyz.masalabox.utils;

public enum NetworkState {
	NO_CONNECTION, MOBILE_DATA, WIFI_CONNECTION
}
