/*
 * Drives phone-number login with an SMS code. getAutoCode asks the account SDK to send a code, and
 * loginByCode logs in with it. A successful login response without a notice goes to loginBywx,
 * which exchanges the returned code through LoginProcessBll.realLogin and saves the login type and
 * phone details. getProcessData then fetches the display rule and starts LoginProcessController,
 * whose finish callback closes the login view. Each outcome of the send and login steps is logged
 * with XrsBury, using "1" for success and "0" for failure.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.persenter.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.ITalAccRequestApi;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.login.LoginTalAccUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.ActivityUtils;
import com.evrirex.parentsmeeting.module.fusionlogin.R;
import com.evrirex.parentsmeeting.module.fusionlogin.business.LoginProcessBll;
import com.evrirex.parentsmeeting.module.fusionlogin.business.LoginProcessController;
import com.evrirex.parentsmeeting.module.fusionlogin.callback.LoginProcessCallback;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.ProcessEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.http.LoginHttpManager;
import com.evrirex.parentsmeeting.module.fusionlogin.persenter.FastLoginPersenter;
import com.evrirex.parentsmeeting.module.fusionlogin.view.FastLoginView;

/**
 * @ClassName FastLoginPersenterImpl
 */
public class FastLoginPersenterImpl implements FastLoginPersenter {
    private Context mContext;
    private ITalAccRequestApi mRequestApi;
    private FastLoginView mLoginView;
    private LoginHttpManager mHttpManager;
    private LoginProcessBll mLoginProcessBll;

    public FastLoginPersenterImpl(Context context, FastLoginView loginView) {
        this.mContext = context;
        this.mLoginView = loginView;
        mHttpManager = new LoginHttpManager(context);
        this.mRequestApi = TalAccApiFactory.getTalAccRequestApi();
        // The process layer shares this presenter's LoginHttpManager.
        mLoginProcessBll = new LoginProcessBll(mHttpManager);
    }


    @Override
    public void getAutoCode(String areaCode, String phoneNum) {
        // The SDK call needs an Activity, so the context is used when it is one; otherwise the top
        // activity is looked up.
        Activity activity;
        if (mContext instanceof Activity) {
            activity = (Activity) mContext;
        } else {
            activity = ActivityUtils.getTopActivity();
        }
        if (activity == null) {
            // With no Activity the request is dropped without telling the view.
            return;
        }
        LoginTalAccUtils.initTalAccSDK();
        TalAccReq.SendSmsCodeReq talAccSendSmsReq = new TalAccReq.SendSmsCodeReq(areaCode, phoneNum, "0");
        //获取验证码按钮未点击的背景颜色
        talAccSendSmsReq.normalBackgroundColorValue = "#E02727";
        //获取验证码按钮点击未发送成功背景颜色，发送失败按钮背景会还原到未点击
        talAccSendSmsReq.refreshBackgroundColorValue = "#E02727";
        //获取验证码已发送成功背景颜色
        talAccSendSmsReq.confirmBackgroundColorValue = "#E02727";
        mRequestApi.sendSmsCode(activity, talAccSendSmsReq, new TalAccApiCallBack<TalAccResp.StringResp>() {
            @Override
            public void onSuccess(TalAccResp.StringResp resp) {
                XrsBury.clickBury(mContext.getResources().getString(R.string.fusionlogin_click_01_07_002), "1", "");
                mLoginView.sendSmsSuccess();
                mLoginView.showToast(mContext.getString(R.string.text_auto_code_send_success));
            }

            @Override
            public void onError(TalAccErrorMsg resp) {
                // A null error is still logged and toasted, with an empty message.
                XrsBury.clickBury(mContext.getResources().getString(R.string.fusionlogin_click_01_07_002), "0", resp == null ? "" : resp.getMsg());
                mLoginView.showToast(resp != null ? resp.getMsg() : "");
                // sendSmsFailure follows the toast, so the view hears of the failure on every
                // error.
                mLoginView.sendSmsFailure();
            }
        });
    }

