/*
 * Signals a transaction over its limit, passing code 10234 and its message.
 */
package vn.wellaren.paymentsdk.data.exception;

import vn.wellaren.paymentsdk.R;

public class TransactionLimitException extends WellarenException {

  public TransactionLimitException() {
    super(10234, R.string.message_error_transaction_limit);
  }
}
