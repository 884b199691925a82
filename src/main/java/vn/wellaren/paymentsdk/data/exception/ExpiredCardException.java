/*
 * Signals an expired card, passing code 10217 and its message resource.
 */
package vn.wellaren.paymentsdk.data.exception;

import vn.wellaren.paymentsdk.R;

public class ExpiredCardException extends WellarenException {

  public ExpiredCardException() {
    super(10217, R.string.message_error_expired_card);
  }
}
