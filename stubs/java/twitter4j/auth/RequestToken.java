// Stand-in for twitter4j's RequestToken (twitter4j needs Twitter's servers): the token an authorisation starts with.
package twitter4j.auth;

public class RequestToken {
    private final String mToken;
    private final String mAuthenticationUrl;

    public RequestToken(String token, String authenticationUrl) {
        mToken = token;
        mAuthenticationUrl = authenticationUrl;
    }

    public String getToken() {
        return mToken;
    }

    /** The page that asks the user to allow the app; then it opens the callback URL with an oauth_verifier. */
    public String getAuthenticationURL() {
        return mAuthenticationUrl;
    }
}
