/*
 * Calls the referrer endpoints through InviteReferrerHttpManager. One fetches the default referral
 * text with its sGroupId, and the other binds a referrer phone number. getRegReferrer reports only
 * success, and only when the reply has non-empty content. getInviteAppBind forwards success
 * messages, error replies with their status, and transport failures with code 0. Both methods
 * check for a null callback before calling it.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.business;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.http.InviteReferrerHttpManager;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONObject;

public class InviteReferrerBll extends BaseBll {

    private final InviteReferrerHttpManager inviteReferrerHttpManager;

    public InviteReferrerBll(Context context) {
        super(context);
        inviteReferrerHttpManager = new InviteReferrerHttpManager(context);
    }


    /**
     * 获取推荐人的默认推荐语
     */
    public void getRegReferrer(final AbstractBusinessDataCallBack ballCallBack){

        // Only onPmSuccess is overridden, so failures and error replies get HttpCallBack's default
        // handling and ballCallBack is never told. An empty content also produces no callback.
        inviteReferrerHttpManager.getRegReferrer(new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // The cast expects an org.json JSONObject body; a null body is skipped.
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                if(jsonObject !=null){
                    String content = jsonObject.optString("content");
                    // optString returns an empty string when sGroupId is missing, so the callback
                    // still receives a non-null value.
                    String sGroupId = jsonObject.optString("sGroupId");
                    if(!TextUtils.isEmpty(content)){
                        if(null != ballCallBack){
                            ballCallBack.onDataSucess(content,sGroupId);
                        }

                    }
                }
            }
        });
    }

    /**
     * 绑定推荐人
     * @param referPhone 推荐人手机号
     * @param sGroupId 推荐语接口返回的sGroupId
     * @param callBack 回调
     */
    public void getInviteAppBind(String referPhone, String sGroupId, final AbstractBusinessDataCallBack callBack) {

        inviteReferrerHttpManager.getInviteAppBind(referPhone, sGroupId, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                String msg = "";
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                if(jsonObject!=null){
                    // msg stays empty when the body is null, and optString gives an empty string
                    // when the key is absent, so callBack always gets a non-null message.
                    msg = jsonObject.optString("msg");
                }
                if(null !=callBack){
                    callBack.onDataSucess(msg);
                }
            }


            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // The base handling runs before the caller is told. A null responseEntity is
                // reported as status 0 with an empty message.
                super.onPmError(responseEntity);
                if(null !=callBack){
                    callBack.onDataFail(responseEntity ==null ? 0 : responseEntity.getmStatus(),responseEntity ==null? "": responseEntity.getErrorMsg());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Transport failures report code 0 in place of a server status.
                super.onPmFailure(error, msg);
                if(null !=callBack){
                    callBack.onDataFail(0, msg);
                }
            }


        });
    }

}
