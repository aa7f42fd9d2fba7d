/*
 * Sends the progress lock requests. Each method fills a parameter object, serializes it with
 * JsonUtil into the body of HttpRequestParams and posts it as JSON through sendJsonPost, and the
 * outcome goes to the given HttpCallBack. The two lock update methods post to the same endpoint
 * and differ only in whether verify_code is set.
 */
package com.evrirex.common.releaseprogresslock;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.releaseprogresslock.param.ProgressLockSendCodeParam;
import com.evrirex.common.releaseprogresslock.param.ProgressLockStatusParam;
import com.evrirex.common.releaseprogresslock.param.ProgressLockUpdateLockStatusParam;
import com.evrirex.lib.framework.utils.JsonUtil;

/**
 * 进度锁http请求与数据处理
 */
public class ProgressLockHttpManager extends BaseHttpBusiness {

    public ProgressLockHttpManager(Context context) {
        super(context);
    }

    /**
     * 锁的状态
     * @param biz_id
     * @param stu_id
     * @param httpCallBack
     */
    public void apiProgressLockGetLockStatus(int biz_id, int stu_id, HttpCallBack httpCallBack) {
        // biz_id and stu_id are copied into the parameter object as given, with no checks here.
        ProgressLockStatusParam progressLockStatusParam = new ProgressLockStatusParam();
        progressLockStatusParam.setBiz_id(biz_id);
        progressLockStatusParam.setStu_id(stu_id);
        HttpRequestParams params = new HttpRequestParams();
        params.setJson(JsonUtil.toJson(progressLockStatusParam));
        sendJsonPost(AppConfig.URL_PROGRESS_LOCK_LOCKSTATUS, params, httpCallBack);
    }

    /**
     * 发送验证码
     * @param biz_id
     * @param stu_id
     * @param httpCallBack
     */
    public void apiProgressLockSendCode(int biz_id, int stu_id, HttpCallBack httpCallBack) {
        // Same body fields as the status request, but posted to the send-code endpoint.
        ProgressLockSendCodeParam progressLockSendCodeParam = new ProgressLockSendCodeParam();
        progressLockSendCodeParam.setBiz_id(biz_id);
        progressLockSendCodeParam.setStu_id(stu_id);
        HttpRequestParams params = new HttpRequestParams();
        params.setJson(JsonUtil.toJson(progressLockSendCodeParam));
        sendJsonPost(AppConfig.URL_PROGRESS_LOCK_SENDCODE, params, httpCallBack);
    }

    /**
     * 更新锁的状态
     * @param biz_id
     * @param stu_id  学生id
     * @param verify_code  验证码
     * @param operate  操作类型
     * @param httpCallBack
     */
    public void apiProgressLockUpdateLockStatus(int biz_id, int stu_id, String verify_code, String operate, HttpCallBack httpCallBack) {
        // verify_code and operate are passed into the body as given, with no checks here.
        ProgressLockUpdateLockStatusParam progressLockUpdateLockStatusParam = new ProgressLockUpdateLockStatusParam();
        progressLockUpdateLockStatusParam.setBiz_id(biz_id);
        progressLockUpdateLockStatusParam.setStu_id(stu_id);
        progressLockUpdateLockStatusParam.setVerify_code(verify_code);
        progressLockUpdateLockStatusParam.setOperate(operate);
        HttpRequestParams params = new HttpRequestParams();
        params.setJson(JsonUtil.toJson(progressLockUpdateLockStatusParam));
        sendJsonPost(AppConfig.URL_PROGRESS_LOCK_UPDATE_LOCKSTATUS, params, httpCallBack);
    }

    /**
     * 更新锁的状态（不带验证码）
     * @param biz_id
     * @param stu_id  学生id
     * @param operate  操作类型
     * @param httpCallBack
     */
    public void apiProgressLockUpdateLockStatusNoCode(int biz_id, int stu_id, String operate, HttpCallBack httpCallBack) {
        // verify_code is never set on the parameter object; how the unset field appears in the
        // JSON depends on JsonUtil.
        ProgressLockUpdateLockStatusParam progressLockUpdateLockStatusParam = new ProgressLockUpdateLockStatusParam();
        progressLockUpdateLockStatusParam.setBiz_id(biz_id);
        progressLockUpdateLockStatusParam.setStu_id(stu_id);
        progressLockUpdateLockStatusParam.setOperate(operate);
        HttpRequestParams params = new HttpRequestParams();
        params.setJson(JsonUtil.toJson(progressLockUpdateLockStatusParam));
        sendJsonPost(AppConfig.URL_PROGRESS_LOCK_UPDATE_LOCKSTATUS, params, httpCallBack);
    }
}
