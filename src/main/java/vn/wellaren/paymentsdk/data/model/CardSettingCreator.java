/*
 * Parcelable factory that rebuilds a CardSetting from a parcel and allocates CardSetting arrays of
 * the size requested.
 */
package vn.wellaren.paymentsdk.data.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CardSettingCreator
    implements Parcelable.Creator<CardSetting> {

  @Override
  public CardSetting createFromParcel(final Parcel in) {
    return new CardSetting(in);
  }

  @Override
  public CardSetting[] newArray(final int size) {
    return new CardSetting[size];
  }
}
