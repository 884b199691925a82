package vn.wellaren.paymentsdk.data.exception;

import vn.wellaren.paymentsdk.R;

public class MissingCardNumberException extends WellarenException {

  public MissingCardNumberException() {
    super(10218, R.string.message_error_missing_card_number);
  }
}
