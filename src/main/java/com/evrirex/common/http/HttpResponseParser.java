package com.evrirex.common.http;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Turns the text of a business answer into a {@link ResponseEntity}. Two layouts are understood:
 * <ul>
 * <li>{"stat":1, "data":..., "msg":"...", "code":0} where stat 1 means success;</li>
 * <li>{"code":0, "data":..., "msg":"..."} without stat, where code 0 means success.</li>
 * </ul>
 * Subclasses add parsers for the data of their own answers.
 */
public class HttpResponseParser {
    protected static final String TAG = "HttpResponseParser";

    /**
     * Parses an answer. A body that is not JSON gives an entity with jsonError set and status
     * {@link ResponseEntity#FAILURE}.
     */
    public static ResponseEntity parse(String body) {
        ResponseEntity entity = new ResponseEntity();
        entity.setResult(body);
        if (TextUtils.isEmpty(body)) {
            entity.setJsonError(true);
            entity.setmStatus(ResponseEntity.FAILURE);
            entity.setErrorMsg("empty response");
            return entity;
        }
        try {
            Object value = new JSONTokener(body).nextValue();
            if (!(value instanceof JSONObject)) {
                entity.setJsonError(true);
                entity.setmStatus(ResponseEntity.FAILURE);
                entity.setErrorMsg("response is not a JSON object");
                return entity;
            }
            JSONObject root = (JSONObject) value;
            int code = root.optInt("code", root.optInt("errcode", 0));
            String msg = root.optString("msg", null);
            if (TextUtils.isEmpty(msg)) {
                msg = root.optString("message", null);
            }
            if (TextUtils.isEmpty(msg)) {
                msg = root.optString("errmsg", "");
            }
            int status;
            if (root.has("stat")) {
                status = root.optInt("stat") == 1 ? ResponseEntity.SUCCESS : ResponseEntity.FAILURE;
            } else if (root.has("result") && root.optJSONObject("result") != null) {
                JSONObject result = root.optJSONObject("result");
                status = result.optInt("status") == 0 ? ResponseEntity.SUCCESS : ResponseEntity.FAILURE;
                if (TextUtils.isEmpty(msg)) {
                    msg = result.optString("msg", "");
                }
            } else {
                status = code == 0 ? ResponseEntity.SUCCESS : ResponseEntity.FAILURE;
            }
            entity.setmStatus(status);
            entity.setBusinessCode(code);
            entity.setErrorMsg(msg);
            Object data = root.opt("data");
            if (data == null || data == JSONObject.NULL) {
                // Some services put the payload at the top level.
                data = root;
            }
            entity.setJsonObject(data);
        } catch (JSONException e) {
            entity.setJsonError(true);
            entity.setmStatus(ResponseEntity.FAILURE);
            entity.setErrorMsg("json error");
        }
        return entity;
    }

    /** The data of an entity as a JSONObject, or null. */
    protected JSONObject getDataObject(ResponseEntity responseEntity) {
        Object data = responseEntity == null ? null : responseEntity.getJsonObject();
        return data instanceof JSONObject ? (JSONObject) data : null;
    }

    /** The data of an entity as a JSONArray, or null. */
    protected JSONArray getDataArray(ResponseEntity responseEntity) {
        Object data = responseEntity == null ? null : responseEntity.getJsonObject();
        return data instanceof JSONArray ? (JSONArray) data : null;
    }
}
