/*
 * Fetches the token and URL of one NB experiment and writes them into the caller's
 * NbCourseWareEntity before passing the response on. getNBTestInfo posts the entity's live id and
 * experiment id to the experiment-info endpoint. On success it updates the entity, and every
 * outcome is then forwarded unchanged to the optional callback. The caller should therefore read
 * the entity's URL and token only after its own onPmSuccess runs.
 */
package com.evrirex.parentsmeeting.modules.livepublic.nbh5courseware.business;

import android.content.Context;

import com.evrirex.common.config.AppConfig;
import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livepublic.entity.NbCourseWareEntity;

import org.json.JSONObject;

/**
 * NB 实验的数据：向服务端取实验的访问令牌与地址，填入课件实体后再回调调用方。
 */
public class NbPresenter {
    /** 获取实验信息 */
    public static final String URL_NB_TEST_INFO = AppConfig.HOST_LIVE + "/v1/student/nb/experiment/info";

    private final BaseHttpBusiness httpBusiness;

    public NbPresenter(Context context) {
        this.httpBusiness = new BaseHttpBusiness(context);
    }

    /**
     * 取实验信息：成功时把 token 与 url 写入 entity，再交给 callBack.onPmSuccess；失败原样转交。
     */
    public void getNBTestInfo(final NbCourseWareEntity entity, final HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("liveId", entity.getLiveId());
        params.addBodyParam("experimentId", entity.getExperimentId());
        httpBusiness.sendPost(URL_NB_TEST_INFO, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                Object data = responseEntity.getJsonObject();
                // Only a JSONObject body updates the entity; any other body still reaches
                // callBack.onPmSuccess and leaves the entity unchanged.
                if (data instanceof JSONObject) {
                    JSONObject json = (JSONObject) data;
                    // A missing token key keeps the old token. An absent or empty url keeps the
                    // old URL. For example, {"token":"t"} sets the token to t and leaves the URL
                    // as it was.
                    entity.setNbToken(json.optString("token", entity.getNbToken()));
                    String url = json.optString("url");
                    if (url.length() > 0) {
                        entity.setUrl(url);
                    }
                }
                // callBack may be null. The entity is then still updated, but no caller is told.
                if (callBack != null) {
                    callBack.onPmSuccess(responseEntity);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (callBack != null) {
                    callBack.onPmFailure(error, msg);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (callBack != null) {
                    callBack.onPmError(responseEntity);
                }
            }
        });
    }
}
