/*
 * Signals an invalid card, passing code 10210 and its message resource.
 */
package vn.wellaren.paymentsdk.data.exception;

import vn.wellaren.paymentsdk.R;

public class InvalidCardException extends WellarenException {

  public InvalidCardException() {
    super(10210, R.string.message_error_invalid_card);
  }
}
