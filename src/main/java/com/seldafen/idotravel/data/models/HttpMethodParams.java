/*
 * Describes one request: which HttpMethod to run, an optional input object and an optional tag.
 * Fields not given to a constructor stay null, and the method name cannot be changed afterwards.
 */
package com.seldafen.idotravel.data.models;

public class HttpMethodParams {
    private HttpMethod mMethodName;
    private Object mInputData;
    private String mTag;

    public HttpMethodParams(HttpMethod methodName) {
        this.mMethodName = methodName;
    }
    public HttpMethodParams(HttpMethod methodName, Object data) {
        this.mMethodName = methodName;
        mInputData = data;
    }

    /**
     * Java picks this overload over the Object one for a String second argument. So new
     * HttpMethodParams(m, "abc") sets the tag and leaves the input data null.
     */
    public HttpMethodParams(HttpMethod methodName, String tag){
        this.mMethodName = methodName;
        this.mTag = tag;
    }

    public HttpMethodParams(HttpMethod methodName, Object data, String tag){
        this.mMethodName = methodName;
        this.mInputData = data;
        this.mTag = tag;
    }

    public HttpMethod getMethodName() {
        return mMethodName;
    }
    public String getTag() {
        return mTag;
    }
    public Object getInputData() {
        return mInputData;
    }
    public void setInputData(Object inputData) {
        this.mInputData = inputData;
    }
}
