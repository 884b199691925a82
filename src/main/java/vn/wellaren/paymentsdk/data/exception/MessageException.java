/*
 * Error holding a caller-given string; if null or empty, the default text shows.
 */
package vn.wellaren.paymentsdk.data.exception;

public class MessageException extends WellarenException {

  public MessageException(final String message) {
    super(message);
  }
}
