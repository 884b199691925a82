/*
 * Generic envelope that Gson fills from the Code, Message and Data keys, with Data typed by T.
 * @Keep stops code shrinking from removing or renaming it.
 */
package vn.wellaren.paymentsdk.data.model.response;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class Response<T> {

    /**
     * Null when the JSON has no Data value.
     */
    @SerializedName("Data")
    @Expose
    @Nullable
    private T data;

    @SerializedName("Message")
    @Expose
    private String message;

    @SerializedName("Code")
    @Expose
    private int code;

    public int getCode() {
        return code;
    }

    @Nullable
    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
