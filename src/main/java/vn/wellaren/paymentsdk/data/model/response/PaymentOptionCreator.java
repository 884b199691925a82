/*
 * Rebuilds PaymentOption objects from a Parcel through their protected constructor and creates
 * typed arrays, as Parcelable.Creator requires.
 */
package vn.wellaren.paymentsdk.data.model.response;

import android.os.Parcel;
import android.os.Parcelable;

final class PaymentOptionCreator implements Parcelable.Creator<PaymentOption> {

    @Override
    public PaymentOption createFromParcel(Parcel source) {
        return new PaymentOption(source);
    }

    @Override
    public PaymentOption[] newArray(int size) {
        return new PaymentOption[size];
    }
}
