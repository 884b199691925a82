// Stand-in for Play services' CommonStatusCodes (Play services need the Google Play services app).
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int SUCCESS = 0;
}
