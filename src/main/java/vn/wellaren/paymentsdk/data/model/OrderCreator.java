package vn.wellaren.paymentsdk.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds Order through its Parcel constructor. Order.CREATOR points here.
 */
final class OrderCreator implements Parcelable.Creator<Order> {
    @Override
    public Order createFromParcel(Parcel source) {
        return new Order(source);
    }

    @Override
    public Order[] newArray(int size) {
        return new Order[size];
    }
}
