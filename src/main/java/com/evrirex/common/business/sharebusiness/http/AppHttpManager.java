/*
 * Builds the parameters for app-level server requests and hands each set to the BaseHttpBusiness
 * send methods with the caller's callback, so no response is read here. The two update checks
 * start from an app ID from AppSDkInfo and let a non-empty shendunId from the "updateConfig"
 * setting of PzcenterBll replace it. Several requests read the current user's stuId from UserBll
 * at call time. The two conversion requests go out only when AppBaseInfo.isWxAPP() is true. The
 * methods share no state besides the inherited context, so they can be called in any order.
 */
package com.evrirex.common.business.sharebusiness.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.sharebusiness.config.ShareBusinessConfig;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.entity.CheckUpdateRequestEntity;
import com.evrirex.common.entity.UpdateConfigEntity;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.lib.analytics.umsagent.DeviceInfo;
import com.evrirex.lib.cache.util.XesDeviceInfoUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.framework.utils.DeviceUtils;

/**
 * App相关网络请求管理类
 */
public class AppHttpManager extends BaseHttpBusiness {

    /**
     * The context is kept by BaseHttpBusiness as mContext, which requestAppInitParams later uses
     * to read the device's total RAM.
     */
    public AppHttpManager(Context context) {
        super(context);
    }

