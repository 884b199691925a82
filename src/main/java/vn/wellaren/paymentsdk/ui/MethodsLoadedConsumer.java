/*
 * Forwards each received list of bank fee info to the fragment's navigateNext unchanged and
 * unfiltered, including an empty list.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Consumer;

import java.util.List;

import vn.wellaren.paymentsdk.data.model.BankFeeInfo;

class MethodsLoadedConsumer implements Consumer<List<BankFeeInfo>> {
  final DomesticCardFragment presenter;

  MethodsLoadedConsumer(DomesticCardFragment presenter) {
    this.presenter = presenter;
  }

  @Override public void accept(List<BankFeeInfo> methods) {
    presenter.navigateNext(methods);
  }
}
