package com.evrirex.common.graffitdownload.core;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.graffitdownload.bean.GraffitiRequestBean;
import com.evrirex.common.http.DownloadCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.lib.framework.config.AppBaseInfo;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

import okhttp3.Call;

/**
 * HTTP side of the graffiti download: asks the history-message service for a lesson's drawing
 * archives and downloads them.
 */
public class GraffitiDownloadManager extends BaseHttpBusiness {

    /** Host of the history-message service (from the host settings). */
    public static String HB_HOST_PROD = AppConfig.HOST_HB_PROD;

    /** Path of the history binary messages of one live lesson. */
    public static final String HISTORY_BINARY_MESSAGE_BY_LIVE_ID = "/v1/history/binary/messages/byLiveId";

    public GraffitiDownloadManager(Context context) {
        super(context);
    }

    /** The history endpoint on the current host. */
    public static String getHistoryUrl() {
        String host = AppConfig.HOST_HB_PROD != null ? AppConfig.HOST_HB_PROD : HB_HOST_PROD;
        return host + HISTORY_BINARY_MESSAGE_BY_LIVE_ID;
    }

    /**
     * Asks for the history archives of the lesson. The query carries appId, liveId, businessId, a
     * nonce, a timestamp and the md5 signature of masterId, nonce, timestamp and the secret key,
     * each followed by a newline.
     */
    public void postHisBinaryMsg(GraffitiRequestBean bean, HttpCallBack callBack) {
        long timestamp = System.currentTimeMillis();
        String nonce = String.valueOf(timestamp);
        String masterId = bean.getAppId() == null ? "" : bean.getAppId();
        String signatureOrigin = masterId + "\n" + nonce + "\n" + timestamp + "\n" + AppBaseInfo.getSecretKey() + "\n";

        StringBuilder sb = new StringBuilder(getHistoryUrl()).append('?');
        sb.append("appId=").append(masterId)
                .append("&liveId=").append(bean.getLiveId())
                .append("&businessId=").append(bean.getBusinessId())
                .append("&nonce=").append(nonce)
                .append("&timestamp=").append(timestamp)
                .append("&signature=").append(md5(signatureOrigin));

        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("appId", masterId);
        params.addBodyParam("liveId", bean.getLiveId());
        params.addBodyParam("businessId", String.valueOf(bean.getBusinessId()));
        params.addHeaderParam("accept", "application/vnd.msg.legacy+json");
        sendJsonPost(sb.toString(), params, callBack);
    }

    /** Downloads url into target, replacing it; the call can be cancelled. */
    public Call downloadFile(String url, File target, DownloadCallBack callBack) {
        return downloadRenew(url, target, callBack);
    }

    static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            String hex = new BigInteger(1, bytes).toString(16);
            StringBuilder sb = new StringBuilder();
            for (int i = hex.length(); i < 32; i++) {
                sb.append('0');
            }
            return sb.append(hex).toString();
        } catch (Exception e) {
            return "";
        }
    }
}
