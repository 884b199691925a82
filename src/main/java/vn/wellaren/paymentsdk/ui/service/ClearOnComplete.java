/*
 * Action that empties the owning FormValidator's shared checks when a validation chain completes.
 */
package vn.wellaren.paymentsdk.ui.service;

import io.reactivex.functions.Action;

class ClearOnComplete implements Action {
  final FormValidator service;

  ClearOnComplete(FormValidator service) {
    this.service = service;
  }

  @Override public void run() {
    service.checks.clear();
  }
}
