package vn.wellaren.paymentsdk.data.model.type;

import android.os.Parcel;
import android.os.Parcelable;

final class PaymentMethodCreator implements Parcelable.Creator<PaymentMethod> {
    @Override public PaymentMethod createFromParcel(Parcel source) {
        // Expects the constant's ordinal; an out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        return PaymentMethod.values()[source.readInt()];
    }

    @Override public PaymentMethod[] newArray(int size) {
        return new PaymentMethod[size];
    }
}
