/*
 * Filter stage of the BanksLoaderFunction chain. It compares enum constants by reference, drops
 * null elements, and passes nothing when the loader's method is null.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Predicate;

import vn.wellaren.paymentsdk.data.model.type.PaymentMethod;

/* Keeps only the selected payment method */
class MethodMatchPredicate implements Predicate<PaymentMethod> {
    final BanksLoaderFunction state;

    MethodMatchPredicate(BanksLoaderFunction state) {
        this.state = state;
    }

    @Override
    public boolean test(PaymentMethod paymentMethod) {
        return paymentMethod != null && paymentMethod == this.state.method;
    }
}
