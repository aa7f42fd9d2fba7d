/*
 * Sends the app's HTTP requests through the BaseHttp base after stamping each one with shared
 * client fields. JSON posts run setPublicParameter, which puts log ids and device data into
 * headers. Form posts, gets and uploads run setDefaultParameter, which puts log ids, user ids and
 * the static bodyParams constants into the body, and region, grade and trace data into headers.
 * Unless the params opt out through isCloseDefaultParams, both end in userAgentFilter, which
 * escapes every header value to printable ASCII. The retry overloads wrap the send in a Retryer
 * whose call generator restamps fresh parameters for each attempt after the first.
 */
package com.evrirex.common.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import com.garrora.user.fusion.manager.TalAccSdk;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.UserSettingsManager;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.business.province.XesProvinceUtils;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.BaseHttp;
import com.evrirex.common.http.BaseHttpBodyParam;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ProgressCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.http.retry.Retryer;
import com.evrirex.common.http.retry.RetryerParams;
import com.evrirex.common.http.retry.RetryerParamsBuilder;
import com.evrirex.common.http.retry.RetryerRequest;
import com.evrirex.common.http.retry.RetryerRequestBuilder;
import com.evrirex.common.http.retry.strategies.RetryStrategies;
import com.evrirex.common.http.retry.strategies.StopStrategies;
import com.evrirex.common.http.retry.strategies.WaitStrategies;
import com.evrirex.common.login.LoginTalAccUtils;
import com.evrirex.common.util.DeviceInfoUtil;
import com.evrirex.lib.analytics.umsagent.DeviceInfo;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.analytics.umsagent.UmsConstants;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 请认真看每个类的业务，因为这个项目就是基础网络
 * bodyParams用法，包括项目用法，基本通用方法都在这里
 * 主要目的把这个类当做网络的概观一致的使用方法
 */

public class BaseHttpBusiness extends BaseHttp {
    private static final Logger logger = LoggerFactory.getLogger("xesnet");
    /**
     * Client constants filled once when the class loads and shared by every instance.
     * setDefaultParameter copies them into each body last, so a caller key with the same name,
     * such as device, is replaced by the value held here.
     */
    private static HashMap<String,String> bodyParams=new HashMap<>();
    /**
     * When null or empty, traceId headers carry the data log id alone; any other value is put in
     * front of it, so an id of abc with this set to dev- gives dev-abc. Being static, a change
     * here affects every instance from the next stamping on.
     */
    public static String DEBUG_ENV_ID;
/**
 * Built on the first getResponseDetector call and then reused for every retried request this
 * instance sends.
 */
private RetryerRequest.ResponseDataDetector mResponseDataDetector;

    static {
        // Runs once at class load with whatever context ContextManager holds then, so values such
        // as the version fields stay fixed for the life of the process, unlike the headers that
        // setPublicParameter reads fresh on each call.
        Context context = ContextManager.getContext();
        long start=System.currentTimeMillis();
        bodyParams.put("device", "8");
        bodyParams.put("appVersionNumber", "" + AppUtils.getAppVersionCode(context));
        bodyParams.put("appVersion", AppUtils.getAppVersionName(context));
        bodyParams.put("systemVersion", DeviceInfo.getOsVersion());
        bodyParams.put("systemName", "android");
        bodyParams.put("deviceModel", DeviceInfo.getDeviceProduct());
        bodyParams.put("appChannel", AppBll.getStaticAppChannel());
        bodyParams.put("X-Businessline-Id", SDKInfo.businessLineId);
        bodyParams.put("sline", SDKInfo.productLine);
        bodyParams.put("subAppVerCode", AppConfig.APP_SUB_VERSION_CODE);
        bodyParams.put("deviceBrand", DeviceInfoUtil.getInstance().getBrand());
        logger.i("getDefault="+(System.currentTimeMillis()-start));
    }

    public BaseHttpBusiness(Context context) {
        super(context);
    }

