package vn.wellaren.paymentsdk.data.service;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.functions.Function;

import vn.wellaren.paymentsdk.data.model.response.Response;

/**
 * Applied to every gateway call: connection failures become NetworkUnavailableException, and the
 * generic server codes become errors before the call's own mapper reads the response.
 */
public class ApiTransformer<T> implements SingleTransformer<Response<T>, Response<T>> {

    @SuppressWarnings("unchecked")
    @Override
    public SingleSource<Response<T>> apply(Single<Response<T>> upstream) {
        return upstream.onErrorResumeNext((Function) new NetworkErrorMapper(this))
                .flatMap((Function) new ResponseCodeMapper(this));
    }
}
