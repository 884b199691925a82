/*
 * Screens each response envelope by code before later mapping. Codes 9000 and 9002 become
 * DefaultErrorException, and 9001 and 9026 become WellarenException with the server message. Every
 * other code passes through as a successful Single.
 */
package vn.wellaren.paymentsdk.data.service;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import vn.wellaren.paymentsdk.data.exception.DefaultErrorException;
import vn.wellaren.paymentsdk.data.exception.WellarenException;
import vn.wellaren.paymentsdk.data.model.response.Response;

class ResponseCodeMapper implements Function<Response, SingleSource> {
    final ApiTransformer transformer;

    ResponseCodeMapper(ApiTransformer transformer) {
        this.transformer = transformer;
    }

    @Override public SingleSource apply(final Response response) {
        switch (response.getCode()) {
            case 9000:
            case 9002:
                return Single.error(new DefaultErrorException());
            case 9001:
            case 9026:
                return Single.error(new WellarenException(response.getMessage()));
            default:
                // Passed-through responses can still carry nonzero codes, so downstream mappers
                // must check the code themselves.
                return Single.just(response);
        }
    }
}
