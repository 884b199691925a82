// Stand-in for the Facebook SDK's FacebookException (the SDK needs Facebook's servers, which can't be reached here).
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
