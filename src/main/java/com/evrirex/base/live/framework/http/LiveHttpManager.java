/*
 * Sends the live module's HTTP POST requests after merging in shared defaults that callers
 * register once: body params, header params and fields for JSON bodies. A default is added only
 * when the request lacks that key, so values set on the request win. Plain posts get only body
 * defaults, while JSON posts get all three. Each send also has a variant that waits on a Handler
 * first. The default maps stay on the instance and are read at send time, so defaults added before
 * a delayed send fires still apply.
 */
package com.evrirex.base.live.framework.http;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.retry.RetryerParams;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：直播网络请求管理类
 * <p>
 */
public class LiveHttpManager extends BaseHttpBusiness implements LiveHttpAction, LiveHttpDelayAction {
    /**
     * Suffix of the shared-data key that holds cached courseware versions; planId 42 reads the key
     * "42courseware".
     */
    public static final String COURSEWARE = "courseware";

    String TAG = "LiveHttpManager";
    private final Logger logger = LoggerFactory.getLogger("LiveHttpManager");

    /**
     * Body-param defaults filled by addBodyParam and copied into requests by setDefaultParameter;
     * header defaults below work the same way for headers.
     */
    HashMap<String, String> defaultKey = new HashMap<>();
    HashMap<String, String> defaultHeaderParams = new HashMap<>();
    //合并到json请求体的公用参数，不覆盖已有字段
    HashMap<String, Object> defaultBusinessParams = new HashMap<>();
    private Handler mDelayHandler;

    public LiveHttpManager(Context mContext) {
        super(mContext);
        // The no-argument Handler binds to the Looper of the constructing thread, so this object
        // must be built on a thread that has one, and delayed sends run on that thread.
        mDelayHandler = new Handler();

    }

    public void addBodyParam(String key, String value) {
        defaultKey.put(key, value);
    }

    public void addBusinessParams(String key, Object value) {
        defaultBusinessParams.put(key, value);
    }

