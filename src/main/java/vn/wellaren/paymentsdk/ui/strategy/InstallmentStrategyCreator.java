/*
 * Parcelable creator for InstallmentStrategy: createFromParcel delegates to the protected Parcel
 * constructor and newArray allocates a typed array.
 */
package vn.wellaren.paymentsdk.ui.strategy;

import android.os.Parcel;
import android.os.Parcelable;

final class InstallmentStrategyCreator implements Parcelable.Creator<InstallmentStrategy> {
    @Override
    public InstallmentStrategy createFromParcel(Parcel source) {
        return new InstallmentStrategy(source);
    }

    @Override
    public InstallmentStrategy[] newArray(int size) {
        return new InstallmentStrategy[size];
    }
}
