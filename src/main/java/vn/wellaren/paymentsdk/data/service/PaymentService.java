package vn.wellaren.paymentsdk.data.service;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

import vn.wellaren.paymentsdk.data.model.Bank;
import vn.wellaren.paymentsdk.data.model.BankFeeInfo;
import vn.wellaren.paymentsdk.data.model.CardDetails;
import vn.wellaren.paymentsdk.data.model.Card;
import vn.wellaren.paymentsdk.data.model.CustomerContact;
import vn.wellaren.paymentsdk.data.model.OnePayRequireInfo;
import vn.wellaren.paymentsdk.data.model.Order;
import vn.wellaren.paymentsdk.data.model.TokenizationInfo;
import vn.wellaren.paymentsdk.data.model.response.OrderResponse;
import vn.wellaren.paymentsdk.data.model.response.PaymentDetail;
import vn.wellaren.paymentsdk.data.model.response.PaymentOption;
import vn.wellaren.paymentsdk.data.model.type.PaymentMethod;

/**
 * Payment service for tokenization, payment, etc.
 */
public interface PaymentService {

    /**
     * Removes a saved card.
     *
     * @param token          Transaction token
     * @param cardToken      ID of the card
     * @param cardHolderName The card holder name
     * @return User interaction
     */
    @NonNull
    Completable removeSavedCard(
            @NonNull String token, @NonNull String cardToken, @NonNull String cardHolderName);

    /**
     * Returns list of card types.
     *
     * @param token    Transaction token
     * @param bankCode Bank code
     * @return Data
     */
    @NonNull
    Single<List<CardDetails>> getCardTypes(@NonNull String token, @NonNull String bankCode);

    /**
     * Submits payment.
     *
     * @param token              Transaction token
     * @param cardNumber         Credit card number
     * @param paymentCode        Payment code
     * @param availableBalance   Balance amount
     * @param onePayRequireInfo  Information requires for payment
     * @param bankCode           Bank code
     * @param cardExpirationDate Expiration date of the credit card
     * @param card               Card information
     * @return Data
     */
    @NonNull
    Single<OrderResponse> submitPayment(
            @NonNull final String token,
            @NonNull final String cardNumber,
            @NonNull final String paymentCode,
            final double availableBalance,
            @NonNull final OnePayRequireInfo onePayRequireInfo,
            @NonNull final String bankCode,
            @NonNull final String cardExpirationDate,
            @NonNull final String cardHolderName,
            @Nullable final TokenizationInfo tokenizationInfo,
            final boolean flagInternational,
            @Nullable final Card card,
            @Nullable final PaymentMethod paymentMethod);

    /**
     * Creates pre-order.
     *
     * @param token Transaction token
     * @param order Checkout information
     * @return Pre-order response of backend server
     */
    @NonNull Single<PaymentDetail> createPreOrder(
            @NonNull String token,
            @NonNull Order order,
            @NonNull String username,
            @NonNull String sessionKey,
            @NonNull PaymentMethod methodName);

    /**
     * Creates pre-order with a payment method.
     *
     * @param order       Checkout information
     * @param methodName  Name of the method
     * @param description Order description
     * @return Pre-order response of backend server
     */
    @NonNull Single<PaymentDetail> createPreOrderWithMethod(
            @NonNull String token,
            @NonNull Order order,
            @NonNull PaymentMethod methodName,
            @NonNull String description);

    /**
     * Calculates bank fees
     *
     * @param token       WELLAREN transaction token
     * @param methodName  Payment method name
     * @param value       Bank limit value
     * @param bankCode    Bank code
     * @param typeUserALS Type of ALS
     * @param longTime    Installment period
     * @return Bank fee
     */
    @NonNull Single<List<BankFeeInfo>> calculateFeeNew(@NonNull String token, @NonNull PaymentMethod methodName, double value,
                                                       String typeCard, int longTime, String bankCode, int typeUserALS);

    /**
     * Removes not supported payment types.
     *
     * @param all All payment methods supported by Wellaren
     * @return Filtered list of payment methods
     */
    @NonNull Single<List<PaymentMethod>> filterPaymentMethods(List<PaymentMethod> all);

    /**
     * Requests payment.
     *
     * @param pre     Order information
     * @param method  Payment method
     * @param contact Contact information
     * @param card    User local credit card
     * @param bank    User local bank
     * @return Response
     */
    @NonNull Single<PaymentOption> confirmPayment(@NonNull PaymentDetail pre, @NonNull PaymentMethod method,
                                                  @NonNull CustomerContact contact, @Nullable Card card, @NonNull BankFeeInfo bank,
                                                  @Nullable TokenizationInfo tokenization);

    /**
     * Returns list of bank account with linkable payment method.
     *
     * @param method Payment method
     * @return List of banks
     */
    @NonNull Single<List<Bank>> getBanks(PaymentMethod method);
}
