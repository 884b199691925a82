/*
 * Checks an expiry string of the form MM/YY. A malformed shape returns the caller's error, a bad
 * month returns MonthOutOfRangeException, and when checkYear is set a past year returns
 * ExpiredCardException2.
 */
package vn.wellaren.paymentsdk.ui.service;

import android.text.TextUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

import vn.wellaren.paymentsdk.WellarenPaymentSDK;
import vn.wellaren.paymentsdk.data.exception.ExpiredCardException2;
import vn.wellaren.paymentsdk.data.exception.MonthOutOfRangeException;
import vn.wellaren.paymentsdk.data.exception.WellarenException;

class ExpiryDateValidator implements Callable<CompletableSource> {

  final String expiry;
  /**
   * Reported for a wrong length or a failed "/" split; the other failures use their own
   * exceptions.
   */
  final WellarenException error;
  final boolean checkYear;
  final FormValidator service;

  ExpiryDateValidator(FormValidator service, String expiry, WellarenException error, boolean checkYear) {
    this.service = service;
    this.expiry = expiry;
    this.error = error;
    this.checkYear = checkYear;
  }

  @Override public CompletableSource call() {
    // Needs exactly five characters, e.g. "07/27".
    if (TextUtils.isEmpty(expiry) || expiry.length() != 5) {
      return Completable.error(error);
    }

    try {
      // get from user input
      String[] arrStrings = expiry.split("/");
      if (arrStrings.length != 2) {
        return Completable.error(error);
      }

      int exMonth = Integer.parseInt(arrStrings[0]);
      // Calendar.JANUARY is 0, so the accepted months are 1 to 12; "13/27" fails.
      if (exMonth < Calendar.JANUARY + 1 || exMonth > Calendar.DECEMBER + 1) {
        return Completable.error(new MonthOutOfRangeException());
      }

      // Only the two-digit years are compared, so a year equal to the current one passes whatever
      // the month.
      if (checkYear) {
        int exYear = Integer.parseInt(arrStrings[1]);
        // "yy" with the merchant's locale gives the current year as two digits, matching the form
        // of the input.
        String today =
            new SimpleDateFormat("yy", WellarenPaymentSDK.getInstance().getWellarenMerchant().getPaymentConfig().getLocale()).format(
                Calendar.getInstance().getTime());
        int tYear = Integer.parseInt(today);
        if (exYear < tYear) {
          return Completable.error(new ExpiredCardException2());
        }
      }
    } catch (Exception e) {
      // A non-numeric month or year lands here and reports a plain WellarenException, not the
      // caller's error.
      return Completable.error(new WellarenException());
    }

    return Completable.complete();
  }
}
