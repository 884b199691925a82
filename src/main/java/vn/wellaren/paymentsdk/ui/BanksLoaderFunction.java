/*
 * Turns the list of payment methods into a stream of banks for one chosen method. It gives each
 * method a fresh list in the shared map, keeps only the chosen method, fetches its banks and hands
 * them to BanksGroupingFunction, which fills the map. Each helper stage reads the fields of this
 * object.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import vn.wellaren.paymentsdk.data.model.Bank;
import vn.wellaren.paymentsdk.data.model.type.PaymentMethod;

class BanksLoaderFunction implements Function<List<PaymentMethod>, Observable<Bank>> {
    final WellarenPaymentSdkActivity activity;
    final Map banksByMethod;
    final PaymentMethod method;
    final String keyword;

    BanksLoaderFunction(WellarenPaymentSdkActivity activity, Map banksByMethod, PaymentMethod method, String keyword) {
        this.activity = activity;
        this.banksByMethod = banksByMethod;
        this.method = method;
        this.keyword = keyword;
    }

    @Override
    public Observable<Bank> apply(List<PaymentMethod> methods) {
        for (PaymentMethod paymentMethod : methods) {
            // Grouping only runs for a method that passed through this loop, so the list it
            // appends to is always present in the map.
            this.banksByMethod.put(paymentMethod, new ArrayList());
        }

        return Observable.fromIterable(methods).filter(new MethodMatchPredicate(this)).flatMapSingle(new FetchBanksFunction(this)).flatMap(new BanksGroupingFunction(this));
    }
}
