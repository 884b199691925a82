// Stand-in for twitter4j's TwitterFactory (twitter4j needs Twitter's servers): makes the local Twitter client.
package twitter4j;

import twitter4j.conf.Configuration;

public class TwitterFactory {
    private final Configuration mConfiguration;

    public TwitterFactory(Configuration configuration) {
        mConfiguration = configuration;
    }

    public Twitter getInstance() {
        return new Twitter(mConfiguration);
    }
}
