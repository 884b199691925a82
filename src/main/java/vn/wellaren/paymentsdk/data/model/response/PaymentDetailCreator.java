/*
 * Rebuilds PaymentDetail objects from a Parcel through their protected constructor and creates
 * typed arrays, as Parcelable.Creator requires.
 */
package vn.wellaren.paymentsdk.data.model.response;

import android.os.Parcel;
import android.os.Parcelable;

final class PaymentDetailCreator implements Parcelable.Creator<PaymentDetail> {

    @Override
    public PaymentDetail createFromParcel(Parcel source) {
        return new PaymentDetail(source);
    }

    @Override
    public PaymentDetail[] newArray(int size) {
        return new PaymentDetail[size];
    }
}
