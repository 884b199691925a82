/*
 * Turns a bank-list API response into a Single. A method that has no supported banks yields its
 * own bank list and the response is ignored. Otherwise, code 0 with non-null data yields that
 * data, and anything else becomes an error built from the response code.
 */
package vn.wellaren.paymentsdk.data.service;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.List;

import vn.wellaren.paymentsdk.data.exception.WellarenException;
import vn.wellaren.paymentsdk.data.model.Bank;
import vn.wellaren.paymentsdk.data.model.response.Response;
import vn.wellaren.paymentsdk.data.model.type.PaymentMethod;

class BankListMapper implements Function<Response<List<Bank>>, SingleSource<? extends List<Bank>>> {
    final PaymentServiceImpl service;
    final PaymentMethod paymentMethod;
    BankListMapper(PaymentServiceImpl service, PaymentMethod paymentMethod) {
        this.service = service;
        this.paymentMethod = paymentMethod;
    }


    @Override
    public SingleSource<? extends List<Bank>> apply(Response<List<Bank>> response) {
        // This is checked before the response, so even a failed response succeeds for such
        // methods.
        if (!paymentMethod.hasSupportedBanks()) {
            return Single.just(paymentMethod.getBanks());
        }

        if (response.getCode() == 0 && response.getData() != null) {
            return Single.just(response.getData());
        }

        return Single.error(WellarenException.create(response.getCode()));
    }
}
