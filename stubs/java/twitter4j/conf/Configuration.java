// Stand-in for twitter4j's Configuration (twitter4j needs Twitter's servers): the app's consumer key and secret.
package twitter4j.conf;

public class Configuration {
    private final String mConsumerKey;
    private final String mConsumerSecret;

    Configuration(String consumerKey, String consumerSecret) {
        mConsumerKey = consumerKey;
        mConsumerSecret = consumerSecret;
    }

    public String getOAuthConsumerKey() {
        return mConsumerKey;
    }

    public String getOAuthConsumerSecret() {
        return mConsumerSecret;
    }
}
