/*
 * Validation error with a literal, non-null message shown to the user exactly as passed.
 */
package vn.wellaren.paymentsdk.data.exception;

import android.support.annotation.NonNull;

public class ValidationMessageException extends WellarenException {

  public ValidationMessageException(@NonNull final String message) {
    super(message);
  }
}
