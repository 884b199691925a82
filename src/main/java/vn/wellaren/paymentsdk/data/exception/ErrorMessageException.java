/*
 * Error whose text is a caller-supplied string, returned as-is by getMessage.
 */
package vn.wellaren.paymentsdk.data.exception;

import android.support.annotation.NonNull;

public class ErrorMessageException extends WellarenException {

  public ErrorMessageException(@NonNull final String message) {
    super(message);
  }
}
