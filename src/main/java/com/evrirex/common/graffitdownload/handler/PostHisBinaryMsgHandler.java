/*
 * Runs the first stage. It posts the history request through the download manager and, unless
 * cancelled, empties the bean's archive list and refills it from the answer's data. An answer that
 * yields no archive counts as a failure, so the later stages only start with at least one archive.
 * Network failures and error answers both end in fail with a message.
 */
package com.evrirex.common.graffitdownload.handler;

import android.text.TextUtils;

import com.evrirex.common.graffitdownload.bean.GraffitiRequestBean;
import com.evrirex.common.graffitdownload.core.CallBack;
import com.evrirex.common.graffitdownload.core.GraffitiDownloadManager;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * First stage: asks the history service which drawing archives the lesson has, and records each
 * archive (key and url) in the request bean.
 */
public class PostHisBinaryMsgHandler extends BaseGraffitiHandler {

    public PostHisBinaryMsgHandler(GraffitiRequestBean requestBean, IHandler next) {
        super(requestBean, next);
    }

    @Override
    protected void handle(final CallBack callBack) {
        GraffitiDownloadManager manager = new GraffitiDownloadManager(mRequestBean.getContext());
        manager.postHisBinaryMsg(mRequestBean, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (mCanceled) {
                    return;
                }
                Object data = responseEntity.getJsonObject();
                // Clearing before parsing keeps a repeated run on the same bean from adding the
                // same archives twice.
                mRequestBean.getFiles().clear();
                if (data != null) {
                    // The data is parsed in its string form, so arrays and objects take the same
                    // path. A JSON exception from parse leaves onPmSuccess uncaught here.
                    parse(data.toString());
                }
                if (mRequestBean.getFiles().isEmpty()) {
                    fail(callBack, "no history archive");
                } else {
                    next(callBack);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                fail(callBack, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                fail(callBack, responseEntity == null ? "error" : responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * Accepts a list of {key, url} objects (as the data itself or under "list"), or an object
     * mapping each key to its url.
     */
    void parse(String json) throws Exception {
        json = json.trim();
        if (json.startsWith("[")) {
            addAll(new JSONArray(json));
            return;
        }
        JSONObject object = new JSONObject(json);
        JSONArray list = object.optJSONArray("list");
        if (list != null) {
            addAll(list);
            return;
        }
        // Map form, the fallback. For example, a key "a" holding a url that starts with http, next
        // to a key "n" holding 3, adds only "a": optString turns 3 into "3", which lacks the
        // prefix.
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String url = object.optString(key);
            if (url.startsWith("http")) {
                mRequestBean.addFile(key, url);
            }
        }
    }

    private void addAll(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            String key = item.optString("key");
            // "url" wins, and "downloadUrl" is read only when "url" is absent. Items without a
            // key, or with neither url, are skipped.
            String url = item.optString("url", item.optString("downloadUrl"));
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(url)) {
                mRequestBean.addFile(key, url);
            }
        }
    }
}
