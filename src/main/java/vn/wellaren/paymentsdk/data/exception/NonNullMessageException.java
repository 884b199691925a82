/*
 * Error wrapping a literal message string that callers must not pass as null.
 */
package vn.wellaren.paymentsdk.data.exception;

import android.support.annotation.NonNull;

public class NonNullMessageException extends WellarenException {

  public NonNullMessageException(@NonNull final String message) {
    super(message);
  }
}
