/*
 * Checks a card holder name and returns either InvalidHolderNameException or completion.
 */
package vn.wellaren.paymentsdk.ui.service;

import android.text.TextUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;

import java.util.concurrent.Callable;

import vn.wellaren.paymentsdk.data.exception.InvalidHolderNameException;

class CardHolderNameValidator implements Callable<CompletableSource> {

  final String name;
  final FormValidator service;

  CardHolderNameValidator(FormValidator service, String name) {
    this.service = service;
    this.name = name;
  }

  @Override public CompletableSource call() {
    // A name passes when it is non-empty, at most 50 characters long and contains a space:
    // "NGUYEN" fails and "NGUYEN VAN A" passes.
    if (TextUtils.isEmpty(name) || name.length() > 50 || !name.contains(" ")) {
      return Completable.error(new InvalidHolderNameException());
    }

    return Completable.complete();
  }
}
