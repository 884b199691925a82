/*
 * Date error whose message is the date_month_greater_than_12 string resource.
 */
package vn.wellaren.paymentsdk.data.exception;

import vn.wellaren.paymentsdk.R;

public class MonthOutOfRangeException extends WellarenException {

  public MonthOutOfRangeException() {
    super(R.string.date_month_greater_than_12);
  }
}
