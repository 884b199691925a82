/*
 * Error consumer that empties the owning FormValidator's shared checks and does nothing with the
 * throwable itself.
 */
package vn.wellaren.paymentsdk.ui.service;

import io.reactivex.functions.Consumer;

class ClearOnError implements Consumer<Throwable> {
  final FormValidator service;

  ClearOnError(FormValidator service) {
    this.service = service;
  }

  @Override public void accept(Throwable throwable) {
    service.checks.clear();
  }
}
