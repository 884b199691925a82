/*
 * Error with no literal text whose message is the default error string resource.
 */
package vn.wellaren.paymentsdk.data.exception;

import vn.wellaren.paymentsdk.R;

public class DefaultErrorException extends WellarenException {

  public DefaultErrorException() {
    super(R.string.message_error_default);
  }
}
