/*
 * Checks a phone number when called and returns a Completable that completes for a valid number or
 * errors with InvalidPhoneException.
 */
package vn.wellaren.paymentsdk.ui.service;

import android.text.TextUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;

import java.util.concurrent.Callable;

import vn.wellaren.paymentsdk.data.exception.InvalidPhoneException;

class PhoneValidator implements Callable<CompletableSource> {

  final String phone;
  final FormValidator service;

  PhoneValidator(FormValidator service, String p) {
    this.service = service;
    this.phone = p;
  }

  @Override public CompletableSource call() {
    // Only the length is checked: 10 or 11 characters pass, and null or empty fails.
    if (TextUtils.isEmpty(phone) || (phone.length() != 10 && phone.length() != 11)) {
      // For example "0912345678" (10 characters) passes, while "091234567" (9) gets this error.
      return Completable.error(new InvalidPhoneException());
    }

    return Completable.complete();
  }
}
