// Stand-in for twitter4j's TwitterException (twitter4j needs Twitter's servers, which can't be reached here).
package twitter4j;

public class TwitterException extends Exception {
    public TwitterException(String message) {
        super(message);
    }
}
