/*
 * Maps the entered code to the banks it matches, using the fragment's validation service. It
 * searches the banks of the current strategy's payment method, which are read fresh on each call.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Function;

import java.util.List;

import vn.wellaren.paymentsdk.data.model.Bank;

class BanksFilterFunction implements Function<String, List<Bank>> {

    final InstallmentCardFragment fragment;

    BanksFilterFunction(InstallmentCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public List<Bank> apply(String bankCode) throws Exception {
        return fragment.validationService.detectCardBank(bankCode, fragment.strategy.getPaymentMethod().getBanks());
    }
}
