package vn.wellaren.paymentsdk.data.exception;

import vn.wellaren.paymentsdk.R;

/**
 * Code 10218 for a card whose issuance date is missing: the message asks for the issue date.
 */
public class MissingCardNumberException extends WellarenException {

  public MissingCardNumberException() {
    super(10218, R.string.message_error_missing_issuance_date);
  }
}
