/*
 * Signals an expired card using the same message, but passes no code.
 */
package vn.wellaren.paymentsdk.data.exception;

import vn.wellaren.paymentsdk.R;

public class ExpiredCardException2 extends WellarenException {

  public ExpiredCardException2() {
    super(R.string.message_error_expired_card);
  }
}
