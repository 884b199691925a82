package vn.wellaren.paymentsdk.data.exception;

/**
 * Carries the card's limit message, already resolved by the caller, under the server code.
 */
public class CardOutLimitException extends WellarenException {

  public CardOutLimitException(final String message) {
    super(10246, message);
  }
}
