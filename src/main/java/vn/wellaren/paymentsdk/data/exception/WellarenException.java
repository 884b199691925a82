/*
 * Base checked error that can hold a numeric code, a literal message and a string resource id, any
 * of which may be unset. getMessage(Resources) picks the text in priority order: a non-empty
 * literal first, then the resource id when nonzero, else the default error string. The plain
 * getMessage() returns only the literal, so it is null for subclasses that pass just a resource
 * id.
 */
package vn.wellaren.paymentsdk.data.exception;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import vn.wellaren.paymentsdk.R;

/**
 * Base exception for the Wellaren SDK.
 */
@Keep
public class WellarenException extends Exception {

  /**
   * Zero means no resource was given; getMessage(Resources) then falls through to the default
   * string.
   */
  @StringRes
  private int messageResId;

  /**
   * Stays 0 unless it is set through a (code, message) constructor or create().
   */
  private int code;

  /**
   * Kept here rather than passed to the superclass, so Throwable's own detail message stays null.
   */
  private String message;

  public WellarenException() {
  }

  public WellarenException(@StringRes final int messageResId) {
    this.messageResId = messageResId;
  }

  public WellarenException(final int code, final String message) {
    this.code = code;
    this.message = message;
  }

  public WellarenException(@NonNull final String message) {
    this.message = message;
  }

  public WellarenException(final int code, @StringRes final int messageResId) {
    this.code = code;
    this.messageResId = messageResId;
  }

  /**
   * Builds an error with only a code; its message resolves to the default error string.
   */
  public static WellarenException create(final int errorCode) {
    final WellarenException exception = new WellarenException();
    exception.code = errorCode;
    return exception;
  }

  public int getCode() {
    return code;
  }

  @Override
  public String getMessage() {
    return message;
  }

  public String getMessage(@NonNull final Context context) {
    return getMessage(context.getResources());
  }

  /**
   * Example: an exception built with only a resource id has a null literal, so isEmpty is true and
   * that resource's string is returned.
   */
  public String getMessage(@NonNull final Resources resources) {
    if (!TextUtils.isEmpty(getMessage())) {
      return getMessage();
    }

    if (messageResId != 0) {
      return resources.getString(messageResId);
    }

    return resources.getString(R.string.message_error_default);
  }
}