    /**
     * @category 获取APP初始化参数
     */
    public void requestAppInitParams(String enStuId, HttpCallBack requestCallBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("enstuId", enStuId);
        // The user entity is fetched from UserBll on every call; if getMyUserInfoEntity returns
        // null this line throws a NullPointerException before anything is sent.
        params.addBodyParam("userABTestStuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        // Body values here are strings, so the RAM integer from DeviceUtils is turned into its
        // decimal text.
        params.addBodyParam("deviceMemory", Integer.toString(DeviceUtils.getTotalRam(mContext)));
        // Appending to "" turns the SDK level into text, for example 30 becomes "30".
        params.addBodyParam("apiLevel", Build.VERSION.SDK_INT + "");
        sendPost(ShareBusinessConfig.URL_APP_REQUEST_INIT_PARAMS, params, requestCallBack);
    }


    /**
     * @category 检测app更新
     */
    public void checkUpdates(CheckUpdateRequestEntity checkUpdateRequestEntity, HttpCallBack requestCallBack) {
        HttpRequestParams params = new HttpRequestParams();
        // This is the default ID; it is used whenever the remote update setting is absent or
        // carries an empty shendunId.
        String shendunAppId = AppSDkInfo.getShenDunId();
        String url;
        url = ShareBusinessConfig.URL_CHECK_UPDATE;
        // The lookup may yield null, which the next check handles by keeping the default ID.
        UpdateConfigEntity updateConfigEntity = PzcenterBll.getInstance().matchedForAppSettingWithKey("updateConfig", UpdateConfigEntity.class);
        if (updateConfigEntity != null) {
            String idTmp = updateConfigEntity.getShendunId();
            // A null or empty shendunId leaves the default in place, so only a real value from the
            // setting replaces it.
            if (!TextUtils.isEmpty(idTmp)) {
                shendunAppId = idTmp;
            }
            String checkUpdateUrl = updateConfigEntity.getCheckUpdateUrl();
            if (!TextUtils.isEmpty(checkUpdateUrl)) {
                // the configured URL is not applied; the default one is used
            }
        }
        // The fields below are copied from the request entity as given; a null entity throws here
        // before the request is built.
        params.addBodyParam("shendunAppId", shendunAppId);
        params.addBodyParam("shendunClientVersion", checkUpdateRequestEntity.getShendunClientVersion());
        params.addBodyParam("shendunModel", checkUpdateRequestEntity.getShendunModel());
        params.addBodyParam("shendunCity", checkUpdateRequestEntity.getShendunCity());
        params.addBodyParam("shendunSystemVersion", checkUpdateRequestEntity.getShendunSystemVersion());
        params.addBodyParam("shendunOperator", checkUpdateRequestEntity.getShendunOperator());
        params.addBodyParam("shendunGrade", checkUpdateRequestEntity.getShendunGrade());
        params.addBodyParam("shendunSubject", checkUpdateRequestEntity.getShendunSubject());
        params.addBodyParam("shendunChannelName", checkUpdateRequestEntity.getShendunChannelName());
        params.addBodyParam("shendunDeviceId", checkUpdateRequestEntity.getShendunDeviceId());
        // An empty or null extend value leaves the shendunExtend key out of the body entirely
        // rather than sending it empty.
        if (!TextUtils.isEmpty(checkUpdateRequestEntity.getShendunExtend())) {
            params.addBodyParam("shendunExtend", checkUpdateRequestEntity.getShendunExtend());
        }
        // CPU and so-type values are read through the application context from ContextManager, not
        // through mContext.
        params.addBodyParam("shendunxcp", XesDeviceInfoUtils.getCpu(ContextManager.getContext()));
        params.addBodyParam("shendunxso", XesDeviceInfoUtils.getSoType(ContextManager.getContext()));
        // Unlike the init request, update checks go through sendJsonPost.
        sendJsonPost(url, params, requestCallBack);
    }

    /**
     * @category 检测app局部更新
     */
    public void getApkURL(String channel, HttpCallBack requestCallBack) {
        HttpRequestParams params = new HttpRequestParams();
        // The partial-update check starts from getOldShenDunId rather than getShenDunId, yet the
        // same updateConfig override applies.
        String shendunAppId = AppSDkInfo.getOldShenDunId();
        String url;
        url = ShareBusinessConfig.URL_CHECK_PART_UPDATE;
        UpdateConfigEntity updateConfigEntity = PzcenterBll.getInstance().matchedForAppSettingWithKey("updateConfig", UpdateConfigEntity.class);
        if (updateConfigEntity != null) {
            String idTmp = updateConfigEntity.getShendunId();
            if (!TextUtils.isEmpty(idTmp)) {
                shendunAppId = idTmp;
            }
            String checkUpdateUrl = updateConfigEntity.getPartialUpgradeUrl();
            if (!TextUtils.isEmpty(checkUpdateUrl)) {
                // the configured URL is not applied; the default one is used
            }
        }
        // Here the ID is sent under the key appId instead of shendunAppId.
        params.addBodyParam("appId", shendunAppId);
        params.addBodyParam("channel", channel);
        params.addBodyParam("shendunxcp", XesDeviceInfoUtils.getCpu(ContextManager.getContext()));
        params.addBodyParam("shendunxso", XesDeviceInfoUtils.getSoType(ContextManager.getContext()));
        sendJsonPost(url, params, requestCallBack);
    }

    /**
     * Posts the three IDs exactly as passed, with no checks, to the APP_GET_PATCH URL.
     */
    public void getPatchInfo(String stuId, String patchId, String versionId, HttpCallBack requestCallBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuId", stuId);
        params.addBodyParam("patchId", patchId);
        params.addBodyParam("versionId", versionId);
        sendPost(ShareBusinessConfig.APP_GET_PATCH, params, requestCallBack);
    }

    /**
     * @category oppo接入请求
     */
    public void requestOppoOcpd(String oaid, String imei, String pakage, String cvTimestam, int cvType, String channelPackage, String callBack, HttpCallBack httpCallBack) {
        // When isWxAPP() is false nothing is sent and httpCallBack is never called, so callers
        // must not wait on it.
        if (AppBaseInfo.isWxAPP()) {
            HttpRequestParams hp = new HttpRequestParams();
            hp.addBodyParam("imei", imei);
            hp.addBodyParam("appPackage", pakage);
            hp.addBodyParam("cvTimestamp", cvTimestam);
            // The int conversion type is sent as text, for example 3 becomes "3".
            hp.addBodyParam("cvType", "" + cvType);
            hp.addBodyParam("channelPackage", channelPackage);
            hp.addBodyParam("oaid", oaid);
            hp.addBodyParam("callBack", callBack);
            sendPost(ShareBusinessConfig.URL_HUAWEI_CLIENTOCPD, hp, httpCallBack);
        }
    }

    /**
     * @category 华为接入请求
     */
    public void requestHuaweiOcpd(String oaid, String imei, String pakage, String cvTimestam, int cvType, String channelPackage, String channelInfo, String installTimestam, String callBack, HttpCallBack httpCallBack) {
        // Same guard as the oppo request: no request and no callback unless isWxAPP() is true.
        if (AppBaseInfo.isWxAPP()) {
            HttpRequestParams hp = new HttpRequestParams();
            hp.addBodyParam("imei", imei);
            hp.addBodyParam("appPackage", pakage);
            hp.addBodyParam("cvTimestamp", cvTimestam);
            hp.addBodyParam("cvType", "" + cvType);
            hp.addBodyParam("channelPackage", channelPackage);
            // Besides the oppo fields, this body adds a fixed channelType of "9" plus channelInfo
            // and installTimestam.
            hp.addBodyParam("channelType", "9");
            hp.addBodyParam("channelInfo", channelInfo);
            hp.addBodyParam("installTimestam", installTimestam);
            hp.addBodyParam("oaid", oaid);
            hp.addBodyParam("callBack", callBack);
            sendPost(ShareBusinessConfig.URL_HUAWEI_CLIENTOCPD, hp, httpCallBack);
        }
    }

    /**
     * 获取im服务器的状态信息
     */
    public void getImServerStatus(HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        // The body is empty; the request is identified only by its URL.
        sendPost(ShareBusinessConfig.URL_IM_GET_SERVER_STATUS, params, callBack);
    }

    /**
     * 获取家长子女个数
     */
    public void getChildCount(HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        // The only request in this class sent with sendGet.
        sendGet(ShareBusinessConfig.URL_GET_CHILDCOUNT, params, callBack);
    }

    /**
     * 全能环视查询
     */
    public void getShowLoockAroud(HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        sendPost(ShareBusinessConfig.URL_GET_SHOW_LOOKAROUND, params, callBack);
    }

    public void getBrowserConfig(HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        // getBrowserConfig and getAppConfig post to the same config path under HOST_MAIN_STANDARD
        // and differ only in the appid value; both always send lastDataVersion "0".
        params.addBodyParam("appid", "yk_AndroidWebViewConfig");
        params.addBodyParam("lastDataVersion", "0");
        String host = AppConfig.HOST_MAIN_STANDARD + "/appbaseapi/v1/app/config";
        sendPost(host, params, callBack);
    }

    /**
     * 获取 app 配置
     */
    public void getAppConfig(HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("appid", "yk_androidappconfig");
        params.addBodyParam("lastDataVersion", "0");
        String host = AppConfig.HOST_MAIN_STANDARD + "/appbaseapi/v1/app/config";
        sendPost(host, params, callBack);
    }

    //更新消息接收提醒开关
    public void updateMsgTurnSwitch(String swi, HttpCallBack httpCallBack) {
        HttpRequestParams params = new HttpRequestParams();
        // The user's stuId is sent as userId, the device ID from DeviceInfo as bcc_stoken, and
        // device is fixed at "7".
        params.addBodyParam("userId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        params.addBodyParam("bcc_stoken", DeviceInfo.getDeviceId());
        params.addBodyParam("switch", swi);
        params.addBodyParam("device", "7");
        // This URL joins HTTP_TOUCH_HOST with the config path, whereas most other requests use a
        // ShareBusinessConfig URL whole.
        sendPost(AppConfig.HTTP_TOUCH_HOST + ShareBusinessConfig.URL_POST_MSG_TURN, params, httpCallBack);
    }

    /**
     * 获取学而商城tab配置
     */
    public void fetchTabConfig(HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        // Posts an empty body to the auditSwitch path on HOST_MAIN_STANDARD_XUE.
        String host = AppConfig.HOST_MAIN_STANDARD_XUE + "/mall/app/auditSwitch";
        sendPost(host, params, callBack);
    }
}
