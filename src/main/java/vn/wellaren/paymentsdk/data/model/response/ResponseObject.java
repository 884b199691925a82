/*
 * Immutable triple of a code, an optional ResponseData and a message, built through the public
 * constructor or from a Parcel and passed between Android components. writeToParcel and the Parcel
 * constructor keep the order code, data, message. The data field is nested through its own
 * Parcelable form. ResponseObjectCreator, held in CREATOR, calls the Parcel constructor.
 */
package vn.wellaren.paymentsdk.data.model.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.google.gson.annotations.Expose;

@Keep
public class ResponseObject implements Parcelable {

    public static final Parcelable.Creator<ResponseObject> CREATOR = new ResponseObjectCreator();

    @Expose
    private final int code;
    @Expose
    @Nullable
    private final ResponseData data;
    @Expose
    private final String message;

    public ResponseObject(final int code, @Nullable final ResponseData data, final String message) {
        this.code = code;
        this.data = data;
        this.message = message;
    }

    protected ResponseObject(Parcel in) {
        this.code = in.readInt();
        // The ResponseData class loader lets the Parcel locate that class's CREATOR; null data
        // written by writeParcelable reads back as null.
        this.data = in.readParcelable(ResponseData.class.getClassLoader());
        this.message = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCode() {
        return code;
    }

    @Nullable
    public ResponseData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Nests data's own toString, so the output includes every ResponseData field.
        return "ResponseObject{" +
                "code=" + code +
                ", data=" + data +
                ", message='" + message + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeParcelable(this.data, flags);
        dest.writeString(this.message);
    }

}
