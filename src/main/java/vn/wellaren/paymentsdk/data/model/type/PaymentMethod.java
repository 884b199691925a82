package vn.wellaren.paymentsdk.data.model.type;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vn.wellaren.paymentsdk.R;
import vn.wellaren.paymentsdk.data.model.Bank;
import vn.wellaren.paymentsdk.data.model.Order;

/**
 * The gateway's payment methods. The type is the number the gateway uses for the method (4 is
 * taken by payment with a saved token), and bit (1 << type) stands for the method in the
 * getsupportedmethod masks. The banks and the internal flag are filled from the gateway at run
 * time.
 */
public enum PaymentMethod implements Parcelable {
    DOMESTIC_CARD(2, true, false, R.string.payment_method_domestic_card, R.drawable.ic_payment_domestic_card),
    INTERNATIONAL_CARD(1, true, true, R.string.payment_method_international_card, R.drawable.ic_payment_international_card),
    INSTALLMENT(3, true, false, R.string.payment_method_installment, R.drawable.ic_payment_installment),
    PAY_AT_STORE(5, false, false, R.string.payment_method_pay_at_store, R.drawable.ic_payment_pay_at_store),
    E_WALLET(6, false, false, R.string.payment_method_e_wallet, R.drawable.ic_payment_e_wallet);

    public static final Creator<PaymentMethod> CREATOR = new PaymentMethodCreator();

    private final int type;
    private final boolean supportedBanks;
    private final boolean tokenSupported;
    @StringRes private final int stringResId;
    @DrawableRes private final int drawableResId;
    private boolean internal;
    @NonNull private List<Bank> banks = new ArrayList<>();

    PaymentMethod(int type, boolean supportedBanks, boolean tokenSupported, @StringRes int stringResId,
                  @DrawableRes int drawableResId) {
        this.type = type;
        this.supportedBanks = supportedBanks;
        this.tokenSupported = tokenSupported;
        this.stringResId = stringResId;
        this.drawableResId = drawableResId;
    }

    /**
     * The method with this type, or null when there is none.
     */
    public static PaymentMethod from(int type) {
        for (PaymentMethod method : values()) {
            if (method.type == type) return method;
        }
        return null;
    }

    /**
     * The methods whose bit is set in methodSupport, by ascending type. A method whose bit is also
     * set in methodSupportType takes its card details in the SDK's own form; the others are paid
     * on the bank's page.
     */
    @NonNull
    public static List<PaymentMethod> get(int methodSupport, int methodSupportType) {
        List<PaymentMethod> methods = new ArrayList<>();
        for (PaymentMethod method : values()) {
            if ((methodSupport & (1 << method.type)) != 0) {
                method.internal = (methodSupportType & (1 << method.type)) != 0;
                methods.add(method);
            }
        }
        Collections.sort(methods, new PaymentMethodTypeComparator());
        return methods;
    }

    public int getType() {
        return type;
    }

    @NonNull
    public List<Bank> getBanks() {
        return banks;
    }

    /**
     * Keeps a copy ordered by bank id; null clears the banks.
     */
    public void setBanks(List<Bank> banks) {
        List<Bank> sorted = banks == null ? new ArrayList<Bank>() : new ArrayList<>(banks);
        Collections.sort(sorted, new BankIdComparator(this));
        this.banks = sorted;
    }

    public boolean hasSupportedBanks() {
        return supportedBanks;
    }

    public boolean isInternal() {
        return internal;
    }

    public boolean isTokenSupported() {
        return tokenSupported;
    }

    @StringRes
    public int getStringResId() {
        return stringResId;
    }

    @DrawableRes
    public int getDrawableResId() {
        return drawableResId;
    }

    public boolean isValidMinAmountInstallment(Order order, Bank bank) {
        return order.getCashAmount() >= bank.getMinAmount();
    }

    public boolean isValidMaxAmountInstallment(Order order, Bank bank) {
        return order.getCashAmount() <= bank.getMaxAmount();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }
}
