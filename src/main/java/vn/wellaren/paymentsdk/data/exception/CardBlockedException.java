/*
 * Signals a blocked card, passing code 10209 and its message resource.
 */
package vn.wellaren.paymentsdk.data.exception;

import vn.wellaren.paymentsdk.R;

public class CardBlockedException extends WellarenException {

  public CardBlockedException() {
    super(10209, R.string.message_error_card_blocked);
  }
}
