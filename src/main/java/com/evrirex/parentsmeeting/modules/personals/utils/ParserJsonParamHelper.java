package com.evrirex.parentsmeeting.modules.personals.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the JSON parameters that a route passes to an activity (the "extrakey_jsonparam" string
 * extra) and hands them to a callback.
 */
public class ParserJsonParamHelper {

    public static final String EXTRA_JSON_PARAM = "extrakey_jsonparam";
    public static final String ERROR_NO_ACTIVITY = "no_activity";
    public static final String ERROR_NO_PARAM = "no_param";
    public static final String ERROR_BAD_JSON = "bad_json";

    private ParserJsonParamHelper() {
    }

    /**
     * Calls callback.callback with the parsed JSON, or callback.error with the reason when the
     * activity has no parameters or they are not valid JSON.
     */
    public static void parser(String tag, Activity activity, Callback callback) {
        if (callback == null) {
            return;
        }
        if (activity == null) {
            callback.error(ERROR_NO_ACTIVITY);
            return;
        }
        Intent intent = activity.getIntent();
        String json = intent == null ? null : intent.getStringExtra(EXTRA_JSON_PARAM);
        if (TextUtils.isEmpty(json)) {
            callback.error(ERROR_NO_PARAM);
            return;
        }
        try {
            callback.callback(new JSONObject(json));
        } catch (JSONException e) {
            Log.w(tag, "route params are not json: " + json, e);
            callback.error(ERROR_BAD_JSON);
        }
    }

    public interface Callback {
        void callback(JSONObject jsonObject);

        void error(String errorCode);
    }
}
