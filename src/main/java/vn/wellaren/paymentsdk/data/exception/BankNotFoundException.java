/*
 * Signals that no bank was found, passing only a message resource.
 */
package vn.wellaren.paymentsdk.data.exception;

import vn.wellaren.paymentsdk.R;

public class BankNotFoundException extends WellarenException {

  public BankNotFoundException() {
    super(R.string.message_error_bank_not_found);
  }
}
