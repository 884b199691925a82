// Stand-in for twitter4j's Twitter client (it needs Twitter's servers, which can't be reached here): the
// authorisation page lets the one local user in at once (its URL is the callback with a verifier), and a tweet is
// posted by logging it.
package twitter4j;

import android.util.Log;

import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;

public class Twitter {
    /** The user every local authorisation signs in as. */
    public static final long LOCAL_USER_ID = 1000001L;

    private final Configuration mConfiguration;
    private AccessToken mAccessToken;

    Twitter(Configuration configuration) {
        mConfiguration = configuration;
    }

    public RequestToken getOAuthRequestToken(String callbackURL) throws TwitterException {
        if (mConfiguration.getOAuthConsumerKey() == null) {
            throw new TwitterException("No consumer key");
        }
        String token = "local-request";
        return new RequestToken(token, callbackURL + (callbackURL.contains("?") ? "&" : "?") + "oauth_token=" + token
                + "&oauth_verifier=local-verifier");
    }

    public AccessToken getOAuthAccessToken(RequestToken requestToken, String oauthVerifier) throws TwitterException {
        if (oauthVerifier == null || oauthVerifier.isEmpty()) {
            throw new TwitterException("No oauth_verifier");
        }
        mAccessToken = new AccessToken("local-token", "local-secret", LOCAL_USER_ID);
        return mAccessToken;
    }

    public void setOAuthAccessToken(AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    public User showUser(long userId) throws TwitterException {
        if (userId != LOCAL_USER_ID) {
            throw new TwitterException("No user " + userId);
        }
        return new LocalUser();
    }

    public Status updateStatus(StatusUpdate update) throws TwitterException {
        if (mAccessToken == null) {
            throw new TwitterException("Not authorised");
        }
        Log.i("Twitter", "tweeted: " + update.getStatus() + (update.getMediaName() == null ? "" : " [" + update.getMediaName() + "]"));
        return new Status(System.currentTimeMillis(), update.getStatus());
    }

    private static final class LocalUser implements User {
        @Override
        public long getId() {
            return LOCAL_USER_ID;
        }

        @Override
        public String getName() {
            return "Local User";
        }

        @Override
        public String getScreenName() {
            return "localuser";
        }
    }
}
