/*
 * Implements the payment service by building a request for the injected WellarenService for each
 * operation and shaping the reply. Every remote call passes through ApiTransformer, then through a
 * mapper that unwraps the data or fails with an error. getCardTypes fans out to three requests
 * (banks, supported methods and saved tokens) and zips them with BankCardCombiner. The
 * package-visible helpers withDefaultName and intersectMethods sit beside the mappers, and each
 * mapper receives this instance.
 */
package vn.wellaren.paymentsdk.data.service;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import vn.wellaren.paymentsdk.WellarenPaymentSDK;
import vn.wellaren.paymentsdk.data.mapper.ListResponseMapper;
import vn.wellaren.paymentsdk.data.mapper.PaymentErrorMapper;
import vn.wellaren.paymentsdk.data.mapper.ResponseErrorMapper;
import vn.wellaren.paymentsdk.data.model.BankFeeInfo;
import vn.wellaren.paymentsdk.data.model.Bank;
import vn.wellaren.paymentsdk.data.model.Card;
import vn.wellaren.paymentsdk.data.model.CardDetails;
import vn.wellaren.paymentsdk.data.model.CustomerContact;
import vn.wellaren.paymentsdk.data.model.OnePayRequireInfo;
import vn.wellaren.paymentsdk.data.model.Order;
import vn.wellaren.paymentsdk.data.model.TokenizationInfo;
import vn.wellaren.paymentsdk.data.model.request.AuthTokenRequest;
import vn.wellaren.paymentsdk.data.model.request.BaseRequest;
import vn.wellaren.paymentsdk.data.model.request.CardPaymentRequest;
import vn.wellaren.paymentsdk.data.model.request.FullPaymentRequest;
import vn.wellaren.paymentsdk.data.model.request.OrderConfirmRequest;
import vn.wellaren.paymentsdk.data.model.request.PaymentMethodRequest;
import vn.wellaren.paymentsdk.data.model.request.PaymentTokenRequest;
import vn.wellaren.paymentsdk.data.model.response.OrderResponse;
import vn.wellaren.paymentsdk.data.model.response.PaymentDetail;
import vn.wellaren.paymentsdk.data.model.response.PaymentOption;
import vn.wellaren.paymentsdk.data.model.type.PaymentMethod;

public class PaymentServiceImpl implements PaymentService {

    /**
     * The API client behind every request this class makes.
     */
    @NonNull
    final WellarenService wellarenService;

    /**
     * Used only to get resources for PaymentErrorMapper in confirmPayment.
     */
    @NonNull
    private final Context context;

    public PaymentServiceImpl(
            final @NonNull Context context,
            final @NonNull WellarenService wellarenService) {
        this.context = context;
        this.wellarenService = wellarenService;
    }

    /**
     * Falls back to "payment" when the name is null or empty, since TextUtils.isEmpty treats null
     * as empty; for example "" gives "payment" and "Visa" stays "Visa".
     */
    String withDefaultName(final @NonNull String name) {
        return TextUtils.isEmpty(name) ? "payment" : name;
    }

    @NonNull
    List<PaymentMethod> intersectMethods(final @Nullable List<PaymentMethod> methodsA, final @Nullable List<PaymentMethod> methodsB) {
        List<PaymentMethod> result = new ArrayList<>();

        if (methodsA == null) {
            return methodsB == null ? result : methodsB;
        }

        if (methodsB == null) {
            return methodsA;
        }

        for (PaymentMethod method : methodsA) {
            if (method == null) {
                continue;
            }
            if (methodsB.contains(method)) {
                result.add(method);
            }
        }

        return result;
    }

    @NonNull
    @Override
    public Completable removeSavedCard(final @NonNull String userToken, final @NonNull String cardToken, final @NonNull String contractCode) {
        // Completes when the removal response has code 0; VoidResponseMapper turns any other code
        // into a WellarenException.
        return wellarenService.removePaymentToken(PaymentTokenRequest.create(userToken, cardToken, contractCode))
                .compose(new ApiTransformer<>())
                .flatMapCompletable(new VoidResponseMapper(this));
    }


    /**
     * Shared by getCardTypes and filterPaymentMethods; PaymentMethodListMapper unwraps the
     * response.
     */
    public Single<List<PaymentMethod>> getSupportedMethods() {
        return wellarenService.getSupportedMethods(BaseRequest.create())
                .compose(new ApiTransformer<>())
                .flatMap(new PaymentMethodListMapper(this));
    }

    @NonNull
    @Override
    public Single<List<CardDetails>> getCardTypes(@NonNull String userToken, @NonNull String contractCode) {
        // Banks for PaymentMethod.from(1); BankListMapper receives that method and decides whether
        // the method's own bank list replaces the response.
        Single<List<Bank>> banks = getBanks(PaymentMethod.from(1));

        Single<List<PaymentMethod>> supportedMethods = getSupportedMethods();

        Single<List<CardDetails>> savedCards = wellarenService.getPaymentTokens(AuthTokenRequest.create(userToken, contractCode))
                .compose(new ApiTransformer<>())
                .flatMap(new CardListMapper(this))
                .subscribeOn(Schedulers.io());

        // zip waits for all three sources; if any one errors, the whole result errors and
        // BankCardCombiner is not called.
        return Single.zip(banks, supportedMethods, savedCards, new BankCardCombiner(this));
    }

