/*
 * Maps an order Response into a Single that emits an error for every input, code 0 included. A
 * non-retryable payload yields a ResponseObjectException, and its data is filled only for group
 * type 0. A retryable payload, or a missing one, becomes a coded error instead.
 */
package vn.wellaren.paymentsdk.data.mapper;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import vn.wellaren.paymentsdk.data.exception.InvalidOtpRepayException;
import vn.wellaren.paymentsdk.data.exception.WellarenException;
import vn.wellaren.paymentsdk.data.exception.ResponseObjectException;
import vn.wellaren.paymentsdk.data.model.response.OrderResponse;
import vn.wellaren.paymentsdk.data.model.response.Response;
import vn.wellaren.paymentsdk.data.model.response.ResponseData;
import vn.wellaren.paymentsdk.data.model.response.ResponseObject;

public final class ResponseErrorMapper implements Function<Response<OrderResponse>, SingleSource<? extends OrderResponse>> {
    @Override
    public SingleSource<? extends OrderResponse> apply(Response<OrderResponse> response) {
        OrderResponse data = response.getData();
        int code = response.getCode();
        WellarenException exception;
        if (data != null) {
            if (!data.getCanRetry()) {
                ResponseData responseData = null;
                int groupType = data.getGroupType();
                // Only group type 0 gets order details: auth token, customer email, order id,
                // order XML, payment fee and total amount. Other group types pass null data into
                // the ResponseObject.
                if (groupType == 0) {
                    responseData = ResponseData.create(
                            data.getTokenizationInfo() != null ? data.getTokenizationInfo().getAuthToken() : null,
                            null,
                            data.getCustomerEmail(),
                            data.getOrderId(),
                            data.getOrderXml(),
                            null,
                            data.getPaymentFee(),
                            data.getTotalAmount());
                }
                // The response code and message travel with the group type, so the handler can
                // branch on both.
                ResponseObject object = new ResponseObject(code, responseData, response.getMessage());
                exception = new ResponseObjectException(groupType, object);
            } else {
                // Retryable failures: 10236 has its own exception, and every other code goes
                // through WellarenException.create.
                if (code == 10236)
                    exception = new InvalidOtpRepayException();
                else
                    exception = WellarenException.create(code);
            }
        } else {
            // Without a payload only the code picks the error, so 10236 is not special-cased here.
            exception = WellarenException.create(code);
        }
        return Single.error(exception);
    }
}
