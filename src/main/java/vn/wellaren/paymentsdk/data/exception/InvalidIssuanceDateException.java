/*
 * Validation error whose message is the invalid-issuance-date string resource, resolved only when
 * a Context is given.
 */
package vn.wellaren.paymentsdk.data.exception;

import vn.wellaren.paymentsdk.R;

public class InvalidIssuanceDateException extends WellarenException {

  public InvalidIssuanceDateException() {
    super(R.string.message_invalid_issuance_date_please_enter_again);
  }
}
