/*
 * Signals an amount that is too low, passing code 10212 and its message.
 */
package vn.wellaren.paymentsdk.data.exception;

import vn.wellaren.paymentsdk.R;

public class AmountTooLowException extends WellarenException {

  public AmountTooLowException() {
    super(10212, R.string.message_error_amount_too_low);
  }
}