    /**
     * 设置构造json的公用参数，不覆盖
     */
    private void setDefBusinessParams(HttpRequestParams httpRequestParams) {
        // Only a non-empty JSON string is touched: it is parsed as an object, default keys it
        // lacks are added, and it is written back. Example: body {"planId":1} with defaults
        // {planId:9, uid:5} becomes {"planId":1,"uid":5}. A body that is not a JSON object throws,
        // the exception is printed, and the body is sent unchanged.
        if (!TextUtils.isEmpty(httpRequestParams.getJson())) {
            if (defaultBusinessParams != null && defaultBusinessParams.size() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(httpRequestParams.getJson());
                    for (String key : defaultBusinessParams.keySet()) {
                        if (jsonObject.has(key)) {
                            continue;
                        }
                        jsonObject.put(key, defaultBusinessParams.get(key));
                    }
                    httpRequestParams.setJson(jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Copies each body default into params unless params already holds that key; then the existing
     * value stays and the key is logged. Example: defaults {a=1,b=2} and body {a=9} end as
     * {a=9,b=2}.
     */
    public void setDefaultParameter(HttpRequestParams params) {
        for (String key : defaultKey.keySet()) {
            Map<String, String> bodyParams = params.getBodyParams();
            if (bodyParams != null && bodyParams.containsKey(key)) {
                logger.d("setDefaultParameter:key=" + key);
            } else {
                params.addBodyParam(key, defaultKey.get(key));
            }
        }
    }

    /**
     * Applies only body defaults, unlike the JSON sends, which also add header defaults and JSON
     * fields.
     */
    @Override
    public void sendPostDefault(String url, HttpRequestParams params, HttpCallBack callback) {
        setDefaultParameter(params);
        sendPost(url, params, callback);
    }

    @Override
    public void sendPostDefault(final String url, final HttpRequestParams params, long delayTime, final HttpCallBack callback) {
        // A positive delay posts the send to mDelayHandler, and zero or a negative value sends at
        // once on the caller's thread. The params object is captured by reference, so changes made
        // to it before the delay ends are sent.
        if (delayTime > 0) {
            mDelayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendPostDefault(url, params, callback);
                }
            }, delayTime);
        } else {
            sendPostDefault(url, params, callback);
        }
    }

    @Override
    public void sendJsonPostDefault(String url, HttpRequestParams params, HttpCallBack callback) {
        // Body, header and JSON-field defaults are all merged before the send, and each step skips
        // keys the request already has.
        setDefaultParameter(params);
        setDefaultHeaderParams(params);
        setDefBusinessParams(params);
        sendJsonPost(url, params, callback);
    }

    @Override
    public void sendJsonPostDefaultWithAutoRetry(String url, HttpRequestParams params, HttpCallBack callback) {
        // Takes its retry settings from createDefaultRetryParams() and goes through the same
        // default merging.
        sendJsonPostDefaultWithAutoRetry(url, params, createDefaultRetryParams(), callback);
    }

    @Override
    public void sendJsonPostDefaultWithAutoRetry(String url, HttpRequestParams params, RetryerParams retryerParams, HttpCallBack callback) {
        setDefaultParameter(params);
        setDefaultHeaderParams(params);
        setDefBusinessParams(params);
        sendJsonPost(url, params, retryerParams, callback);
    }

    /**
     * Serializes paramObject with JsonUtil into a fresh HttpRequestParams, then routes it through
     * sendJsonPostDefault so the shared defaults are merged in.
     */
    @Override
    public void sendJsonPost(final String url, final Object paramObject, final HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.setJson(JsonUtil.toJson(paramObject));
        sendJsonPostDefault(url, requestParams, callBack);
    }

    @Override
    public void sendJsonPost(final String url, final Object paramObject, long delayTime, final HttpCallBack callback) {
        if (delayTime > 0) {
            mDelayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendJsonPost(url, paramObject, callback);
                }
            }, delayTime);
        } else {
            sendJsonPost(url, paramObject, callback);
        }
    }

    @Override
    public void sendJsonPostDefault(final String url, final HttpRequestParams params, long delayTime, final HttpCallBack callback) {
        if (delayTime > 0) {
            mDelayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendJsonPostDefault(url, params, callback);
                }
            }, delayTime);
        } else {
            sendJsonPostDefault(url, params, callback);
        }
    }

    public void addHeaderParams(String key, String param) {
        defaultHeaderParams.put(key, param);
    }


    /**
     * Adds each header default the request lacks, and headers already set on params keep their
     * value.
     */
    private void setDefaultHeaderParams(HttpRequestParams httpRequestParams) {
        if (defaultHeaderParams != null && defaultHeaderParams.size() > 0) {
            for (String key : defaultHeaderParams.keySet()) {
                Map<String, String> headerParams = httpRequestParams.getHeaderParams();
                if (headerParams != null && headerParams.containsKey(key)) {
                    continue;
                }
                httpRequestParams.addHeaderParam(key, defaultHeaderParams.get(key));
            }
        }
    }

    @Override
    public void sendPost(final String url, HttpRequestParams params, HttpCallBack callback) {
        // Measures only how long the super.sendPost call takes to return, then logs that time with
        // the url.
        long time = System.currentTimeMillis();
        super.sendPost(url, params, callback);
        logger.d("sendPost:time=" + (System.currentTimeMillis() - time) + ",url=" + url);
    }


    /**
     * Builds a JSON body with planId and, when containVersions is set, the cached versions from
     * shared data split on commas. Example: a cache of "v1,v2" with planId 7 gives
     * {"versions":["v1","v2"],"planId":7}. An empty cache splits to one empty entry, but the
     * isEmpty check leaves versions out. The url is also stored on the callback before the send.
     */
    public void newCoursewareGet(String url, int planId, boolean containVersions, HttpCallBack http) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        http.url = url;
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            if (containVersions) {
                String json = ShareDataManager.getInstance().getString(planId + COURSEWARE, "", 2);
                String[] versions = json.split(",");
                for (String version : versions) {
                    jsonArray.put(version);
                }
                if (!TextUtils.isEmpty(json)) {
                    jsonObject.put("versions", jsonArray);
                }
            }
            jsonObject.put("planId", planId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpRequestParams.setJson(jsonObject.toString());
        sendJsonPost(http.url, httpRequestParams, http);
    }

}
