/*
 * Parcelable creator for TokenizationInfo. It rebuilds instances through the protected Parcel
 * constructor and allocates arrays of the requested size.
 */
package vn.wellaren.paymentsdk.data.model;

import android.os.Parcel;
import android.os.Parcelable;

final class TokenizationInfoCreator implements Parcelable.Creator<TokenizationInfo> {
    @Override
    public TokenizationInfo createFromParcel(Parcel source) {
        return new TokenizationInfo(source);
    }

    @Override
    public TokenizationInfo[] newArray(int size) {
        return new TokenizationInfo[size];
    }
}
