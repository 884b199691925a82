/*
 * Error that stores a caller-given string; a null or empty one yields default text.
 */
package vn.wellaren.paymentsdk.data.exception;

public class StringMessageException extends WellarenException {

  public StringMessageException(final String message) {
    super(message);
  }
}
