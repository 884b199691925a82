/*
 * Signals that the daily limit was exceeded, passing code 10235 and its message.
 */
package vn.wellaren.paymentsdk.data.exception;

import vn.wellaren.paymentsdk.R;

public class DailyLimitExceededException extends WellarenException {

  public DailyLimitExceededException() {
    super(10235, R.string.message_error_daily_limit_exceeded);
  }
}
