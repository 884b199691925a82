// Stand-in for the Facebook SDK's AccessToken (the SDK needs Facebook's servers): the signed-in user's token.
package com.facebook;

public final class AccessToken {
    private static AccessToken sCurrent;

    private final String mToken;
    private final String mUserId;

    public AccessToken(String token, String userId) {
        mToken = token;
        mUserId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }
}
