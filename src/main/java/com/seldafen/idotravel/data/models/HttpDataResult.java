/*
 * Carries the outcome of one request to a listener: the data, the HttpMethodParams that started
 * it, a status, an error and a message.
 */
package com.seldafen.idotravel.data.models;

public class HttpDataResult {
    private Object mData;
    private HttpMethodParams mMethodParam;
    private HttpAPIStatus mStatus;
    private HttpAPIError mError;
    private String Message;

    /**
     * A fresh result counts as failed, with error code 0 and an empty description, until setStatus
     * marks it otherwise.
     */
    public HttpDataResult(){
        this.mStatus = HttpAPIStatus.ERROR;
        this.mError = new HttpAPIError(0,"");
    }
    /**
     * Sets only the data, leaving status, error and params null.
     */
    public HttpDataResult(Object data){
        this.mData = data;
    }

    public Object getData() {
        return mData;
    }

    public void setData(Object data) {
        this.mData = data;
    }

    public HttpMethodParams getMethodParams() {
        return mMethodParam;
    }

    public void setMethodParams(HttpMethodParams mMethodParam) {
        this.mMethodParam = mMethodParam;
    }

    public HttpAPIStatus getStatus() {
        return mStatus;
    }

    /**
     * true maps to SUCCESS and false to ERROR; CANCEL is reachable only through the enum overload.
     */
    public void setStatus(boolean status) {
        this.mStatus = status ? HttpAPIStatus.SUCCESS : HttpAPIStatus.ERROR;
    }
    public void setStatus(HttpAPIStatus Status) {
        this.mStatus = Status;
    }

    public HttpAPIError getError() {
        return mError;
    }

    public void setError(HttpAPIError mError) {
        this.mError = mError;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        this.Message = message;
    }

    @Override
    public String toString(){
        // Dereferences status, error and params, so all three must be set. Take the no-argument
        // constructor, then setStatus(true) and setMethodParams(new
        // HttpMethodParams(HttpMethod.GET_COUNTRY)). This yields "SUCCESS, 0, , GET_COUNTRY,
        // null".
        return String.format("%s, %s, %s, %s, %s", mStatus.name(), mError.getError(), mError.getDescription(), mMethodParam.getMethodName().name(), Message);
    }
}
