/*
 * Signals a missing transaction, passing code 10219 and its matching message resource.
 */
package vn.wellaren.paymentsdk.data.exception;

import vn.wellaren.paymentsdk.R;

public class MissingTransactionException extends WellarenException {

  public MissingTransactionException() {
    super(10219, R.string.message_error_missing_transaction);
  }
}
