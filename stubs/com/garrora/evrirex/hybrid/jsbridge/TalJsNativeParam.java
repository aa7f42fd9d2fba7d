// Stand-in for TalJsNativeParam: the maker's hybrid web SDK (not served).
package com.garrora.evrirex.hybrid.jsbridge;

import org.json.JSONObject;

import java.util.Map;

/** A call from the page: its data and the callback that answers it. */
public class TalJsNativeParam {
    public final JSONObject data;
    public final CallBack callBack;

    public TalJsNativeParam(JSONObject data, CallBack callBack) {
        this.data = data == null ? new JSONObject() : data;
        this.callBack = callBack;
    }

    /** Answers the page. */
    public interface CallBack {
        void complete(Map<String, ?> result);

        void error(int code, String message);

        /** Intermediate answer (a Map or a single value); the call stays open for more. */
        void progress(Object result);
    }
}