    /**
     *
     * @param api api地址
     * param BaseHttpBodyParam 子类
     * @param httpCallBack 返回值
     */
    public void sendJsonPost(final String api, final BaseHttpBodyParam param, HttpCallBack httpCallBack) {
        // Must run before the serialization on the next line: it writes logid, requesttime,
        // datalogid and pageid into the param object's fields, and only fields set by then reach
        // the JSON body.
        setPublicBodyParameter(param, api);
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setJson(JsonUtil.toJson(param));
        setPublicParameter(httpRequestParams, api);//请看方法里面的参数 如果不需要传递仅api地址，不需要任何的公有参数，那么飞到这个方法，看需要注意的方法
        if (httpCallBack != null) {
            httpCallBack.setActivity(mContext);
        }
        if (httpRequestParams.getBodyParams() != null) {
            logger.d("[ requestUrl=" + api + ",requestbodyaParmas=" + httpRequestParams.getBodyParams().toString() + " ]");
        }
        if (httpRequestParams.getHeaderParams() != null) {
            logger.d("[ requestUrl=" + api + ",requestHeaderParmas=" + httpRequestParams.getHeaderParams().toString() + " ]");
        }
        // The OnRefresh hook applies setPublicParameter to whatever url and params BaseHttp passes
        // back, so those params get the same header set as this first send.
        baseJsonSendPost(api, httpRequestParams, httpCallBack, new OnRefresh() {
            @Override
            public void onRefresh(String url, HttpRequestParams responseParams) {
                setPublicParameter(responseParams, url);
            }
        });
    }

    /**
     * 除了body没做任何事情，header依然做了添加，没有会返回空，但是对象不为空
     *
     * @param api api地址
     * @param object      对象自动转换成json
     * @param httpCallBack 返回值
     */
    public void sendJsonPost(final String api, final Object object, HttpCallBack httpCallBack) {
        // Unlike the BaseHttpBodyParam overload, the object is serialized as given with no log-id
        // fields; only headers are added, by setPublicParameter.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setJson(JsonUtil.toJson(object));
        setPublicParameter(httpRequestParams, api);
        if (httpCallBack != null) {
            httpCallBack.setActivity(mContext);
        }
        if (httpRequestParams.getBodyParams() != null) {
            logger.d("[ requestUrl=" + api + ",requestbodyaParmas=" + httpRequestParams.getBodyParams().toString() + " ]");
        }
        if (httpRequestParams.getHeaderParams() != null) {
            logger.d("[ requestUrl=" + api + ",requestHeaderParmas=" + httpRequestParams.getHeaderParams().toString() + " ]");
        }
        baseJsonSendPost(api, httpRequestParams, httpCallBack, new OnRefresh() {
            @Override
            public void onRefresh(String url, HttpRequestParams responseParams) {
                setPublicParameter(responseParams, url);
            }
        });
    }

    /**
     * @param api api地址
     * @param httpRequestParams      参数
     * @param httpCallBack 返回值
     */
    public void sendJsonPost(final String api, final HttpRequestParams httpRequestParams, HttpCallBack httpCallBack) {
        // Stamps the caller's own params object in place, so the caller sees the added headers
        // after this returns.
        setPublicParameter(httpRequestParams, api);
        if (httpCallBack != null) {
            httpCallBack.setActivity(mContext);
        }
        if (httpRequestParams.getBodyParams() != null) {
            logger.d("[ requestUrl=" + api + ",requestbodyaParmas=" + httpRequestParams.getBodyParams().toString() + " ]");
        }
        if (httpRequestParams.getHeaderParams() != null) {
            logger.d("[ requestUrl=" + api + ",requestHeaderParmas=" + httpRequestParams.getHeaderParams().toString() + " ]");
        }
        baseJsonSendPost(api, httpRequestParams, httpCallBack, new OnRefresh() {
            @Override
            public void onRefresh(String url, HttpRequestParams responseParams) {
                setPublicParameter(responseParams, url);
            }
        });
    }

    /**
     *
     * @param api api地址
     * @param httpRequestParams 参数
     * @param httpCallBack 返回值
     */
    public void sendPost(final String api, final HttpRequestParams httpRequestParams, final HttpCallBack httpCallBack) {
        // Times only the default-parameter step, for the debug line below.
        long start = System.currentTimeMillis();
        setDefaultParameter(httpRequestParams, api);//请看方法里面的参数 如果不需要传递仅api地址，不需要任何的公有参数，那么飞到这个方法，看需要注意的方法
        if (httpCallBack != null) {
            httpCallBack.setActivity(mContext);
        }
        logger.d("defalut param time======:" + (System.currentTimeMillis() - start) + "   Thread:" + Thread.currentThread().getName());
        logger.d("[ requestUrl=" + api + ",requestParmas=" + httpRequestParams.getBodyParams().toString() + " ]");
        // Form-post counterpart of the JSON hook: params passed back through onRefresh get
        // setDefaultParameter, so their body and header fields match those of the first send.
        baseSendPost(api, httpRequestParams, httpCallBack, new OnRefresh() {
            @Override
            public void onRefresh(String url, HttpRequestParams responseParams) {
                setDefaultParameter(responseParams, url);
            }

        });
    }

