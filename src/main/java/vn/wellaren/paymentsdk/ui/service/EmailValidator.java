/*
 * Checks an email address when called and returns a Completable that completes for a valid address
 * or errors with InvalidEmailException; as a Callable, the check can wait until subscription.
 */
package vn.wellaren.paymentsdk.ui.service;

import android.text.TextUtils;
import android.util.Patterns;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;

import java.util.concurrent.Callable;

import vn.wellaren.paymentsdk.data.exception.InvalidEmailException;

class EmailValidator implements Callable<CompletableSource> {
  final String email;
  final FormValidator service;

  EmailValidator(FormValidator service, String email) {
    this.service = service;
    this.email = email;
  }

  @Override public CompletableSource call() {
    // Null or empty fails before the platform's Patterns.EMAIL_ADDRESS match is tried.
    if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
      // The failure is returned as an error signal rather than thrown, so it reaches the
      // subscriber's onError.
      return Completable.error(new InvalidEmailException());
    }

    return Completable.complete();
  }
}
