/*
 * Contract for a payment strategy that is also Parcelable, so a configured strategy can be put in
 * a Bundle and rebuilt. Callers set inputs through the chaining setters, call dispatch to learn
 * which route to take, and call submit to confirm the payment with the held response and inputs.
 */
package vn.wellaren.paymentsdk.ui.strategy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import io.reactivex.Single;

import vn.wellaren.paymentsdk.data.model.Bank;
import vn.wellaren.paymentsdk.data.model.BankFeeInfo;
import vn.wellaren.paymentsdk.data.model.Card;
import vn.wellaren.paymentsdk.data.model.CustomerContact;
import vn.wellaren.paymentsdk.data.model.TokenizationInfo;
import vn.wellaren.paymentsdk.data.model.response.PaymentDetail;
import vn.wellaren.paymentsdk.data.model.response.PaymentOption;
import vn.wellaren.paymentsdk.data.model.type.PaymentMethod;

/**
 * Description: Base payment method strategy
 */

public interface PaymentMethodStrategy extends Parcelable {

    Bank getBank();

    /**
     * Each setter returns the strategy so calls can be chained, and an implementation may drop the
     * value it is given.
     */
    PaymentMethodStrategy setBank(@NonNull Bank selected);

    PaymentMethodStrategy setCardInfo(@NonNull BankFeeInfo selected);

    PaymentMethodStrategy setDetail(@NonNull Card detail);

    PaymentMethodStrategy setExtraInfo(CustomerContact extraInfo);

    PaymentMethodStrategy setPromotion(TokenizationInfo info);

    @NonNull
    Single<PaymentOption> submit();

    /*
     * Hands this strategy to the callback that matches its payment method.
     */
    void dispatch(@NonNull PaymentStrategyCallback dispatchCallback);

    @NonNull
    PaymentMethod getPaymentMethod();

    Card getDetail();

    @NonNull
    PaymentDetail getResponse();

    /**
     * 0 by default, and 6, 7 or 9 for the international card, domestic card and installment
     * strategies.
     */
    int getCode();

    BankFeeInfo getCardInfo();

    TokenizationInfo getPromotion();

    CustomerContact getExtraInfo();

    @NonNull
    Bundle toBundle();

    /**
     * Outcome of dispatch. Each implementation shown calls exactly one of these methods, once,
     * directly inside dispatch.
     */
    interface PaymentStrategyCallback {

        void onUnavailable();

        void onRedirect(@NonNull Intent intent);

        void onInternal(@NonNull Bundle bundle);

        void onResult(@NonNull Bundle data);

        void onExternal(@NonNull Bundle bundle);
    }
}
