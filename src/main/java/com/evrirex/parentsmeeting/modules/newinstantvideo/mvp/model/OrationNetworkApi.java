/*
 * Builds POST requests for the short-video endpoints, plus a file download, on top of
 * BaseHttpBusiness. Each request method fills form body parameters from its arguments and sends
 * them to a URL made of the app host plus a fixed path. The answer goes to an HttpCallback that
 * converts the data. The URL helpers are static, so other classes, such as the upload service, can
 * reach the submit endpoint without an instance.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.DownloadCallBack;
import com.evrirex.common.http.HttpRequestParams;

import java.io.File;

import okhttp3.Call;

/**
 * The short-video (oration) requests: plan data, AI re-marking, share rewards, props, video detail
 * and deletion, plus downloading a recorded video.
 */
public class OrationNetworkApi extends BaseHttpBusiness {

    /**
     * A null host becomes "", so the URLs fall back to bare paths instead of containing the text
     * "null".
     */
    static String host() {
        return AppConfig.HTTP_HOST_APP == null ? "" : AppConfig.HTTP_HOST_APP;
    }

    /**
     * Each URL is rebuilt on every call, so a host changed at runtime in AppConfig applies to the
     * next request.
     */
    public static String urlPlanData() {
        return host() + "/speecher/task/status";
    }

    public static String urlAiRejudge() {
        return host() + "/speecher/task/aiRejudge";
    }

    public static String urlShareGolden() {
        return host() + "/speecher/task/shareGold";
    }

    public static String urlVideoDetail() {
        return host() + "/speecher/video/detail";
    }

    public static String urlDeleteVideo() {
        return host() + "/speecher/video/delete";
    }

    public static String urlProps() {
        return host() + "/speecher/record/props";
    }

    public static String urlSubmitVideo() {
        return host() + "/speecher/video/submit";
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private OrationNetworkApi(Context context) {
        super(context);
    }

    /** A new API object bound to the context (activities hold their own). */
    public static OrationNetworkApi getInstance(Context context) {
        return new OrationNetworkApi(context);
    }

    public void getPlanData(String planId, String stuId, String couId, String stuCouId, String taskId,
                            HttpCallback<?> callback) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("planId", planId);
        params.addBodyParam("stuId", stuId);
        // The couId argument goes out under the key "courseId".
        params.addBodyParam("courseId", couId);
        params.addBodyParam("stuCouId", stuCouId);
        params.addBodyParam("taskId", taskId);
        // The callback's type argument decides how the answer's data is converted before the
        // caller sees it.
        sendPost(urlPlanData(), params, callback);
    }

    public void submitAiRejudge(String planId, String stuId, HttpCallback<?> callback) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("planId", planId);
        params.addBodyParam("stuId", stuId);
        sendPost(urlAiRejudge(), params, callback);
    }

    public void getShareGoldenData(String planId, String stuId, HttpCallback<?> callback) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("planId", planId);
        params.addBodyParam("stuId", stuId);
        sendPost(urlShareGolden(), params, callback);
    }

    /**
     * Arguments start with courseId here but with stuId in deleteVideo, so check the order when
     * calling either.
     */
    public void getVideoDetail(String courseId, String planId, String id, String stuId, HttpCallback<?> callback) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("courseId", courseId);
        params.addBodyParam("planId", planId);
        params.addBodyParam("id", id);
        params.addBodyParam("stuId", stuId);
        sendPost(urlVideoDetail(), params, callback);
    }

    public void deleteVideo(String stuId, String planId, String id, String courseId, HttpCallback<?> callback) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuId", stuId);
        params.addBodyParam("planId", planId);
        params.addBodyParam("id", id);
        params.addBodyParam("courseId", courseId);
        sendPost(urlDeleteVideo(), params, callback);
    }

    /** Downloads remotePath to the file localPath; the returned call can be cancelled. */
    public Call download(String remotePath, String localPath, DownloadCallBack callBack) {
        File target = new File(localPath);
        File dir = target.getParentFile();
        // Creates any missing parent folders of the target first, so localPath may point into a
        // folder that does not exist yet.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return downloadRenew(remotePath, target, callBack);
    }
}
