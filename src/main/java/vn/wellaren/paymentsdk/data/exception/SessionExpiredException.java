/*
 * Signals an expired session, passing code 10103 and its message resource.
 */
package vn.wellaren.paymentsdk.data.exception;

import vn.wellaren.paymentsdk.R;

public class SessionExpiredException extends WellarenException {

  public SessionExpiredException() {
    super(10103, R.string.message_error_session_expired);
  }
}
