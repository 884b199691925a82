/*
 * Strategy for the DOMESTIC_CARD method. Its setters record the chosen bank, card info, card
 * detail and contact info, and the inherited submit reads them back through the overridden
 * getters. All of these values, plus the response, round-trip through a Parcel. dispatch picks one
 * of four callback routes from three things: whether the method is internal, the embedded
 * preference, and whether a bank is set.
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
import vn.wellaren.paymentsdk.data.model.response.PaymentDetail;
import vn.wellaren.paymentsdk.data.model.type.PaymentMethod;
import vn.wellaren.paymentsdk.util.PaymentIntents;

/**
 * Description: Domestic card payment
 */

public class DomesticCardStrategy extends AbstractPaymentStrategy {

    /**
     * Rebuilds through the Parcel constructor, which also reruns the base no-argument constructor
     * to get the service and locale.
     */
    public static final Parcelable.Creator<DomesticCardStrategy> CREATOR = new Parcelable.Creator<DomesticCardStrategy>() {
        @Override
        public DomesticCardStrategy createFromParcel(Parcel source) {
            return new DomesticCardStrategy(source);
        }

        @Override
        public DomesticCardStrategy[] newArray(int size) {
            return new DomesticCardStrategy[size];
        }
    };

    /**
     * Null until a bank is passed in or set. On the non-internal route, a null bank sends dispatch
     * to onUnavailable instead of a redirect.
     */
    @Nullable
    private Bank bank;

    /**
     * Fixed at construction or restore. It is only consulted on the internal route, where true
     * chooses onInternal and false chooses onExternal.
     */
    private final boolean preferEmbedded;

    private BankFeeInfo cardInfo;

    private Card detail;

    private CustomerContact extraInfo;

    /**
     * Reads fields in exactly the order writeToParcel writes them: bank, preferEmbedded as one
     * byte, cardInfo, detail, extraInfo, then the payment response.
     */
    protected DomesticCardStrategy(Parcel in) {
        bank = in.readParcelable(Bank.class.getClassLoader());
        preferEmbedded = in.readByte() != 0;
        cardInfo = in.readParcelable(BankFeeInfo.class.getClassLoader());
        detail = in.readParcelable(Card.class.getClassLoader());
        extraInfo = in.readParcelable(CustomerContact.class.getClassLoader());
        paymentResponse = in.readParcelable(PaymentDetail.class.getClassLoader());
    }

    /**
     * Package-private, so code outside this package obtains this strategy through
     * PaymentStrategyFactory.
     */
    DomesticCardStrategy(PaymentDetail paymentResponse,
                         @Nullable Bank bank,
                         boolean preferEmbedded) {
        super(paymentResponse);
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

    /**
     * Kept and sent by submit through getExtraInfo. setPromotion is not overridden here, so a
     * promotion given to this strategy is dropped and submit passes null for it.
     */
    @Override
    public PaymentMethodStrategy setExtraInfo(CustomerContact extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    @Override
    public void dispatch(@NonNull PaymentStrategyCallback dispatchCallback) {
        // Example: an internal method with preferEmbedded false yields onExternal carrying a
        // Bundle of this strategy, while a non-internal method with no bank yields onUnavailable.
        // Exactly one callback fires per call.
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
        return PaymentMethod.DOMESTIC_CARD;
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
        return 7;
    }

    @Override
    public BankFeeInfo getCardInfo() {
        return cardInfo;
    }

    @Override
    public CustomerContact getExtraInfo() {
        return extraInfo;
    }

    @NonNull
    public Intent buildIntent() {
        // Builds the bank intent from the response's payment URL and the locale captured at
        // construction. The response must be non-null here.
        return PaymentIntents.instance.bankPaymentIntent(paymentResponse.getPaymentUrl(), locale);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must mirror the Parcel constructor read for read. The boolean is written as
        // one byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeParcelable(this.bank, flags);
        dest.writeByte(this.preferEmbedded ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.cardInfo, flags);
        dest.writeParcelable(this.detail, flags);
        dest.writeParcelable(this.extraInfo, flags);
        dest.writeParcelable(this.paymentResponse, flags);
    }
}
