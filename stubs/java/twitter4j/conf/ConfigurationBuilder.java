// Stand-in for twitter4j's ConfigurationBuilder (twitter4j needs Twitter's servers).
package twitter4j.conf;

public class ConfigurationBuilder {
    private String mConsumerKey;
    private String mConsumerSecret;

    public ConfigurationBuilder setOAuthConsumerKey(String consumerKey) {
        mConsumerKey = consumerKey;
        return this;
    }

    public ConfigurationBuilder setOAuthConsumerSecret(String consumerSecret) {
        mConsumerSecret = consumerSecret;
        return this;
    }

    /**
     * This builder can build again, while twitter4j's throws on a second build.
     */
    public Configuration build() {
        return new Configuration(mConsumerKey, mConsumerSecret);
    }
}
