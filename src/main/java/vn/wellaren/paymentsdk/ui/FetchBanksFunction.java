/*
 * Fetch step of the BanksLoaderFunction chain. For each payment method that passed
 * MethodMatchPredicate, it asks the SDK singleton's data manager for that method's banks as a
 * Single, which flatMapSingle merges into the stream.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.List;

import vn.wellaren.paymentsdk.WellarenPaymentSDK;
import vn.wellaren.paymentsdk.data.model.Bank;
import vn.wellaren.paymentsdk.data.model.type.PaymentMethod;

class FetchBanksFunction implements Function<PaymentMethod, SingleSource<List<Bank>>> {
    final BanksLoaderFunction state;

    FetchBanksFunction(BanksLoaderFunction state) {
        this.state = state;
    }

    @Override
    public SingleSource<List<Bank>> apply(PaymentMethod method) {
        return WellarenPaymentSDK.getInstance().getDataManager().getBanks(method);
    }
}