    /**
     * Only areaCode1 goes into the SDK request. areaCode, phoneNum and from are kept for the
     * warning view and for saving once login succeeds.
     */
    @Override
    public void loginByCode(final String areaCode, String areaCode1, final String phoneNum, String smsCode, final String from) {
        LoginTalAccUtils.initTalAccSDK();
        int titleColor = mContext.getResources().getColor(R.color.COLOR_EB002A);
        // 23 dp converted to pixels fills the leftIconId argument.
        int leftIconId = XesDensityUtils.dp2px(23.0F);
        // Unlike getAutoCode, this casts the context directly, so the presenter must be built with
        // an Activity for this call.
        mRequestApi.loginByCode((Activity) mContext, new TalAccReq.LoginByCodeReq(areaCode1,
                phoneNum, smsCode), titleColor, leftIconId, new TalAccApiCallBack<TalAccResp.TokenResp>() {
            @Override
            public void onSuccess(TalAccResp.TokenResp resp) {
                // A notice with a message stops the flow here. The view gets the notice together
                // with the returned code and the phone details.
                if (resp.notice != null && !TextUtils.isEmpty(resp.notice.msg)) {
                    mLoginView.loginErrorOrWarning(resp.notice.code, resp.notice.msg,
                            resp.code, areaCode, phoneNum);
                } else {
                    loginBywx(resp.code, areaCode, from, phoneNum);
                }

            }

            @Override
            public void onError(TalAccErrorMsg resp) {
                if (resp != null) {
                    mLoginView.loginErrorOrWarning(resp.getCode(), resp.getMsg());
                }
                // The failure is logged even when the error object is null and nothing is shown.
                XrsBury.clickBury(mContext.getResources().getString(R.string.fusionlogin_click_01_07_004), "0", "", AppBll.getInstance().getLoginEntrance(), String.valueOf(LoginProcessController.getInstance().getTouristLogin()));
            }
        });
    }

    /**
     * 处理登录逻辑  返回所需要的展示数据
     * @param userType
     */
    @Override
    public void getProcessData(final String userType, String from) {
        mLoginProcessBll.getDisplayRule(userType,from, new LoginProcessCallback<ProcessEntity, String>() {
            @Override
            public void onSuccess(ProcessEntity processEntity) {
                // The controller is set up with the rule and the user type, given the close
                // callback, and advanced with next(). Only then is loginSuccess sent to the view.
                LoginProcessController.getInstance().init(processEntity, userType)
                        .addPageFinishCallback(finishCallback).next();
                //通知页面登录成功
                mLoginView.loginSuccess(userType);
            }

            @Override
            public void onFailure(String errorMsg) {
                //登录流程失败，跳过收集信息直接首页
                LoginProcessController.getInstance().addPageFinishCallback(finishCallback).next();
                // The flow still advances past the collection pages, but the view is told of a
                // failure with an empty message.
                mLoginView.loginFailure("");
            }
        });
    }

    /**
     * 首页关闭收集页面回调
     */
    private final LoginProcessController.PageFinishCallback finishCallback = new LoginProcessController.PageFinishCallback() {
        // One shared callback instance is registered on both branches of getProcessData; finishing
        // closes the login view.
        @Override
        public void finishPage() {
            mLoginView.finish();
        }
    };


    @Override
    public void loginBywx(String code, final String areaCode, final String from, final String phoneNum) {
        // No third argument is passed to realLogin. Its success value is used as the user type for
        // logging and for getProcessData.
        mLoginProcessBll.realLogin(code, from, null, new LoginProcessCallback<String, String>() {
            @Override
            public void onSuccess(String userType) {
                XrsBury.clickBury(mContext.getResources().getString(R.string.fusionlogin_click_01_07_004), "1", userType, AppBll.getInstance().getLoginEntrance(), String.valueOf(LoginProcessController.getInstance().getTouristLogin()));
                //保存登录信息
                AppBll.getInstance().saveLoginType(1);
                // Login type 1 is saved just above, together with the area code and phone number
                // from this login.
                AppBll.getInstance().savePhoneCode(areaCode);
                AppBll.getInstance().savePhoneNumber(phoneNum);
                // Saving happens before the process data is fetched, so it is in place even if
                // that request fails.
                getProcessData(userType, from);
            }

            @Override
            public void onFailure(String errorMsg) {
                // The realLogin error message is passed to the view as received, before the
                // failure is logged.
                mLoginView.loginFailure(errorMsg);
                XrsBury.clickBury(mContext.getResources().getString(R.string.fusionlogin_click_01_07_004), "0", "", AppBll.getInstance().getLoginEntrance(), String.valueOf(LoginProcessController.getInstance().getTouristLogin()));
            }
        });

    }

}
