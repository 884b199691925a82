/*
 * Strategy for the INTERNATIONAL_CARD method, and the only strategy shown that keeps a promotion
 * alongside the bank, card info, card detail and contact inputs. Its setters store values that the
 * inherited submit reads back through the overridden getters, including getPromotion. dispatch
 * follows the same four routes as the domestic card strategy. Redirects use the card-payment
 * intent rather than the bank one.
 */
package vn.wellaren.paymentsdk.ui.strategy;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import vn.wellaren.paymentsdk.data.model.Bank;
import vn.wellaren.paymentsdk.data.model.BankFeeInfo;
import vn.wellaren.paymentsdk.data.model.Card;
import vn.wellaren.paymentsdk.data.model.CustomerContact;
import vn.wellaren.paymentsdk.data.model.TokenizationInfo;
import vn.wellaren.paymentsdk.data.model.response.PaymentDetail;
import vn.wellaren.paymentsdk.data.model.type.PaymentMethod;
import vn.wellaren.paymentsdk.util.PaymentIntents;

/**
 * Description: International card payment
 */

public class InternationalCardStrategy extends AbstractPaymentStrategy {

    public static final Parcelable.Creator<InternationalCardStrategy> CREATOR = new InternationalCardStrategyCreator();

    @Nullable
    private Bank bank;

    /**
     * On the internal route, true selects onInternal and false selects onExternal. It is read from
     * the parcel after promotion, not second as in the other card strategies.
     */
    private boolean preferEmbedded;

    private BankFeeInfo cardInfo;

    private Card detail;

    /**
     * Set only through setPromotion. submit passes it to confirmPayment as the last argument.
     */
    private TokenizationInfo promotion;

    private CustomerContact extraInfo;


    /**
     * This layout differs from the other card strategies: bank, cardInfo, detail, extraInfo,
     * promotion, preferEmbedded, then the payment response. It is the only one that carries
     * promotion. Reorder both methods together, or a restored object reads the wrong fields.
     */
    protected InternationalCardStrategy(Parcel in) {
        bank = in.readParcelable(Bank.class.getClassLoader());
        cardInfo = in.readParcelable(BankFeeInfo.class.getClassLoader());
        detail = in.readParcelable(Card.class.getClassLoader());
        extraInfo = in.readParcelable(CustomerContact.class.getClassLoader());
        promotion = in.readParcelable(TokenizationInfo.class.getClassLoader());
        preferEmbedded = in.readByte() != 0;
        paymentResponse = in.readParcelable(PaymentDetail.class.getClassLoader());
    }

    /**
     * Public; for INTERNATIONAL_CARD the factory passes the same response, bank and preference
     * values through.
     */
    public InternationalCardStrategy(PaymentDetail response,
                                     @Nullable Bank bank,
                                     boolean preferEmbedded) {
        super(response);
        this.bank = bank;
        this.preferEmbedded = preferEmbedded;
    }

    @Nullable
    @Override
    public Bank getBank() {
        return bank;
    }

    @Override
    public PaymentMethodStrategy setBank(@NonNull Bank selected) {
        this.bank = selected;
        return this;
    }

    @Override
    public PaymentMethodStrategy setCardInfo(@NonNull BankFeeInfo selected) {
        this.cardInfo = selected;
        return this;
    }

    @Override
    public PaymentMethodStrategy setDetail(@NonNull Card detail) {
        this.detail = detail;
        return this;
    }

    @Override
    public PaymentMethodStrategy setExtraInfo(CustomerContact extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    /**
     * Overrides the base no-op, so the value is kept and sent by submit; in the other strategies
     * shown, it is discarded.
     */
    @Override
    public PaymentMethodStrategy setPromotion(TokenizationInfo promotion) {
        this.promotion = promotion;
        return this;
    }

    @Override
    public void dispatch(@NonNull PaymentStrategyCallback dispatchCallback) {
        // Example: an internal method with preferEmbedded true yields onInternal with a Bundle of
        // this strategy. A non-internal method with a bank set yields onRedirect with the
        // card-payment intent.
        if (getPaymentMethod().isInternal()) {
            if (preferEmbedded) {
                dispatchCallback.onInternal(toBundle());
            } else {
                dispatchCallback.onExternal(toBundle());
            }
        } else {
            if (bank != null) {
                dispatchCallback.onRedirect(buildIntent());
            } else {
                dispatchCallback.onUnavailable();
            }
        }
    }

    @NonNull
    @Override
    public PaymentMethod getPaymentMethod() {
        return PaymentMethod.INTERNATIONAL_CARD;
    }

    @Override
    public Card getDetail() {
        return detail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getCode() {
        // The activity opens InternationalCardFragment for 6; 5 is the pay-at-store screen.
        return 6;
    }

    @Override
    public BankFeeInfo getCardInfo() {
        return cardInfo;
    }

    @Override
    public TokenizationInfo getPromotion() {
        return promotion;
    }

    @Override
    public CustomerContact getExtraInfo() {
        return extraInfo;
    }

    @NonNull
    public Intent buildIntent() {
        // Uses ccPaymentIntent with the response's payment URL and the locale captured at
        // construction.
        return PaymentIntents.instance.ccPaymentIntent(paymentResponse.getPaymentUrl(), locale);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field has to go in at the same position here and in the Parcel constructor. The
        // byte is 1 for true and 0 for false.
        dest.writeParcelable(this.bank, flags);
        dest.writeParcelable(this.cardInfo, flags);
        dest.writeParcelable(this.detail, flags);
        dest.writeParcelable(this.extraInfo, flags);
        dest.writeParcelable(this.promotion, flags);
        dest.writeByte(this.preferEmbedded ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.paymentResponse, flags);
    }
}
