/*
 * Rebuilds ResponseData objects from a Parcel through their protected constructor and creates
 * typed arrays, as Parcelable.Creator requires.
 */
package vn.wellaren.paymentsdk.data.model.response;

import android.os.Parcel;
import android.os.Parcelable;

final class ResponseDataCreator implements Parcelable.Creator<ResponseData> {

    @Override
    public ResponseData createFromParcel(Parcel source) {
        return new ResponseData(source);
    }

    @Override
    public ResponseData[] newArray(int size) {
        return new ResponseData[size];
    }
}