    /**
     * Adds nothing at all, not even the header escaping of userAgentFilter, so the params reach
     * the base exactly as the caller built them.
     */
    public void sendPostNoBusiness(final String api, final HttpRequestParams httpRequestParams, Callback responseCallback) {
        //不添加任何公共参数
        logger.d("[ requestUrl=" + api + ",requestParmas=" + httpRequestParams.getBodyParams().toString() + " ]");
        baseSendPostNoBusiness(api, httpRequestParams, responseCallback);
    }

    /**
     *
     * @param api            api地址
     * @param httpRequestParams 参数
     * @param httpCallBack       返回值
     */
    public void sendGet(final String api, final HttpRequestParams httpRequestParams, HttpCallBack httpCallBack) {
        setDefaultParameter(httpRequestParams, api);//请看方法里面的参数 如果不需要传递仅api地址，不需要任何的公有参数，那么飞到这个方法，看需要注意的方法
        if (httpCallBack != null) {
            httpCallBack.setActivity(mContext);
        }
        // No OnRefresh hook is passed here, so the only stamping is the setDefaultParameter call
        // above.
        baseSendGet(api, httpRequestParams, httpCallBack);
    }

    /**
     *
     * @param api api地址
     * @param httpRequestParams 参数
     * @param responseCallback 返回值
     */
    public void sendGetNoBusiness(final String api, final HttpRequestParams httpRequestParams, Callback responseCallback) {
        setDefaultParameter(httpRequestParams, api);//请看方法里面的参数 如果不需要传递仅api地址，不需要任何的公有参数，那么飞到这个方法，看需要注意的方法
        // Despite the name, the full default set is still added; what differs from sendGet is the
        // raw OkHttp Callback in place of an HttpCallBack.
        baseSendGetNoBusiness(api, httpRequestParams, false, responseCallback);
    }

   public void sendGetNoBusinessCallSync(final String api, final HttpRequestParams httpRequestParams, Callback responseCallback) {
        setDefaultParameter(httpRequestParams, api);//请看方法里面的参数 如果不需要传递仅api地址，不需要任何的公有参数，那么飞到这个方法，看需要注意的方法
        // Same as sendGetNoBusiness except for the true flag passed to the base.
        baseSendGetNoBusiness(api, httpRequestParams, true, responseCallback);
    }

    /**
     * Applies the same default stamping, then returns the Response from baseSendGetNoBusinessSync
     * straight to the caller.
     */
    public Response sendGetNoBusinessSync(final String api, final HttpRequestParams httpRequestParams, Callback responseCallback) {
        setDefaultParameter(httpRequestParams, api);//请看方法里面的参数 如果不需要传递仅api地址，不需要任何的公有参数，那么飞到这个方法，看需要注意的方法
        return baseSendGetNoBusinessSync(api, httpRequestParams);
    }

    /**
     *
     * @param api 接口
     * @param httpRequestParams 参数
     * @param httpCallBack 返回值
     * @param progressCallBack 页面显示
     */
    public void upload(final String api, final HttpRequestParams httpRequestParams,
                       HttpCallBack httpCallBack, ProgressCallBack progressCallBack) {
        setDefaultParameter(httpRequestParams, api);//请看方法里面的参数 如果不需要传递仅api地址，不需要任何的公有参数，那么飞到这个方法，看需要注意的方法
        if (httpCallBack != null) {
            httpCallBack.setActivity(mContext);
        }
        // Progress updates go straight to the base; only the HttpCallBack is given the context.
        baseUpload(api, httpRequestParams, httpCallBack, progressCallBack);
    }

    /**
     * 添加logid，
     * @param httpXrsBaseParam
     * @param api
     */
    private void setPublicBodyParameter(BaseHttpBodyParam httpXrsBaseParam, String api) {
        // An empty api skips all log-id work, leaving the param fields as the caller set them.
        if (!TextUtils.isEmpty(api)) {
            String curDataLogId = UmsConstants.initDataLogID(api);
            // Only an Activity context yields a page name; for any other context nothing is
            // written to the param.
            if (mContext instanceof Activity) {
                // The page name is the Activity's simple class name, for example MainActivity. It
                // is the key both for looking up the page's current log id and for recording this
                // api call under that page.
                String pageName = mContext.getClass().getSimpleName();
                UmsConstants.LogIdData logIdData = UmsConstants.getLogIdByPageName(pageName);
                UmsConstants.addInterfaceResult(pageName, api, curDataLogId);
                // logid and requesttime are written together, and only when the page has a
                // non-empty current log id; requesttime is epoch milliseconds at stamping time.
                if (logIdData!=null&&!TextUtils.isEmpty(logIdData.getCurLogID())) {
                    httpXrsBaseParam.logid=(logIdData.getCurLogID());
                    httpXrsBaseParam.requesttime=("" + System.currentTimeMillis());
                }
                httpXrsBaseParam.datalogid=(curDataLogId);
                httpXrsBaseParam.pageid=(pageName);
            }
        }
    }