    @NonNull
    @Override
    public Single<OrderResponse> submitPayment(
            final @NonNull String tranId,
            final @NonNull String cipher,
            final @NonNull String signature,
            final double amount,
            final @NonNull OnePayRequireInfo paymentInfo,
            final @NonNull String savedCardCode,
            final @NonNull String cardExpiry,
            final @NonNull String saveCardName,
            final @Nullable TokenizationInfo tokenizationInfo,
            final boolean isReturnPage,
            final @Nullable Card selectedCard,
            final @Nullable PaymentMethod paymentMethod) {

        // Packs every payment field into one FullPaymentRequest, and ResponseErrorMapper then maps
        // the reply.
        return wellarenService.finishPayment(
                FullPaymentRequest.create(tranId,
                        cipher,
                        signature,
                        amount,
                        paymentInfo,
                        savedCardCode,
                        cardExpiry,
                        saveCardName,
                        tokenizationInfo,
                        isReturnPage,
                        selectedCard,
                        paymentMethod))
                .compose(new ApiTransformer<>())
                .flatMap(new ResponseErrorMapper());
    }

    @NonNull
    @Override
    public Single<PaymentDetail> createPreOrder(
            final @NonNull String owner,
            final @NonNull Order order,
            final @NonNull String userToken,
            final @NonNull String maskedCardId,
            final @NonNull PaymentMethod paymentMethod) {
        // defer runs PreOrderWithMethodCallable on each subscription, so the request is built at
        // subscribe time and again for every subscriber.
        return Single.defer(new PreOrderWithMethodCallable(this, owner, order, userToken, maskedCardId, paymentMethod))
                .compose(new ApiTransformer<>())
                .flatMap(new OrderResponseMapper(this));
    }

    @NonNull
    @Override
    public Single<PaymentDetail> createPreOrderWithMethod(final @NonNull String owner, final @NonNull Order order, final @NonNull PaymentMethod paymentMethod, final @NonNull String userToken) {
        // Uses the same deferred pattern as createPreOrder, but with PreOrderCallable and
        // PreOrderResponseMapper; note that paymentMethod comes before userToken here.
        return Single.defer(new PreOrderCallable(this, owner, order, paymentMethod, userToken))
                .compose(new ApiTransformer<>())
                .flatMap(new PreOrderResponseMapper(this));
    }

    @NonNull
    @Override
    public Single<List<BankFeeInfo>> calculateFeeNew(
            final @NonNull String paymentMcCode,
            final @NonNull PaymentMethod paymentMethod,
            final double amount,
            final String cardNumber,
            final int installments,
            final String contractCode,
            final int calculateFeeType) {
        // The item code is read from the global SDK merchant config when this method is called,
        // not on subscribe, because the request is built eagerly; ListResponseMapper then unwraps
        // the fee list.
        return wellarenService.getPaymentFee(
                CardPaymentRequest.create(paymentMcCode,
                        paymentMethod,
                        amount,
                        WellarenPaymentSDK.getInstance().getWellarenMerchant().getPaymentConfig().getItemCode(),
                        cardNumber,
                        installments,
                        contractCode,
                        calculateFeeType))
                .compose(new ApiTransformer<>())
                .flatMap(new ListResponseMapper());
    }

    @NonNull
    @Override
    public Single<List<PaymentMethod>> filterPaymentMethods(List<PaymentMethod> paymentMethods) {
        // Fetches the supported methods and hands them to PaymentMethodFilterMapper together with
        // the caller's list.
        return getSupportedMethods().map(new PaymentMethodFilterMapper(this, paymentMethods));
    }

    @NonNull
    @Override
    public Single<PaymentOption> confirmPayment(
            final @NonNull PaymentDetail paymentDetail,
            final @NonNull PaymentMethod paymentMethod,
            final @NonNull CustomerContact customerContact,
            final @Nullable Card card,
            final @NonNull BankFeeInfo bankFeeInfo,
            final @Nullable TokenizationInfo tokenizationInfo) {
        // PaymentErrorMapper gets the app resources and the selected card, which may be null, to
        // map the pay response.
        return wellarenService.pay(OrderConfirmRequest.create(paymentDetail, paymentMethod, customerContact, card, bankFeeInfo, tokenizationInfo))
                .compose(new ApiTransformer<>())
                .flatMap(new PaymentErrorMapper(context.getResources(), card));
    }

    @NonNull
    @Override
    public Single<List<Bank>> getBanks(PaymentMethod paymentMethod) {
        // The API call always runs, because BankListMapper only sees its reply, even when the
        // method's own bank list will be used; subscribeOn moves the subscription to the io
        // scheduler.
        return wellarenService.getSupportedBanks(PaymentMethodRequest.create(paymentMethod))
                .compose(new ApiTransformer<>())
                .flatMap(new BankListMapper(this, paymentMethod))
                .subscribeOn(Schedulers.io());
    }
}
