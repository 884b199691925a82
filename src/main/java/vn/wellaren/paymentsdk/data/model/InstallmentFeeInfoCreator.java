/*
 * Parcelable creator for InstallmentFeeInfo. It hands the Parcel to that class's Parcel
 * constructor and allocates typed arrays of the requested size.
 */
package vn.wellaren.paymentsdk.data.model;

import android.os.Parcel;
import android.os.Parcelable;

final class InstallmentFeeInfoCreator implements Parcelable.Creator<InstallmentFeeInfo> {
    @Override
    public InstallmentFeeInfo createFromParcel(Parcel source) {
        return new InstallmentFeeInfo(source);
    }

    @Override
    public InstallmentFeeInfo[] newArray(int size) {
        return new InstallmentFeeInfo[size];
    }
}
