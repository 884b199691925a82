/*
 * Signals a missing card expiry, passing code 10218 and its matching message resource.
 */
package vn.wellaren.paymentsdk.data.exception;

import vn.wellaren.paymentsdk.R;

public class MissingCardExpiryException extends WellarenException {

  public MissingCardExpiryException() {
    super(10218, R.string.message_error_missing_card_expiry);
  }
}
