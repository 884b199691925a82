/*
 * Rebuilds FeeInfo objects from a Parcel through its protected constructor, and allocates FeeInfo
 * arrays for the Parcelable framework.
 */
package vn.wellaren.paymentsdk.data.model;

import android.os.Parcel;
import android.os.Parcelable;

final class FeeInfoCreator implements Parcelable.Creator<FeeInfo> {
    @Override
    public FeeInfo createFromParcel(Parcel source) {
        return new FeeInfo(source);
    }

    @Override
    public FeeInfo[] newArray(int size) {
        return new FeeInfo[size];
    }
}
