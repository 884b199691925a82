/*
 * Signals a pending payment, passing code 10227 and its message resource.
 */
package vn.wellaren.paymentsdk.data.exception;

import vn.wellaren.paymentsdk.R;

public class PaymentPendingException extends WellarenException {

  public PaymentPendingException() {
    super(10227, R.string.message_error_payment_pending);
  }
}
