// Stand-in for twitter4j's StatusUpdate (twitter4j needs Twitter's servers): a tweet to post, with an optional image.
package twitter4j;

import java.io.InputStream;

public class StatusUpdate {
    private final String mStatus;
    private String mMediaName;

    public StatusUpdate(String status) {
        mStatus = status;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setMedia(String name, InputStream body) {
        mMediaName = name;
    }

    String getMediaName() {
        return mMediaName;
    }
}
