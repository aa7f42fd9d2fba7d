/*
 * Drives account-and-password login. login shows loading and calls the account SDK. A response
 * with a notice message goes back to the view. Otherwise loginWx exchanges the returned code
 * through LoginProcessBll.realLogin and saves the credentials and login type 2, and getProcessData
 * then starts LoginProcessController with the display rule. Loading is dismissed on every path
 * that ends the flow, each final outcome is logged with XrsBury as "1" or "0", and the shared
 * finish callback closes the password view when the controller's pages are done.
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
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.module.fusionlogin.R;
import com.evrirex.parentsmeeting.module.fusionlogin.business.LoginProcessBll;
import com.evrirex.parentsmeeting.module.fusionlogin.business.LoginProcessController;
import com.evrirex.parentsmeeting.module.fusionlogin.callback.LoginProcessCallback;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.ProcessEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.http.LoginHttpManager;
import com.evrirex.parentsmeeting.module.fusionlogin.persenter.PwdLoginPersenter;
import com.evrirex.parentsmeeting.module.fusionlogin.view.PasswordLoginView;

/**
 * 处理账号密码登录逻辑
 *
 */
public class PwdLoginPersenterImpl implements PwdLoginPersenter {
    private final Context context;
    private final PasswordLoginView passwordLoginView;
    private final LoginProcessBll loginProcessBll;
    private ITalAccRequestApi mRequestApi;

    public PwdLoginPersenterImpl(Context context, PasswordLoginView passwordLoginView) {
        this.context = context;
        this.passwordLoginView = passwordLoginView;
        this.mRequestApi = TalAccApiFactory.getTalAccRequestApi();
        // The process layer gets its own LoginHttpManager built from the same context.
        loginProcessBll = new LoginProcessBll(new LoginHttpManager(context));
    }

    /**
     * 用户名密码登录
     * @param userName
     * @param userPwd
     * @param from 登录来源
     */
    @Override
    public void login(final String userName, final String userPwd, final String from) {
        // Loading starts before SDK initialisation and stays up until a failure or getProcessData
        // dismisses it.
        passwordLoginView.showLoading();
        int titleColor = context.getResources().getColor(R.color.COLOR_EB002A);
        LoginTalAccUtils.initTalAccSDK();
        int leftIconId = XesDensityUtils.dp2px(23.0F);
        TalAccReq.LoginByPwdReq loginByPwdReq = new TalAccReq.LoginByPwdReq(userName, userPwd);
        // The context is cast to Activity, so the presenter must be created with one.
        mRequestApi.loginByPassWord((Activity) context, loginByPwdReq, titleColor, leftIconId, new TalAccApiCallBack<TalAccResp.TokenResp>() {
            @Override
            public void onSuccess(TalAccResp.TokenResp data) {
                // A null response is treated as a failed login and shows the generic failure text.
                if (data != null) {
                    if (data.notice != null && !TextUtils.isEmpty(data.notice.msg)) {
                        passwordLoginView.dismissLoading();
                        // The notice code, the message and the returned code go to the view
                        // together with the credentials.
                        passwordLoginView.loginErrorOrWaring(data.notice.code, data.notice.msg, data.code, userName, userPwd);
                    } else {
                        String code = data.code;
                        // Loading is not dismissed here; it stays up through realLogin and the
                        // display-rule request.
                        loginWx(code, userName, userPwd, from);
                    }
                } else {
                    passwordLoginView.dismissLoading();
                    passwordLoginView.showToast(context.getString(R.string.text_login_failed));
                }
            }

            @Override
            public void onError(TalAccErrorMsg resp) {
                super.onError(resp);
                // A null error skips the view call, but loading is still dismissed and an empty
                // message is logged.
                if (resp != null) {
                    passwordLoginView.loginErrorOrWaring(resp.getCode(), resp.getMsg());
                }
                passwordLoginView.dismissLoading();
                XrsBury.clickBury(context.getResources().getString(R.string.fusionlogin_click_01_12_003),
                        "0", resp == null ? "" : resp.getMsg(), String.valueOf(LoginProcessController.getInstance().getTouristLogin()));
            }
        });
    }


    /**
     * 用code换取登录信息
     *
     * @param from
     */
    @Override
    public void loginWx(String code, final String userName, final String userPwd, final String from) {

        // The success value goes to getProcessData, which passes it to the display-rule request
        // and to the controller.
        loginProcessBll.realLogin(code, from, null, new LoginProcessCallback<String, String>() {
            @Override
            public void onSuccess(String result) {
                //密码登录 存储手机号和密码
                AppBll.getInstance().saveUserLoginInfo(userName, userName, userPwd);
                // The user name is saved just above in two fields, alongside the password. Type 2
                // sets this login apart from SMS login, which saves 1.
                AppBll.getInstance().saveLoginType(2);
                getProcessData(result, from);
                // Success is logged after getProcessData has been started, without waiting for it.
                XrsBury.clickBury(context.getResources().getString(R.string.fusionlogin_click_01_12_003),
                        "1", "", String.valueOf(LoginProcessController.getInstance().getTouristLogin()));
            }

            @Override
            public void onFailure(String errorMsg) {
                // An empty error falls back to the generic failure text, which is both toasted and
                // logged.
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = context.getString(R.string.text_login_failed);
                }
                // The error is toasted directly rather than through the view.
                XesToastUtils.showToast(errorMsg);
                passwordLoginView.dismissLoading();
                XrsBury.clickBury(context.getResources().getString(R.string.fusionlogin_click_01_12_003),
                        "0", errorMsg, String.valueOf(LoginProcessController.getInstance().getTouristLogin()));
            }
        });
    }

    /**
     * 处理登录逻辑  返回所需要的展示数据
     * @param result
     */
    @Override
    public void getProcessData(final String result, String from) {
        loginProcessBll.getDisplayRule(result,from, new LoginProcessCallback<ProcessEntity, String>() {
            @Override
            public void onSuccess(final ProcessEntity processEntity) {
                LoginProcessController.getInstance().init(processEntity, result)
                        .addPageFinishCallback(finishCallback).next();
                // Loading is dismissed only after the controller has been started.
                passwordLoginView.dismissLoading();
            }

            @Override
            public void onFailure(String errorMsg) {
                //登录流程失败，跳过收集信息直接到首页
                LoginProcessController.getInstance().addPageFinishCallback(finishCallback).next();
                // Even when the rule cannot be fetched, the flow moves on and loading is
                // dismissed; no error reaches the view.
                passwordLoginView.dismissLoading();
            }
        });
    }

    /**
     * 首页关闭收集页面回调
     */
    private final LoginProcessController.PageFinishCallback finishCallback = new LoginProcessController.PageFinishCallback() {
        // This callback is registered on both branches of getProcessData; finishing closes the
        // password view.
        @Override
        public void finishPage() {
            passwordLoginView.finish();
        }
    };


}
