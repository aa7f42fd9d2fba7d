package com.evrirex.common.http;

/**
 * The parsed answer of a business request. {@link #getJsonObject()} holds the "data" part of the
 * answer (a JSONObject, JSONArray or plain value), {@link #getmStatus()} the "stat" field (1 for
 * success), {@link #getBusinessCode()} the business error code and {@link #getErrorMsg()} the
 * message the server gave.
 */
public class ResponseEntity {
    public static final int SUCCESS = 1;
    public static final int FAILURE = 0;

    private int mStatus;
    private Object jsonObject;
    private String errorMsg;
    private int businessCode;
    /** True when the body could not be parsed as JSON. */
    private boolean jsonError;
    /** The raw text of the answer. */
    private String result;
    private String url;

    public int getmStatus() {
        return mStatus;
    }

    public void setmStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    /** True when the request succeeded (status 1). */
    public boolean isStatus() {
        return mStatus == SUCCESS;
    }

    /** Sets the status to success (1) or failure (0). */
    public void setStatus(boolean success) {
        this.mStatus = success ? SUCCESS : FAILURE;
    }

    public Object getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(Object jsonObject) {
        this.jsonObject = jsonObject;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public int getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(int businessCode) {
        this.businessCode = businessCode;
    }

    public boolean isJsonError() {
        return jsonError;
    }

    public void setJsonError(boolean jsonError) {
        this.jsonError = jsonError;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "ResponseEntity{status=" + mStatus + ", businessCode=" + businessCode + ", errorMsg=" + errorMsg
                + ", jsonError=" + jsonError + ", data=" + jsonObject + "}";
    }
}
