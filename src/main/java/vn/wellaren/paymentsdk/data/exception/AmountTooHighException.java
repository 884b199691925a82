/*
 * Signals an amount that is too high, passing code 10213 and its message.
 */
package vn.wellaren.paymentsdk.data.exception;

import vn.wellaren.paymentsdk.R;

public class AmountTooHighException extends WellarenException {

  public AmountTooHighException() {
    super(10213, R.string.message_error_amount_too_high);
  }
}
