/*
 * Looks up which banks match a typed card-number term. It passes the term and the bank list of the
 * fragment's current payment method to the fragment's validation service.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Function;

import java.util.List;

import vn.wellaren.paymentsdk.data.model.Bank;

class BankSearchFunction implements Function<String, List<Bank>> {
    final InternationalCardFragment fragment;

    BankSearchFunction(InternationalCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public List<Bank> apply(String term) {
        return this.fragment.validationService.detectCardBank(term, this.fragment.paymentMethodStrategy.getPaymentMethod().getBanks());
    }
}
