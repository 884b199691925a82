/*
 * Rebuilds ResponseObject instances from a Parcel through their protected constructor and creates
 * typed arrays, as Parcelable.Creator requires.
 */
package vn.wellaren.paymentsdk.data.model.response;

import android.os.Parcel;
import android.os.Parcelable;

final class ResponseObjectCreator implements Parcelable.Creator<ResponseObject> {

    @Override
    public ResponseObject createFromParcel(Parcel source) {
        return new ResponseObject(source);
    }

    @Override
    public ResponseObject[] newArray(int size) {
        return new ResponseObject[size];
    }
}
