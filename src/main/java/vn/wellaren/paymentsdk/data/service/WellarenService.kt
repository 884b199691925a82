/*
 * Declares the payment backend's HTTP API for Retrofit. Each method is a POST whose request object
 * becomes the body, and whose reply is parsed into the generic Response envelope and emitted once
 * by an RxJava Single. No request is sent until the Single is subscribed, and each new
 * subscription sends it again. The interface enforces no order between the endpoints.
 */
package vn.wellaren.paymentsdk.data.service

import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import vn.wellaren.paymentsdk.data.model.Bank
import vn.wellaren.paymentsdk.data.model.BankFeeInfo
import vn.wellaren.paymentsdk.data.model.CardDetails
import vn.wellaren.paymentsdk.data.model.MethodSupport
import vn.wellaren.paymentsdk.data.model.request.AuthTokenRequest
import vn.wellaren.paymentsdk.data.model.request.BaseRequest
import vn.wellaren.paymentsdk.data.model.request.CardPaymentRequest
import vn.wellaren.paymentsdk.data.model.request.CheckoutRequest
import vn.wellaren.paymentsdk.data.model.request.FullPaymentRequest
import vn.wellaren.paymentsdk.data.model.request.OrderConfirmRequest
import vn.wellaren.paymentsdk.data.model.request.PaymentMethodRequest
import vn.wellaren.paymentsdk.data.model.request.PaymentTokenRequest
import vn.wellaren.paymentsdk.data.model.response.OrderResponse
import vn.wellaren.paymentsdk.data.model.response.PaymentDetail
import vn.wellaren.paymentsdk.data.model.response.PaymentOption
import vn.wellaren.paymentsdk.data.model.response.Response

interface WellarenService {

    /**
     * Paths start with a slash, so Retrofit resolves them from the host root and drops any path
     * given in the base URL.
     */
    @POST("/sdkapi/v2/payment/createpreorder")
    fun createPreOrder(
        @Body request: CheckoutRequest
    ): Single<Response<PaymentDetail>>

    /**
     * Returns the same type as the v2 overload, but the service argument fills the {service}
     * segment. For "payment" the path becomes /sdkapi/v1/payment/createpreorder, and Retrofit
     * encodes any slash in the value.
     */
    @POST("/sdkapi/v1/{service}/createpreorder")
    fun createPreOrder(
        @Path("service") service: String,
        @Body request: CheckoutRequest
    ): Single<Response<PaymentDetail>>

    @POST("/sdkapi/v1/payment/getsupportedmethod")
    fun getSupportedMethods(
        @Body request: BaseRequest
    ): Single<Response<MethodSupport>>

    @POST("/sdkapi/v2/payment/GetSupportedBank")
    fun getSupportedBanks(
        @Body request: PaymentMethodRequest
    ): Single<Response<List<Bank>>>

    @POST("/sdkapi/v1/payment/paymenttoken")
    fun getPaymentTokens(
        @Body request: AuthTokenRequest
    ): Single<Response<List<CardDetails>>>

    @POST("/sdkapi/v2/payment/getpaymentfee")
    fun getPaymentFee(
        @Body request: CardPaymentRequest
    ): Single<Response<List<BankFeeInfo>>>

    @POST("/sdkapi/v1/payment/payment")
    fun pay(
        @Body request: OrderConfirmRequest
    ): Single<Response<PaymentOption>>

    @POST("/sdkapi/v1/payment/finish")
    fun finishPayment(
        @Body request: FullPaymentRequest
    ): Single<Response<OrderResponse>>

    /**
     * The payload type is Void, so only the envelope's own fields carry meaning in this reply.
     */
    @POST("/sdkapi/v1/payment/removetoken")
    fun removePaymentToken(
        @Body request: PaymentTokenRequest
    ): Single<Response<Void>>
}