    /**
     * 注意下面带注释的方法
     * 通用常量参数，如果创建参数后，调用了这个方法，会改变原来的参数
     */
    private void setPublicParameter(HttpRequestParams httpRequestParams, String api) {
        // A null params object skips all stamping but still reaches userAgentFilter, which checks
        // for null itself.
        if (httpRequestParams != null) {
            if (httpRequestParams.isCloseDefaultParams()) {//不要公用参数，原样发送传入的参数
                // This return also skips userAgentFilter, so the headers of opted-out params are
                // sent without escaping.
                return;
            } else {
                if (!TextUtils.isEmpty(api)) {
                    // Created once per call and shared by the datalogid and traceId headers, so
                    // both carry the same id for this request.
                    String curDataLogId = UmsConstants.initDataLogID(api);
                    if (mContext instanceof Activity) {
                        String pageName = mContext.getClass().getSimpleName();
                        UmsConstants.LogIdData logIdData = UmsConstants.getLogIdByPageName(pageName);
                        UmsConstants.addInterfaceResult(pageName, api, curDataLogId);
                        if (logIdData != null && !TextUtils.isEmpty(logIdData.getCurLogID())) {
                            httpRequestParams.addHeaderParam("logid", logIdData.getCurLogID());
                            httpRequestParams.addHeaderParam("requesttime", "" + System.currentTimeMillis());
                        }
                        httpRequestParams.addHeaderParam("datalogid", curDataLogId);
                        httpRequestParams.addHeaderParam("pageid", pageName);
                    }
                    // traceId is set even for non-Activity contexts, as long as a non-empty data
                    // log id was produced.
                    if (!TextUtils.isEmpty(curDataLogId)) {
                        if (TextUtils.equals(DEBUG_ENV_ID, "") || TextUtils.isEmpty(DEBUG_ENV_ID)) {
                            httpRequestParams.addHeaderParam("traceId", curDataLogId);
                        } else {
                            httpRequestParams.addHeaderParam("traceId", DEBUG_ENV_ID + curDataLogId);
                        }
                    }
                    // rpcId is fixed at 1 for every request with a non-empty api; an empty api
                    // gets neither it nor any of the ids above.
                    httpRequestParams.addHeaderParam("rpcId", "1");
                }
                // The device and app headers from here on go onto every stamped request whatever
                // the api, and they are read fresh on each call.
                httpRequestParams.addHeaderParam("appVersionNumber", "" + AppUtils.getAppVersionCode(mContext));
                httpRequestParams.addHeaderParam("appVersion", AppUtils.getAppVersionName(mContext));
                httpRequestParams.addHeaderParam("systemVersion", DeviceInfo.getOsVersion());
                httpRequestParams.addHeaderParam("systemName", "android");
                httpRequestParams.addHeaderParam("deviceModel", DeviceInfo.getDeviceProduct());
                httpRequestParams.addHeaderParam("subAppVerCode", AppConfig.APP_SUB_VERSION_CODE);
                httpRequestParams.addHeaderParam("identifierForClient", AppBll.getInstance().getAppInfoEntity().getAppUUID());
                httpRequestParams.addHeaderParam("appChannel", AppBll.getInstance().getAppChannel());
                httpRequestParams.addHeaderParam("X-Businessline-Id", SDKInfo.businessLineId);
                httpRequestParams.addHeaderParam("sline", SDKInfo.productLine);
                httpRequestParams.addHeaderParam("appChannel", AppBll.getAppChannel());
                httpRequestParams.addHeaderParam("subAppVerCode", AppConfig.APP_SUB_VERSION_CODE);
                logger.i("" + httpRequestParams.getHeaderParams().toString());
            }
        }
        // Runs last so that every value added above, and any header the caller set, is escaped.
        userAgentFilter(httpRequestParams);
    }

