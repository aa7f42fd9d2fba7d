/*
 * Wraps three account SDK requests: sending an SMS code, verifying a phone with that code, and
 * saving grade and area. Each one initialises the SDK first, fills a request object, and turns the
 * SDK's asynchronous callback into a string result on RespTagCallback. The SMS and phone-check
 * calls also show toasts. editUserInfo shows none; on server success it writes the chosen grade
 * and area into the local user record before it reports.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.utils;

import android.app.Activity;

import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.ITalAccRequestApi;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.GradeEntity;
import com.evrirex.common.entity.UserInfoEdit;
import com.evrirex.common.login.LoginTalAccUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.module.fusionlogin.R;
import com.evrirex.parentsmeeting.module.fusionlogin.callback.RespTagCallback;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.CityEntity;

public class TalAccApiMethods {

    /**
     * respTagCallback may be null, and the toast is shown either way; on success it is shown after
     * the callback has run.
     */
    public static void sendSmsCodeForCheck(Activity activity, String phoneCode, String phone, String smsType, final RespTagCallback respTagCallback){
        // The SDK is initialised before the request API is fetched, so these methods work even if
        // no login screen ran first.
        LoginTalAccUtils.initTalAccSDK();
        ITalAccRequestApi talAccRequestApi = TalAccApiFactory.getTalAccRequestApi();
        TalAccReq.SendSmsCodeReq smsCodeReq = new TalAccReq.SendSmsCodeReq(phoneCode, phone, smsType);
        // The same hex colour goes into all three background fields of the SDK's code-sending UI.
        smsCodeReq.normalBackgroundColorValue = "#E02727";
        smsCodeReq.refreshBackgroundColorValue = "#E02727";
        smsCodeReq.confirmBackgroundColorValue = "#E02727";
        talAccRequestApi.sendSmsCode(activity, smsCodeReq, new TalAccApiCallBack<TalAccResp.StringResp>() {
            @Override
            public void onSuccess(TalAccResp.StringResp resp) {
                if (respTagCallback!=null) {
                    // A null response is reported as an empty string rather than null.
                    respTagCallback.onSuccess(resp==null?"":resp.result);
                }
                XesToastUtils.showToast(BaseApplication.getContext(),BaseApplication.getContext().getString(R.string.text_auto_code_send_success));
            }

            @Override
            public void onError(TalAccErrorMsg resp) {
                super.onError(resp);
                if (respTagCallback!=null) {
                    respTagCallback.onError(resp==null?"":resp.getMsg());
                }
                // The toast shows the SDK's message, or a fixed fallback text when the error
                // object is null.
                XesToastUtils.showToast(BaseApplication.getContext(),resp==null?"获取验证码失败":resp.getMsg());
            }
        });
    }


    /**
     * callback is used without a null check, so callers must pass one, unlike sendSmsCodeForCheck.
     */
    public static void checkPhone(String phoneCode, String phone, String vCode, String type, final RespTagCallback callback){
        LoginTalAccUtils.initTalAccSDK();
        TalAccReq.CheckPhoneReq smsCodeReq = new TalAccReq.CheckPhoneReq();
        smsCodeReq.phone = phone;
        smsCodeReq.phoneCode = phoneCode;
        smsCodeReq.vCode = vCode;
        smsCodeReq.type = type;
        TalAccApiFactory.getTalAccRequestApi().checkPhone(smsCodeReq, new TalAccApiCallBack<TalAccResp.CheckPhoneResp>() {
            @Override
            public void onSuccess(TalAccResp.CheckPhoneResp checkPhoneResp) {
                // A success with a null body is reported through onError with an empty message, so
                // callers only get a tag when the SDK returned one.
                if (checkPhoneResp!=null) {
                    callback.onSuccess(checkPhoneResp.tag);
                }else {
                    callback.onError("");
                }
            }

            @Override
            public void onError(TalAccErrorMsg resp) {
                super.onError(resp);
                // The toast appears only when an error object exists, but the callback always
                // fires, with an empty string for a null error.
                if (resp!=null) {
                    XesToastUtils.showToast(BaseApplication.getContext(),resp.getMsg());
                }
                callback.onError(resp==null?"":resp.getMsg());
            }
        });
    }

    public static void editUserInfo(CityEntity selectedArea, GradeEntity.Grade finalGradeSelected, RespTagCallback callback) {
        LoginTalAccUtils.initTalAccSDK();
        RespTagCallback finalCallback;
        // A null callback is replaced by one that ignores success, so the code below can call
        // finalCallback without checks; errors then reach RespTagCallback's own onError.
        if (callback==null) {
            finalCallback = new RespTagCallback() {
                @Override
                public void onSuccess(String tag) {

                }
            };
        }else {
            finalCallback = callback;
        }
        // With neither grade nor area there is nothing to send, so it fails at once and makes no
        // request.
        if (selectedArea==null&&finalGradeSelected==null) {
            finalCallback.onError("更新失败");
            return;
        }
        TalAccReq.EditUserInfoReq editUserInfoReq = new TalAccReq.EditUserInfoReq();
        // The SDK request takes school_year as a string, so the numeric value is converted here.
        if (finalGradeSelected!=null) {
            editUserInfoReq.school_year = String.valueOf(finalGradeSelected.getSchool_year());
            // The grade id is compared as a string, and the default area is applied only when the
            // caller passed no area.
            if ("26".equals(finalGradeSelected.getId())&&selectedArea==null) {
                selectedArea = new CityEntity();//年级为26且未选择所在省市时，默认上海市
                selectedArea.setProvinceAreacode("310000");
                selectedArea.setCityAreacode("310100");
                selectedArea.setProvinceId("9");
                selectedArea.setProvinceName("上海市");
                selectedArea.setCityId("75");
                selectedArea.setCityName("市辖区");
            }
        }
        // selectedArea may have been reassigned above, so the anonymous callback captures it
        // through this effectively-final copy.
        CityEntity finalSelectedArea = selectedArea;
        if (finalSelectedArea!=null) {
            editUserInfoReq.province = finalSelectedArea.getProvinceAreacode();
            editUserInfoReq.city = finalSelectedArea.getCityAreacode();
            // The county is sent only when isDirTown() is true; otherwise the request carries just
            // province and city codes.
            if (finalSelectedArea.isDirTown()) {
                editUserInfoReq.county = finalSelectedArea.getTownAreacode();
            }
        }
        TalAccApiFactory.getTalAccRequestApi().editUserInfo(editUserInfoReq, new TalAccApiCallBack<TalAccResp.StringResp>() {
            @Override
            public void onSuccess(TalAccResp.StringResp result) {
                // The local record changes only after the server accepts the update. Grade and
                // area are applied independently, mirroring what was sent. The area name and code
                // come from the province name and id, while the request used area codes.
                UserInfoEdit edit = UserInfoEdit.edit(UserBll.getInstance().getMyUserInfoEntity());
                if (edit!=null) {
                    if (finalGradeSelected!=null){
                        edit.setGradeCode(finalGradeSelected.getId())
                                .setGradeName(finalGradeSelected.getName())
                                .setSchoolYear(String.valueOf(finalGradeSelected.getSchool_year()));
                    }
                    if (finalSelectedArea!=null) {
                        edit.setAreaName(finalSelectedArea.getProvinceName())
                                .setAreaCode(finalSelectedArea.getProvinceId())
                                .setCityName(finalSelectedArea.getCityName())
                                .setCityCode(finalSelectedArea.getCityId());
                    }
                    edit.commit();
                    finalCallback.onSuccess(result==null?"":result.result);
                }else {
                    // If there is no local user info to edit, a failure is reported even though
                    // the server already accepted the change.
                    finalCallback.onError("更新失败");
                }
            }
            @Override
            public void onError(TalAccErrorMsg msg) {
                // Unlike the other two methods, no toast is shown here; the message, or an empty
                // string, goes only to the callback.
                finalCallback.onError(msg==null?"":msg.getMsg());
            }
        });
    }


}
