/*
 * Validation error whose message is the invalid-expiration-date string resource, looked up only
 * when getMessage receives a Context or Resources.
 */
package vn.wellaren.paymentsdk.data.exception;

import vn.wellaren.paymentsdk.R;

public class InvalidExpirationDateException extends WellarenException {

  public InvalidExpirationDateException() {
    super(R.string.message_invalid_expiration_date_please_enter_again);
  }
}
