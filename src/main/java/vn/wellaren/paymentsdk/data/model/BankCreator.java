/*
 * Parcelable factory that rebuilds a Bank from a parcel and allocates Bank arrays.
 */
package vn.wellaren.paymentsdk.data.model;

import android.os.Parcel;
import android.os.Parcelable;

final class BankCreator
    implements Parcelable.Creator<Bank> {

  @Override
  public Bank createFromParcel(final Parcel source) {
    return new Bank(source);
  }

  @Override
  public Bank[] newArray(final int size) {
    return new Bank[size];
  }
}
