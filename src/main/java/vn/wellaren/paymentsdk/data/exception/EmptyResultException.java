/*
 * Signals an empty result, passing only its message resource to WellarenException.
 */
package vn.wellaren.paymentsdk.data.exception;

import vn.wellaren.paymentsdk.R;

public class EmptyResultException extends WellarenException {

  public EmptyResultException() {
    super(R.string.message_error_empty_result);
  }
}
