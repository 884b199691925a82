/*
 * Signals a restricted account, passing code 10240 and its message resource.
 */
package vn.wellaren.paymentsdk.data.exception;

import vn.wellaren.paymentsdk.R;

public class AccountRestrictedException extends WellarenException {

  public AccountRestrictedException() {
    super(10240, R.string.message_error_account_restricted);
  }
}
