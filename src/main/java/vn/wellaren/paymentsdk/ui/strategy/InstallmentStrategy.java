/*
 * Strategy for the INSTALLMENT method. It holds the same bank, card info, card detail and contact
 * inputs as the domestic card strategy and uses the same parcel layout. It differs in dispatch,
 * where the internal route always ends in onExternal. Inputs set here reach the inherited submit
 * through the overridden getters.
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

public class InstallmentStrategy extends AbstractPaymentStrategy {

    public static final Parcelable.Creator<InstallmentStrategy> CREATOR = new InstallmentStrategyCreator();

    /**
     * Null until a bank is chosen. On the non-internal route, a null bank leads dispatch to
     * onUnavailable.
     */
    @Nullable
    private Bank bank;

    private final boolean preferEmbedded;

    private BankFeeInfo cardInfo;

    private Card detail;

    private CustomerContact extraInfo;


    /**
     * Uses the same parcel layout as DomesticCardStrategy: bank, preferEmbedded as one byte,
     * cardInfo, detail, extraInfo, then the payment response.
     */
    protected InstallmentStrategy(Parcel in) {
        bank = in.readParcelable(Bank.class.getClassLoader());
        preferEmbedded = in.readByte() != 0;
        cardInfo = in.readParcelable(BankFeeInfo.class.getClassLoader());
        detail = in.readParcelable(Card.class.getClassLoader());
        extraInfo = in.readParcelable(CustomerContact.class.getClassLoader());
        paymentResponse = in.readParcelable(PaymentDetail.class.getClassLoader());
    }

    /**
     * Public, unlike the domestic card constructor, so this strategy can be built outside this
     * package as well as through the factory.
     */
    public InstallmentStrategy(PaymentDetail paymentResponse,
                               @Nullable Bank bank,
                               boolean preferEmbedded) {
        super(paymentResponse);
        this.preferEmbedded = preferEmbedded;
        this.bank = bank;
    }

    @Nullable
    @Override
    public Bank getBank() {
        return bank;
    }

    /**
     * Replaces any bank given at construction. setPromotion is not overridden here, so a promotion
     * is dropped and submit sends null for it.
     */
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

    @Override
    public void dispatch(@NonNull PaymentStrategyCallback dispatchCallback) {
        if (getPaymentMethod().isInternal()) {
            // Example: whether preferEmbedded is true or false, an internal method yields
            // onExternal carrying a Bundle of this strategy.
            dispatchCallback.onExternal(toBundle());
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
        return PaymentMethod.INSTALLMENT;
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
        return 9;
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
        // Uses the same bank intent builder as the domestic card strategy, fed with the response's
        // payment URL and the locale captured at construction.
        return PaymentIntents.instance.bankPaymentIntent(paymentResponse.getPaymentUrl(), locale);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor read for read. The byte is 1 for true and
        // 0 for false.
        dest.writeParcelable(this.bank, flags);
        dest.writeByte(this.preferEmbedded ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.cardInfo, flags);
        dest.writeParcelable(this.detail, flags);
        dest.writeParcelable(this.extraInfo, flags);
        dest.writeParcelable(this.paymentResponse, flags);
    }
}
