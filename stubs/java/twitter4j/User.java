// Stand-in for twitter4j's User (twitter4j needs Twitter's servers): a signed-in account, kept by serialising it.
package twitter4j;

import java.io.Serializable;

public interface User extends Serializable {
    long getId();

    String getName();

    String getScreenName();
}
