/*
 * Drives the SDK quick-login page from an Activity context. It opens the page with share and
 * carrier-auth configs and handles each page event with analytics, EventBus LoginEvents and
 * optional forwarding to a caller listener. When the SDK returns a token code and no notice needs
 * confirming, it logs in through LoginProcessBll, then fetches a display rule that either starts
 * LoginProcessController's step flow or falls back to opening home. The SDK API and
 * LoginProcessBll are created once in the constructor and shared by every open and by
 * cancelQuickLogin.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.garrora.user.fusion.config.TalAccOpAuthLoginConfig;
import com.garrora.user.fusion.config.TalAccShareLoginConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.listener.TalAccQuickLoginListener;
import com.garrora.user.fusion.manager.ITalAccQuickLogInApi;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.MainEnter;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.login.LoginTalAccUtils;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.fusionlogin.R;
import com.evrirex.parentsmeeting.module.fusionlogin.business.LoginProcessBll;
import com.evrirex.parentsmeeting.module.fusionlogin.business.LoginProcessController;
import com.evrirex.parentsmeeting.module.fusionlogin.callback.LoginProcessCallback;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.LoginEvent;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.ProcessEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.http.LoginHttpManager;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class TalAccQuickLoginMethods {
    private Logger logger = LoggerFactory.getLogger("TalAccQuickLoginMethods");

    private final ITalAccQuickLogInApi talAccQuickLoginApi;

    private final LoginProcessBll loginProcessBll;

    private final Context mContext;


    /**
     * Only mContext comes from the caller; the HTTP manager is built on the application context
     * from ContextManager.
     */
    public TalAccQuickLoginMethods(Context context){
        mContext = context;
        talAccQuickLoginApi = TalAccApiFactory.getTalAccQuickLoginApi();
        loginProcessBll = new LoginProcessBll(new LoginHttpManager(ContextManager.getContext()));
    }

    /**
     * Opens without a caller listener, so only the internal handling runs.
     */
    public void openQuickLogin(final String sourceUrl) {
        openQuickLogin(sourceUrl,null);
    }

    public void openQuickLogin(final String sourceUrl,TalAccQuickLoginListener listener){
        // A null or non-Activity context returns silently, because the SDK page must be opened
        // from an Activity.
        if (mContext == null){
            return;
        }
        if (!(mContext instanceof Activity))
            return;


        // Initialises the SDK only if it has not been initialised yet.
        if(!LoginTalAccUtils.loginIsInit()){
            LoginTalAccUtils.initTalAccSDK();
        }

        // The same brand colour is used for the share login button and the carrier page's privacy
        // text.
        int color = ContextManager.getContext().getResources().getColor(R.color.COLOR_EB002A);

        //分享
        TalAccShareLoginConfig share = new TalAccShareLoginConfig()
                .setBtnLoginColor(color)
                .setBtnLoginRadius(XesDensityUtils.dp2px(23))
                .setPrivacyProtocolUrl(AppBaseInfo.getPrivacyHtml(false))
                .setUserProtocolUrl(AppBaseInfo.getUserAgreement(false));

        //运营商
        TalAccOpAuthLoginConfig config = new TalAccOpAuthLoginConfig()
                .setLogBtnBackgroundPath("login_bt_background")
                .setIconPath("ic_app_evrirex_desktop")
                .setPrivacyColor(color)
                .setFullScreen(true)
                .setUserProtocolUrl(AppBaseInfo.getUserAgreement(false))
                .setPrivacyProtocolUrl(AppBaseInfo.getPrivacyHtml(false));

        // This code closes the page itself with quitQuickLogin in the notice, failure and
        // already-logged-in paths.
        talAccQuickLoginApi.openQuickLoginManualClose((Activity) mContext, share, config, new TalAccQuickLoginListener() {
            @Override
            public void onLoginSuccess(TalAccResp.TokenResp tokenResp) {
                // Success shares its analytics event id with onLoginFail below, so both outcomes
                // record the same click.
                BuryUtil.click4("click_01_16_004", new HashMap<>());

                // Without a token code, nothing else happens; the listener is still told of
                // success and the log line is written.
                if(tokenResp!=null&& !TextUtils.isEmpty(tokenResp.code)){
                    // A notice with text closes the page and hands the token to whichever
                    // component handles SHOW_CONTINUE, so login waits for that step. Otherwise it
                    // logs in right away.
                    if(tokenResp.notice!=null&&!TextUtils.isEmpty(tokenResp.notice.msg)){
                        talAccQuickLoginApi.quitQuickLogin();
                        LoginEvent loginEvent = new LoginEvent(LoginEvent.SHOW_CONTINUE);
                        loginEvent.tokenResp = tokenResp;
                        EventBus.getDefault().post(loginEvent);
                    } else {
                        loginWx(tokenResp.code, sourceUrl,listener);
                    }

                }

                // The listener is told of success as soon as the SDK returns, before loginWx's
                // asynchronous result, whichever branch ran.
                if(listener!=null){
                    listener.onLoginSuccess(tokenResp);
                }
                logger.d("quickLogin -> onLoginSuccess");

            }

            @Override
            public void onOpenLogin() {
                super.onOpenLogin();
                BuryUtil.show(R.string.pv_01_20);
                // If the user is already logged in, the page is closed as soon as it opens.
                if (AppBll.getInstance().isAlreadyLogin()) {
                    talAccQuickLoginApi.quitQuickLogin();
                }
                // Hides the soft keyboard so it does not cover the full-screen login page.
                if (mContext instanceof Activity){
                    InputMethodUtil.hideKeyboard((Activity) mContext);
                }
                if(listener!=null){
                    listener.onOpenLogin();
                }
                logger.d("quickLogin -> onOpenLogin");

            }

            @Override
            public void onOpenLoginFail(TalAccErrorMsg errorMsg) {
                super.onOpenLoginFail(errorMsg);
                if(listener!=null){
                    listener.onOpenLoginFail(errorMsg);
                }
                logger.d("quickLogin -> onOpenLoginFail "+errorMsg);

            }

            @Override
            public void onClickOtherLogin() {
                super.onClickOtherLogin();
                BuryUtil.click4("click_01_16_005", new HashMap<>());
                if(listener!=null){
                    listener.onClickOtherLogin();
                }
            }

            @Override
            public void onClickClose() {
                super.onClickClose();
                BuryUtil.click4("click_01_16_003", new HashMap<>());
                if(listener!=null){
                    listener.onClickClose();
                }
            }

            @Override
            public void onLoginFail(TalAccErrorMsg talAccErrorMsg) {
                BuryUtil.click4("click_01_16_004", new HashMap<>());
                // Only an error with message text posts SHOW_DIALOG, carrying the error code and
                // message, and closes the page; an empty error leaves the page open and is just
                // logged.
                if(talAccErrorMsg!=null&& !TextUtils.isEmpty(talAccErrorMsg.getMsg())){
                    LoginEvent loginEvent = new LoginEvent(LoginEvent.SHOW_DIALOG);
                    loginEvent.type = talAccErrorMsg.getCode();
                    loginEvent.msg = talAccErrorMsg.getMsg();
                    EventBus.getDefault().post(loginEvent);
                    TalAccApiFactory.getTalAccQuickLoginApi().quitQuickLogin();
                    logger.d("quickLogin -> onLoginFail"+talAccErrorMsg);
                } else {
                    logger.d("quickLogin -> onLoginFail talAccErrorMsg = null");
                }
                if(listener!=null){
                    listener.onLoginFail(talAccErrorMsg);
                }


            }

        });
    }

    /**
     * Closes the SDK login page, for example when the host screen leaves.
     */
    public void cancelQuickLogin(){
        talAccQuickLoginApi.quitQuickLogin();
    }



    /**
     * 去登录
     */
    private void loginWx(String code, final String sourceUrl, final TalAccQuickLoginListener listener) {
        // Exchanges the SDK token code for an app login; the third argument is passed as null.
        loginProcessBll.realLogin(code, sourceUrl, null, new LoginProcessCallback<String, String>() {
            @Override
            public void onSuccess(String codeType) {
                // FINISH is posted before the display rule is fetched, so listeners react while
                // the next step is still loading.
                EventBus.getDefault().post(new LoginEvent(LoginEvent.FINISH));
                getProcessData(codeType,sourceUrl);
                logger.d("quickLogin -> loginWx onSuccess");
                // Success is recorded with "1" and the returned code type; the failure path
                // records "0" with an empty type.
                XrsBury.clickBury(ContextManager.getContext().getResources().getString(R.string.fusionlogin_click_01_16_001), "1", codeType, AppBll.getInstance().getLoginEntrance(), String.valueOf(LoginProcessController.getInstance().getTouristLogin()));

            }

            @Override
            public void onFailure(String message) {
                // On failure it closes the page and shows the server message if any. The listener
                // then gets onLoginFail with null, since no SDK error object exists here.
                TalAccApiFactory.getTalAccQuickLoginApi().quitQuickLogin();
                if (!TextUtils.isEmpty(message)) {
                    XesToastUtils.showToast(message);
                }

                if(listener!=null){
                    listener.onLoginFail(null);
                }
                XrsBury.clickBury(ContextManager.getContext().getResources().getString(R.string.fusionlogin_click_01_16_001), "0", "", AppBll.getInstance().getLoginEntrance(), String.valueOf(LoginProcessController.getInstance().getTouristLogin()));
                logger.d("quickLogin -> loginWx onFailure");
            }
        });
    }


    /**
     * 获取登录流程
     */
    private void getProcessData(final String codeType,String sourceUrl) {
        loginProcessBll.getDisplayRule(codeType, sourceUrl, new LoginProcessCallback<ProcessEntity, String>() {
            @Override
            public void onSuccess(ProcessEntity processEntity) {
                // init stores the rule and code type, and next() moves to the first step of the
                // post-login flow.
                LoginProcessController.getInstance().init(processEntity, codeType).next();
            }

            @Override
            public void onFailure(String message) {
                // If the rule cannot be fetched, the user is sent straight to the home screen
                // instead of the step flow.
                MainEnter.openHome(ContextManager.getContext());
            }
        });
    }

}
