/*
 * Validation error whose message comes from the cvv_invalid string resource.
 */
package vn.wellaren.paymentsdk.data.exception;

import vn.wellaren.paymentsdk.R;

public class InvalidCvvException extends WellarenException {

  public InvalidCvvException() {
    super(R.string.cvv_invalid);
  }
}
