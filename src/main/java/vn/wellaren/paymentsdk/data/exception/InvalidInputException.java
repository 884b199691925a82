/*
 * Signals invalid input, passing code 10105 and its message resource along.
 */
package vn.wellaren.paymentsdk.data.exception;

import vn.wellaren.paymentsdk.R;

public class InvalidInputException extends WellarenException {

  public InvalidInputException() {
    super(10105, R.string.message_error_invalid_input);
  }
}
