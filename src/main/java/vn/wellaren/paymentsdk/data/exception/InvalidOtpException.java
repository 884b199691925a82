/*
 * Signals a wrong OTP, passing code 10211 and its message resource.
 */
package vn.wellaren.paymentsdk.data.exception;

import vn.wellaren.paymentsdk.R;

public class InvalidOtpException extends WellarenException {

  public InvalidOtpException() {
    super(10211, R.string.message_error_invalid_otp);
  }
}
