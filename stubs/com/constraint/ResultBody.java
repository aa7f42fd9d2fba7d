// Stand-in for ResultBody: the SingSound speech engine's constants (not served).
package com.constraint;

import org.json.JSONObject;

/** The final answer of an evaluation: a code, a message and the result JSON if any. */
public class ResultBody {
    private int code;
    private String message;
    private JSONObject json;

    public ResultBody() {
    }

    public ResultBody(int code, String message, JSONObject json) {
        this.code = code;
        this.message = message;
        this.json = json;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JSONObject getJson() {
        return json;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return "ResultBody{code=" + code + ", message='" + message + "', json=" + json + '}';
    }
}
