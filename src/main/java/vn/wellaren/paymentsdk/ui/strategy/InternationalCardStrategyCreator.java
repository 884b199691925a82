/*
 * Parcelable creator for InternationalCardStrategy: it rebuilds each instance through the
 * protected Parcel constructor and allocates typed arrays of the requested size.
 */
package vn.wellaren.paymentsdk.ui.strategy;

import android.os.Parcel;
import android.os.Parcelable;

final class InternationalCardStrategyCreator implements Parcelable.Creator<InternationalCardStrategy> {
    @Override
    public InternationalCardStrategy createFromParcel(Parcel source) {
        return new InternationalCardStrategy(source);
    }

    @Override
    public InternationalCardStrategy[] newArray(int size) {
        return new InternationalCardStrategy[size];
    }
}