    private void setDefaultParameter(HttpRequestParams httpRequestParams, String api) {
        // Feeds only the DefaultTime figure in the log line at the end.
        long time = System.currentTimeMillis();
        if (httpRequestParams != null) {
            if (httpRequestParams.isCloseDefaultParams()) {//不要公用参数，原样发送传入的参数
                return;
            } else {
                // Same log-id logic as setPublicParameter, except that logid, requesttime,
                // datalogid and pageid go into the body; traceId and rpcId still go into headers.
                if (!TextUtils.isEmpty(api)) {
                    String curDataLogId = UmsConstants.initDataLogID(api);
                    if (mContext instanceof Activity) {
                        String pageName = mContext.getClass().getSimpleName();
                        UmsConstants.LogIdData logIdData = UmsConstants.getLogIdByPageName(pageName);
                        UmsConstants.addInterfaceResult(pageName, api, curDataLogId);
                        if (logIdData != null && !TextUtils.isEmpty(logIdData.getCurLogID())) {
                            httpRequestParams.addBodyParam("logid", logIdData.getCurLogID());
                            httpRequestParams.addBodyParam("requesttime", "" + System.currentTimeMillis());
                        }
                        httpRequestParams.addBodyParam("datalogid", curDataLogId);
                        httpRequestParams.addBodyParam("pageid", pageName);
                    }
                    if (!TextUtils.isEmpty(curDataLogId)) {
                        if (TextUtils.equals(DEBUG_ENV_ID, "") || TextUtils.isEmpty(DEBUG_ENV_ID)) {
                            httpRequestParams.addHeaderParam("traceId", curDataLogId);
                        } else {
                            httpRequestParams.addHeaderParam("traceId", DEBUG_ENV_ID + curDataLogId);
                        }
                    }
                    httpRequestParams.addHeaderParam("rpcId", "1");
                }
                // Login state is read once and used both for the province choice and for the
                // enstuId check below.
                boolean hasLogin = AppBll.getInstance().isAlreadyLogin();
                setRegionAndGrade(hasLogin, api, httpRequestParams);
                //id都会添加到body里面
                httpRequestParams.addBodyParam("device_token", AppBll.getInstance().getAppInfoEntity().getAppUUID());
                // enstuId is sent only when the user is logged in and a user entity is loaded; if
                // either check fails the key is left out.
                if (UserBll.getInstance().getMyUserInfoEntity()!=null&&hasLogin) {
                    httpRequestParams.addBodyParam("enstuId", UserBll.getInstance().getMyUserInfoEntity().getEnstuId());
                }
                httpRequestParams.addHeaderParam("subAppVerCode", AppConfig.APP_SUB_VERSION_CODE);
                httpRequestParams.addHeaderParam("X-Businessline-Id", SDKInfo.businessLineId);
                httpRequestParams.addHeaderParam("sline", SDKInfo.productLine);
                httpRequestParams.addBodyParam("identifierForClient", AppBll.getInstance().getAppInfoEntity().getAppUUID());
                // The account SDK's device id is added only once that SDK reports it is
                // initialized, so requests sent before then lack this field.
                if (LoginTalAccUtils.loginIsInit()) {
                    httpRequestParams.addBodyParam("bcc_talaccsdkstoken", TalAccSdk.getInstance().getDeviceId());
                }
                //添加集团下， body里面的常量
                httpRequestParams.getBodyParams().putAll(bodyParams);
               // Logged after putAll, so the line shows the full body including the static
               // constants.
               logger.i(httpRequestParams.getBodyParams().toString()+",DefaultTime="+(System.currentTimeMillis()-time));
            }
        }
        // As in setPublicParameter, the opt-out return above bypasses this escaping.
        userAgentFilter(httpRequestParams);
    }

    /**
     * Protected, so a subclass can change how the region and grade headers are chosen. Here only
     * setDefaultParameter calls it, so JSON posts stamped by setPublicParameter carry neither
     * header.
     */
    protected void setRegionAndGrade(boolean hasLogin, String url, HttpRequestParams httpRequestParams) {
        long start=System.currentTimeMillis();
        //province
        String provinceId;
        // Logged-in users get the province saved in their settings for their area code, with an
        // empty code when no user entity is loaded; guests get the province chosen in the app.
        if (hasLogin) {

            String areaCode;
            if (UserBll.getInstance().getMyUserInfoEntity() != null) {
                areaCode = UserBll.getInstance().getMyUserInfoEntity().getAreaCode();
            } else {
                areaCode = "";
            }
            provinceId = UserSettingsManager.getInstance().getUserSettingsProvince(areaCode);
        } else {
            provinceId = XesProvinceUtils.getSelectProvinceId();
        }
        // An empty value or the string 0 leaves the X-Region header out entirely.
        if (!TextUtils.isEmpty(provinceId) && !"0".equals(provinceId)) {
            httpRequestParams.addHeaderParam("X-Region", provinceId);
        }
//grade
        String gradeId = XesGradeUtils.getSelectGradeId();
        // Grade is chosen the same way for guests and logged-in users, and is likewise left out
        // when it is empty or 0.
        if (!TextUtils.isEmpty(gradeId) && !"0".equals(gradeId)) {
            httpRequestParams.addHeaderParam("X-Grade", gradeId);
        }
        logger.i("setRegionAndGrade:Time3=" + (System.currentTimeMillis() - start));
    }

