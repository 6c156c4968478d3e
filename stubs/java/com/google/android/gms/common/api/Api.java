// Stand-in for Google Play services' Api: the token a GoogleApiClient.Builder is given for an API.
package com.google.android.gms.common.api;

public final class Api<O> {
}
