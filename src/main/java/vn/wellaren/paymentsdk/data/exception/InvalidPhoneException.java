/*
 * Validation error whose message comes from the phone_invalid string resource.
 */
package vn.wellaren.paymentsdk.data.exception;

import vn.wellaren.paymentsdk.R;

public class InvalidPhoneException extends WellarenException {

  public InvalidPhoneException() {
    super(R.string.phone_invalid);
  }
}
