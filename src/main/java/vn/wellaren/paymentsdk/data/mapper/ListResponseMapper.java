/*
 * RxJava function that turns a bank-fee list response into a Single. Code 0 with a non-empty list
 * emits that list. Every other outcome emits an error picked by the code, with
 * WellarenException.create as the fallback.
 */
package vn.wellaren.paymentsdk.data.mapper;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.List;

import vn.wellaren.paymentsdk.data.exception.EmptyResultException;
import vn.wellaren.paymentsdk.data.exception.InvalidInputException;
import vn.wellaren.paymentsdk.data.exception.WellarenException;
import vn.wellaren.paymentsdk.data.exception.SessionExpiredException;
import vn.wellaren.paymentsdk.data.model.BankFeeInfo;
import vn.wellaren.paymentsdk.data.model.response.Response;

public final class ListResponseMapper implements Function<Response<List<BankFeeInfo>>, SingleSource<? extends List<BankFeeInfo>>> {
    @Override
    public SingleSource<? extends List<BankFeeInfo>> apply(Response<List<BankFeeInfo>> response) {
        List<BankFeeInfo> data = response.getData();
        int code = response.getCode();
        WellarenException exception;
        switch (code) {
            case 0:
                // Success with a null or empty list still becomes an error, so subscribers never
                // receive an empty list.
                if (data == null || data.isEmpty())
                    exception = new EmptyResultException();
                else
                    return Single.just(data);
                break;
            // Both 10103 and 10104 map to the same session-expired error.
            case 10103:
            case 10104:
                exception = new SessionExpiredException();
                break;
            case 10105:
                exception = new InvalidInputException();
                break;
            default:
                exception = WellarenException.create(response.getCode());
                break;
        }
        return Single.error(exception);
    }
}
