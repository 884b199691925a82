/*
 * Signals a wrong PIN, passing code 10208 and its message.
 */
package vn.wellaren.paymentsdk.data.exception;

import vn.wellaren.paymentsdk.R;

public class WrongPinException extends WellarenException {

  public WrongPinException() {
    super(10208, R.string.message_error_wrong_pin);
  }
}
