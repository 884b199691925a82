/*
 * Parcelable factory that rebuilds an Account from a parcel and allocates Account arrays of the
 * requested size.
 */
package vn.wellaren.paymentsdk.data.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AccountCreator
    implements Parcelable.Creator<Account> {

  @Override
  public Account createFromParcel(final Parcel source) {
    return new Account(source);
  }

  @Override
  public Account[] newArray(final int size) {
    return new Account[size];
  }
}
