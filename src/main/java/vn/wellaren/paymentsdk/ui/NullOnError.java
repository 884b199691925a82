/*
 * Fallback for a failed pre-order request in BankToResponseMapper. It ignores both the throwable
 * and the mapper and returns null.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Function;

import vn.wellaren.paymentsdk.data.model.response.PaymentDetail;

class NullOnError implements Function<Throwable, PaymentDetail> {
    final BankToResponseMapper mapper;

    NullOnError(BankToResponseMapper bankToResponseMapper) {
        this.mapper = bankToResponseMapper;
    }

    @Override
    public PaymentDetail apply(Throwable th) {
        return null;
    }
}
