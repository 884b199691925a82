/*
 * Error whose message comes from the otp_invalid_repay string resource.
 */
package vn.wellaren.paymentsdk.data.exception;

import vn.wellaren.paymentsdk.R;

public class InvalidOtpRepayException extends WellarenException {

  public InvalidOtpRepayException() {
    super(R.string.otp_invalid_repay);
  }
}
