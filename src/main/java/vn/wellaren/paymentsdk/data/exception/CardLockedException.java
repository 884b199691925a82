/*
 * Signals a locked card, passing code 10207 and its message resource.
 */
package vn.wellaren.paymentsdk.data.exception;

import vn.wellaren.paymentsdk.R;

public class CardLockedException extends WellarenException {

  public CardLockedException() {
    super(10207, R.string.message_error_card_locked);
  }
}
