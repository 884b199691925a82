/*
 * Parcelable factory that rebuilds CustomerContact objects from a parcel and allocates
 * CustomerContact arrays of the requested size.
 */
package vn.wellaren.paymentsdk.data.model;

import android.os.Parcel;
import android.os.Parcelable;

final class InstallmentCreator
    implements Parcelable.Creator<CustomerContact> {

  @Override
  public CustomerContact createFromParcel(final Parcel source) {
    return new CustomerContact(source);
  }

  @Override
  public CustomerContact[] newArray(final int size) {
    return new CustomerContact[size];
  }
}
