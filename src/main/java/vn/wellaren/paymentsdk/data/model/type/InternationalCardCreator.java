package vn.wellaren.paymentsdk.data.model.type;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * valueOf throws IllegalArgumentException for a string matching no constant, and
 * NullPointerException for null.
 */
final class InternationalCardCreator implements Parcelable.Creator<InternationalCard> {
    @Override public InternationalCard createFromParcel(Parcel source) {
        // writeToParcel stores the card type, which equals the constant's name
        return InternationalCard.valueOf(source.readString());
    }

    @Override public InternationalCard[] newArray(int size) {
        return new InternationalCard[size];
    }
}
