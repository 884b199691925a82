/*
 * Parcelable factory that rebuilds a Card from a parcel and allocates Card arrays.
 */
package vn.wellaren.paymentsdk.data.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CardCreator
    implements Parcelable.Creator<Card> {

  @Override
  public Card createFromParcel(final Parcel source) {
    return new Card(source);
  }

  @Override
  public Card[] newArray(final int size) {
    return new Card[size];
  }
}
