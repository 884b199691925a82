/*
 * Signals an unsupported card, passing code 10216 and its matching message resource.
 */
package vn.wellaren.paymentsdk.data.exception;

import vn.wellaren.paymentsdk.R;

public class CardNotSupportedException extends WellarenException {

  public CardNotSupportedException() {
    super(10216, R.string.message_error_card_not_supported);
  }
}
