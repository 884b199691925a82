package vn.wellaren.paymentsdk.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds BankFeeInfo through its Parcel constructor. BankFeeInfo.CREATOR points here.
 */
final class BankFeeInfoCreator implements Parcelable.Creator<BankFeeInfo> {
    @Override
    public BankFeeInfo createFromParcel(Parcel source) {
        return new BankFeeInfo(source);
    }

    @Override
    public BankFeeInfo[] newArray(int size) {
        return new BankFeeInfo[size];
    }
}
