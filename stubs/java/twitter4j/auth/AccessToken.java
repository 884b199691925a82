// Stand-in for twitter4j's AccessToken (twitter4j needs Twitter's servers): an authorised user's token.
package twitter4j.auth;

import java.io.Serializable;

/**
 * Equality is object identity here, while twitter4j compares token and secret.
 */
public class AccessToken implements Serializable {
    private final String mToken;
    private final String mTokenSecret;
    private final long mUserId;

    public AccessToken(String token, String tokenSecret, long userId) {
        mToken = token;
        mTokenSecret = tokenSecret;
        mUserId = userId;
    }

    public String getToken() {
        return mToken;
    }

    public String getTokenSecret() {
        return mTokenSecret;
    }

    public long getUserId() {
        return mUserId;
    }
}
