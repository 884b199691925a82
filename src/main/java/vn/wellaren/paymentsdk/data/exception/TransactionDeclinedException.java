/*
 * Signals a declined transaction, passing code 10233 and its matching message resource.
 */
package vn.wellaren.paymentsdk.data.exception;

import vn.wellaren.paymentsdk.R;

public class TransactionDeclinedException extends WellarenException {

  public TransactionDeclinedException() {
    super(10233, R.string.message_error_transaction_declined);
  }
}
