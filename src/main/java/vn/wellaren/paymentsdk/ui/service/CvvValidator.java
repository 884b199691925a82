/*
 * Checks a card security code and returns either InvalidCvvException or completion.
 */
package vn.wellaren.paymentsdk.ui.service;

import android.text.TextUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;

import java.util.concurrent.Callable;

import vn.wellaren.paymentsdk.data.exception.InvalidCvvException;

class CvvValidator implements Callable<CompletableSource> {
  final String code;
  final FormValidator service;

  CvvValidator(FormValidator service, String code) {
    this.service = service;
    this.code = code;
  }

  @Override public CompletableSource call() {
    // Only the length is tested, and it must be exactly three characters: "abc" passes and "1234"
    // fails.
    if (TextUtils.isEmpty(code) || code.length() != 3) {
      return Completable.error(new InvalidCvvException());
    }

    return Completable.complete();
  }
}
