/*
 * Shared base for the payment strategies. Construction fetches the payment service and the locale
 * from the SDK singleton, and the payment response is set either by the one-argument constructor
 * or by a subclass Parcel constructor. Setters here drop their values and getters return null or
 * 0, so a subclass keeps only the inputs it overrides. submit is where the service is called: it
 * stamps the configured item code onto the response and then collects the method and every input
 * through the getters, so a subclass's overridden getters decide what is sent.
 */
package vn.wellaren.paymentsdk.ui.strategy;

import android.os.Bundle;
import android.support.annotation.NonNull;

import io.reactivex.Single;

import java.util.Locale;

import vn.wellaren.paymentsdk.WellarenPaymentSDK;
import vn.wellaren.paymentsdk.data.model.Bank;
import vn.wellaren.paymentsdk.data.model.BankFeeInfo;
import vn.wellaren.paymentsdk.data.model.Card;
import vn.wellaren.paymentsdk.data.model.CustomerContact;
import vn.wellaren.paymentsdk.data.model.TokenizationInfo;
import vn.wellaren.paymentsdk.data.model.response.PaymentDetail;
import vn.wellaren.paymentsdk.data.model.response.PaymentOption;
import vn.wellaren.paymentsdk.data.service.PaymentService;

public abstract class AbstractPaymentStrategy implements PaymentMethodStrategy {

    /**
     * Not parcelled. Every constructor fetches it again from the singleton, including the
     * subclasses' Parcel constructors through their implicit call to the no-argument constructor.
     */
    private final PaymentService dataManager;
    protected final Locale locale;
    /**
     * Stays null after the no-argument constructor until a subclass Parcel constructor assigns it.
     * submit and the subclasses' intent builders dereference it without a null check, so it must
     * be set before they run.
     */
    protected PaymentDetail paymentResponse;

    AbstractPaymentStrategy() {
        dataManager = WellarenPaymentSDK.getInstance().getDataManager();
        locale = WellarenPaymentSDK.getInstance().getWellarenMerchant().getPaymentConfig().getLocale();
    }

    AbstractPaymentStrategy(PaymentDetail paymentResponse) {
        this();
        this.paymentResponse = paymentResponse;
    }

    @Override
    public Bank getBank() {
        return null;
    }

    @Override
    public PaymentMethodStrategy setBank(@NonNull Bank selected) {
        // Ignores the value and returns this, so chained calls still work on strategies that keep
        // no bank, and getBank still returns null afterwards.
        return this;
    }

    @Override
    public PaymentMethodStrategy setCardInfo(@NonNull BankFeeInfo selected) {
        return this;
    }

    @Override
    public PaymentMethodStrategy setDetail(@NonNull Card detail) {
        return this;
    }

    @Override
    public PaymentMethodStrategy setExtraInfo(CustomerContact extraInfo) {
        return this;
    }

    @Override
    public PaymentMethodStrategy setPromotion(TokenizationInfo info) {
        return this;
    }

    @NonNull
    @Override
    public Single<PaymentOption> submit() {
        // Changes the held response in place, so the item code stays set on it after submit
        // returns.
        paymentResponse.setItemCode(WellarenPaymentSDK.getInstance().getWellarenMerchant().getPaymentConfig().getItemCode());
        return dataManager.confirmPayment(paymentResponse,
                getPaymentMethod(),
                getExtraInfo(),
                getDetail(),
                getCardInfo(),
                getPromotion());
    }

    @Override
    public Card getDetail() {
        return null;
    }

    @NonNull
    @Override
    public PaymentDetail getResponse() {
        return paymentResponse;
    }

    @Override
    public int getCode() {
        return 0;
    }

    @Override
    public BankFeeInfo getCardInfo() {
        return null;
    }

    @Override
    public TokenizationInfo getPromotion() {
        return null;
    }

    @Override
    public CustomerContact getExtraInfo() {
        return null;
    }

    @NonNull
    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // Stores the strategy itself, so rebuilding it depends on the concrete subclass's
        // writeToParcel and CREATOR.
        bundle.putParcelable("extra_payment_method_strategy", this);
        return bundle;
    }
}
