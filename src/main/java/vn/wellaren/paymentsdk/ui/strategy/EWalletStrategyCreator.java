/*
 * Parcelable creator for EWalletStrategy: it rebuilds each instance through the protected Parcel
 * constructor and allocates typed arrays on request.
 */
package vn.wellaren.paymentsdk.ui.strategy;

import android.os.Parcel;
import android.os.Parcelable;

final class EWalletStrategyCreator implements Parcelable.Creator<EWalletStrategy> {
    @Override
    public EWalletStrategy createFromParcel(Parcel source) {
        return new EWalletStrategy(source);
    }

    @Override
    public EWalletStrategy[] newArray(int size) {
        return new EWalletStrategy[size];
    }
}
