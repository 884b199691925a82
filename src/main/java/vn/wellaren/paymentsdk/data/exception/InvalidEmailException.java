/*
 * Validation error whose message is the invalid-email string resource, resolved at display time.
 */
package vn.wellaren.paymentsdk.data.exception;

import vn.wellaren.paymentsdk.R;

public class InvalidEmailException extends WellarenException {

  public InvalidEmailException() {
    super(R.string.message_invalid_email_please_enter_again);
  }
}
