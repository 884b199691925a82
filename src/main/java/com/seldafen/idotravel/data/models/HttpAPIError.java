/*
 * Pairs a numeric error code with a readable description for a failed request; both can be changed
 * after construction. The constants name specific codes, with Not_Authorized using the HTTP 401
 * Unauthorized status value.
 */
package com.seldafen.idotravel.data.models;

public class HttpAPIError {
    private int mError;
    private String mDescription;

    public HttpAPIError(int error, String message){
        this.mError = error;
        this.mDescription = message;
    }

    public int getError() {
        return mError;
    }

    public void setError(int mError) {
        this.mError = mError;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public static final int DUPLICATED_USERNAME = 1001;
    public static final int DUPLICATED_EMAIL = 1015;
    public static final int DUPLICATED_NORMAL = 1099;
    public static final int ERORR_LOG_MANUAL = 1219;
    public static final int ERORR_LOG_FACEBOOK = 1230;
    public static final int Not_Authorized = 401;
}