    /**
     * Rewrites every non-empty header value so that it holds only printable ASCII: characters 32
     * through 126 pass through, and all others become a backslash-u escape with four lowercase hex
     * digits.
     */
    private void userAgentFilter(HttpRequestParams httpRequestParams) {
        if (httpRequestParams != null && httpRequestParams.getHeaderParams() != null) {
            Map<String, String> headerParams = httpRequestParams.getHeaderParams();
            Set<String> keys = headerParams.keySet();
            if (keys != null) {
                Iterator<String> iterator = keys.iterator();
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String value = headerParams.get(key);
                        // Null and empty values are left as they are.
                        if (!TextUtils.isEmpty(value)) {
                            StringBuffer stringBuffer = new StringBuffer();
                            int len = value.length();
                            for (int i = 0; i < len; i++) {
                                char c = value.charAt(i);
                                if (c >= (char) 32 && c < (char) 127) {
                                    stringBuffer.append(c);
                                } else {
                                    stringBuffer.append(String.format("\\u%04x", (int) c));
                                }
                            }

                            // Only keys already in the map are written back during the loop, so
                            // the key set being iterated gains no keys. The output is pure ASCII,
                            // so a second pass over the same params leaves it unchanged.
                            httpRequestParams.getHeaderParams().put(key, stringBuffer.toString());
                        }
                    }
                }
            }
        }
    }
    /**
     *
     * @param api api地址
     * @param httpRequestParams 参数
     * @param retryParams 重试策略
     * @param httpCallBack     返回值
     */

    public void sendPost(final String api, final HttpRequestParams httpRequestParams,final RetryerParams retryParams, final HttpCallBack httpCallBack) {
        // Same stamping as the three-argument sendPost; the only change is the retryParams handed
        // on, and a null retryParams falls back to the plain send.
        long start = System.currentTimeMillis();
        setDefaultParameter(httpRequestParams, api);//请看方法里面的参数 如果不需要传递仅api地址，不需要任何的公有参数，那么飞到这个方法，看需要注意的方法
        if (httpCallBack != null) {
            httpCallBack.setActivity(mContext);
        }
        logger.d("defalut param time======:" + (System.currentTimeMillis() - start) + "   Thread:" + Thread.currentThread().getName());
        logger.d("[ requestUrl=" + api + ",requestParmas=" + httpRequestParams.getBodyParams().toString() + " ]");
        baseSendPost(api, httpRequestParams, retryParams,httpCallBack, new OnRefresh() {
            @Override
            public void onRefresh(String url, HttpRequestParams responseParams) {
                setDefaultParameter(responseParams, url);
            }

        });
    }

    /**
     * 判断响应是否成功：status/stat 为 0 或无法解析时返回 1，否则返回 0
     * @return
     */
    private RetryerRequest.ResponseDataDetector getResponseDetector() {
        // Retry detector, built once per instance and then reused. It returns 1 for an answer to
        // retry (stat 0, the app's failure) and 0 otherwise. A nested "result.status" is checked
        // before the top-level "stat". A missing field reads as 0, and a body that is not JSON gives 1.
        // For example, {"stat":1} gives 0, {"result":{"status":0},"stat":1} gives 1, and an HTML
        // page gives 1.
        if (mResponseDataDetector == null) {
            mResponseDataDetector = new RetryerRequest.ResponseDataDetector() {
                @Override
                public int onResult(String responseData) {
                    boolean isSuccess = true;
                    try {
                        JSONObject jsonObject = new JSONObject(responseData);
                        int stat;
                        // When a result key exists, the top-level stat is ignored; a result that
                        // is not a JSON object throws and lands in the catch, giving 1.
                        if (jsonObject.has("result")) {
                            stat = jsonObject.getJSONObject("result").optInt("status");
                        } else {
                            stat = jsonObject.optInt("stat");
                        }
                        if (stat == 0) {
                            isSuccess = true;
                        } else {
                            isSuccess = false;
                        }
                    } catch (Exception e) {
                        isSuccess = true;
                    }

                    if (isSuccess) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            };
        }
        return mResponseDataDetector;
    }

    private void baseSendPost(final String url, HttpRequestParams httpRequestParams, RetryerParams retryParams, final HttpCallBack httpCallBack, final OnRefresh onRefresh) {
        // Null retryParams means the plain BaseHttp post with no Retryer.
        if (retryParams == null) {
            baseSendPost(url, httpRequestParams, httpCallBack, onRefresh);
        } else {
            // A snapshot of the already-stamped params, taken once; every attempt builds from this
            // snapshot rather than from the caller's object.
            final HttpRequestParams tempRequestParams = httpRequestParams.createReadOnlyHttpRequestParams();
            Retryer mRetryer = new Retryer(retryParams);
            RetryerRequestBuilder mRetryerRequestBuilder = RetryerRequestBuilder.newBuilder()
                    .withCallGenerator(new RetryerRequest.CallGenerator() {
                        // Generator state for this one request: isFirstCall decides whether the
                        // snapshot is reused as it is or rebuilt.
                        HttpRequestParams tempHttpRequestParams;
                        boolean isFirstCall = true;

                        @Override
                        public Call createCall() {
                            tempHttpRequestParams = tempRequestParams;//第一个call里面的参数，就是第一次进来的参数
                            // From the second attempt on, a private copy of the snapshot gets a
                            // new datalogid header and a full setDefaultParameter pass, so each
                            // retry carries fresh log ids and request times. The first attempt
                            // reuses the snapshot, which sendPost has already stamped.
                            if (!isFirstCall) {
                                //这里针对非第一次的call只对公共参数重新赋值
                                tempHttpRequestParams = tempRequestParams.createPrivateHttpRequestParams();
                                String curDataLogId = UmsConstants.initDataLogID(url);
                                tempHttpRequestParams.addHeaderParam("datalogid", curDataLogId);
                                setDefaultParameter(tempHttpRequestParams, url);//重新赋值
                            }
                            // createBasePostRequest always gets a callback object: a null
                            // httpCallBack is swapped for a no-op one here, while enqueue below
                            // still receives the original, possibly null, callback.
                            HttpCallBack tempHttpCallBack = (httpCallBack == null ? new HttpCallBack(false) {
                                @Override
                                public void onPmSuccess(ResponseEntity responseEntity) {
                                }
                            } : httpCallBack);
                            final Request request = createBasePostRequest(url, tempHttpRequestParams, tempHttpCallBack, onRefresh);
                            Call call = getOkHttpClient(tempHttpRequestParams).newCall(request);
                            // Cleared only after the call is built, so if building the first call
                            // throws, the next createCall still treats its attempt as the first.
                            isFirstCall = false;
                            return call;
                        }
                    });
            // The shared detector tells the Retryer how to classify each response body; see
            // getResponseDetector for the 1 and 0 cases.
            mRetryerRequestBuilder.withRetryParams(retryParams).withResponseDataDetector(getResponseDetector());
            // An Activity or other LifecycleOwner context is given to the builder; a plain context
            // builds the request without one.
            if (mContext instanceof LifecycleOwner) {
                mRetryerRequestBuilder.withLifecycleOwner((LifecycleOwner) mContext);
            }
            RetryerRequest retryerRequest = mRetryerRequestBuilder.build();
            // A failure while enqueuing is reported three ways: a debug analytics event with the
            // stack trace, onFailure with the message 请求异常 when a callback exists, and the crash
            // report.
            try {
                mRetryer.enqueue(retryerRequest, httpCallBack);
            } catch (Exception e) {
                UmsAgentManager.umsAgentDebug(mContext, "baseHttp_exce", "baseSendPost:" + Log.getStackTraceString(e));
                if (httpCallBack != null) {
                    httpCallBack.onFailure(url,e, "请求异常");
                }
                XrsCrashReport.postCatchedException(e);
            }
        }
    }

    /**
     * JSON counterpart of the retrying sendPost: headers come from setPublicParameter, and a null
     * retryParams falls back to the plain JSON send.
     */
    public void sendJsonPost(final String url, final HttpRequestParams httpRequestParams, RetryerParams retryParams, HttpCallBack httpCallBack) {
        setPublicParameter(httpRequestParams, url);//请看方法里面的参数 如果不需要传递仅api地址，不需要任何的公有参数，那么飞到这个方法，看需要注意的方法
        if (httpCallBack != null) {
            httpCallBack.setActivity(mContext);
        }
        if (httpRequestParams.getBodyParams() != null) {
            logger.d("[ requestUrl=" + url + ",requestbodyaParmas=" + httpRequestParams.getBodyParams().toString() + " ]");
        }
        if (httpRequestParams.getHeaderParams() != null) {
            logger.d("[ requestUrl=" + url + ",requestHeaderParmas=" + httpRequestParams.getHeaderParams().toString() + " ]");
        }
        baseJsonSendPost(url, httpRequestParams, retryParams,httpCallBack, new OnRefresh() {
            @Override
            public void onRefresh(String url, HttpRequestParams responseParams) {
                setPublicParameter(responseParams, url);
            }
        });
    }
    /**
     *
     * @param url
     * @param httpRequestParams
     * @param retryParams
     * @param httpCallBack
     * @param onRefresh
     */
    private void baseJsonSendPost(final String url, HttpRequestParams httpRequestParams, RetryerParams retryParams, final HttpCallBack httpCallBack, final OnRefresh onRefresh) {
        // Mirrors the retrying baseSendPost but builds JSON requests through
        // createBaseJsonSendPostRequest.
        if (retryParams == null) {
            baseJsonSendPost(url, httpRequestParams, httpCallBack, onRefresh);
        } else {
            final HttpRequestParams tempRequestParams = httpRequestParams.createReadOnlyHttpRequestParams();
            Retryer mRetryer = new Retryer(retryParams);
            RetryerRequestBuilder mRetryerRequestBuilder = RetryerRequestBuilder.newBuilder()
                    .withCallGenerator(new RetryerRequest.CallGenerator() {
                        HttpRequestParams tempHttpRequestParams;
                        boolean isFirstCall = true;

                        @Override
                        public Call createCall() {
                            tempHttpRequestParams = tempRequestParams;//第一个call里面的参数，就是第一次进来的参数
                            // Later attempts are restamped with setDefaultParameter rather than
                            // setPublicParameter, so from the second attempt on they also carry
                            // the body log-id fields, device_token, the static constants and the
                            // region and grade headers.
                            if (!isFirstCall) {
                                //这里针对非第一次的call只对公共参数重新赋值
                                tempHttpRequestParams = tempRequestParams.createPrivateHttpRequestParams();
                                String curDataLogId = UmsConstants.initDataLogID(url);
                                tempHttpRequestParams.addHeaderParam("datalogid", curDataLogId);
                                setDefaultParameter(tempHttpRequestParams, url);//重新赋值
                            }
                            // Unlike the form variant, httpCallBack goes to the request builder as
                            // it is, even when null.
                            final Request request = createBaseJsonSendPostRequest(url, tempHttpRequestParams, httpCallBack, onRefresh);
                            Call call = getOkHttpClient(tempHttpRequestParams).newCall(request);
                            isFirstCall = false;
                            return call;
                        }
                    });
            mRetryerRequestBuilder.withRetryParams(retryParams).withResponseDataDetector(getResponseDetector());
            if (mContext instanceof LifecycleOwner) {
                mRetryerRequestBuilder.withLifecycleOwner((LifecycleOwner) mContext);
            }
            RetryerRequest retryerRequest = mRetryerRequestBuilder.build();
            try {
                mRetryer.enqueue(retryerRequest, httpCallBack);
            } catch (Exception e) {
                UmsAgentManager.umsAgentDebug(mContext, "baseHttp_exce", "baseSendPost:" + Log.getStackTraceString(e));
                if (httpCallBack != null) {
                    httpCallBack.onFailure(url,e, "请求异常");
                }
                XrsCrashReport.postCatchedException(e);
            }
        }
    }
    /**
     * Default retry setup: the xesOpRetry strategy decides which results are retried, waits are a
     * fixed 3 seconds, and the stop strategy ends after 3 attempts.
     */
    public RetryerParams createDefaultRetryParams() {
        //最大尝试次数
        int currentAttempts = 3;
        return RetryerParamsBuilder.newBuilder()
                .withRetryStrategy(RetryStrategies.xesOpRetry())
                .withWaitStrategy(WaitStrategies.fixedWait(3L, TimeUnit.SECONDS))
                .withStopStrategy(StopStrategies.stopAfterAttempt(currentAttempts))
                .build();
    }

}
