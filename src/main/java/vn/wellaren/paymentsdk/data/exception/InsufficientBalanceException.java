/*
 * Signals an insufficient balance, passing code 10220 and its matching message resource.
 */
package vn.wellaren.paymentsdk.data.exception;

import vn.wellaren.paymentsdk.R;

public class InsufficientBalanceException extends WellarenException {

  public InsufficientBalanceException() {
    super(10220, R.string.message_error_insufficient_balance);
  }
}
