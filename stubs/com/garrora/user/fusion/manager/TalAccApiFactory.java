// Stand-in for TalAccApiFactory: the maker's account SDK (not served). No account service is reachable: requests report failure and no user is ever logged in.
package com.garrora.user.fusion.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.garrora.user.fusion.config.TalAccOpAuthLoginConfig;
import com.garrora.user.fusion.config.TalAccShareLoginConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.listener.TalAccQuickLoginListener;

/**
 * Hands out the account APIs. The code gives the SDK no account server, so every request
 * reports {@link TalAccErrorMsg#CODE_SERVICE_UNAVAILABLE} on the main thread; the session has no
 * logged-in user and accepts no token.
 */
public final class TalAccApiFactory {
    private static final String TAG = "TalAccSdk";
    private static final String UNAVAILABLE = "account service not available";
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private static final RequestApi REQUEST_API = new RequestApi();
    private static final SessionApi SESSION_API = new SessionApi();
    private static final QuickLoginApi QUICK_LOGIN_API = new QuickLoginApi();

    private TalAccApiFactory() {
    }

    public static ITalAccRequestApi getTalAccRequestApi() {
        return REQUEST_API;
    }

    public static ITalAccIdentityChangeApi getTalAccIdentityChangeApi() {
        return REQUEST_API;
    }

    public static ITalAccSessionApi getTalAccSession() {
        return SESSION_API;
    }

    public static ITalAccQuickLogInApi getTalAccQuickLoginApi() {
        return QUICK_LOGIN_API;
    }

    static <T> void fail(final String what, final TalAccApiCallBack<T> callBack) {
        Log.w(TAG, what + ": " + UNAVAILABLE);
        if (callBack == null) {
            return;
        }
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                callBack.onError(new TalAccErrorMsg(TalAccErrorMsg.CODE_SERVICE_UNAVAILABLE, UNAVAILABLE));
            }
        });
    }

    static final class RequestApi implements ITalAccRequestApi, ITalAccIdentityChangeApi {
        @Override
        public void sendSmsCode(Activity activity, TalAccReq.SendSmsCodeReq req, TalAccApiCallBack<TalAccResp.StringResp> callBack) {
            fail("sendSmsCode", callBack);
        }

        @Override
        public void loginByCode(Activity activity, TalAccReq.LoginByCodeReq req, int titleColor, int leftIconId, TalAccApiCallBack<TalAccResp.TokenResp> callBack) {
            fail("loginByCode", callBack);
        }

        @Override
        public void loginByPassWord(Activity activity, TalAccReq.LoginByPwdReq req, int titleColor, int leftIconId, TalAccApiCallBack<TalAccResp.TokenResp> callBack) {
            fail("loginByPassWord", callBack);
        }

        @Override
        public void setPassword(TalAccReq.SetPasswordReq req, TalAccApiCallBack<TalAccResp.StringResp> callBack) {
            fail("setPassword", callBack);
        }

        @Override
        public void getAccountSharedInfo(TalAccReq.GetSharedInfoReq req, TalAccApiCallBack<TalAccResp.AccountSharedInfoResp> callBack) {
            fail("getAccountSharedInfo", callBack);
        }

        @Override
        public void checkPhone(TalAccReq.CheckPhoneReq req, TalAccApiCallBack<TalAccResp.CheckPhoneResp> callBack) {
            fail("checkPhone", callBack);
        }

        @Override
        public void editUserInfo(TalAccReq.EditUserInfoReq req, TalAccApiCallBack<TalAccResp.StringResp> callBack) {
            fail("editUserInfo", callBack);
        }

        @Override
        public void switchIdentity(Context context, TalAccReq.ChangeIdentityReq req, TalAccApiCallBack<TalAccResp.ChangeIdentityResp> callBack) {
            fail("switchIdentity", callBack);
        }

        @Override
        public void switchIdentityNotice(Context context, TalAccReq.ChangeIdentityReq req, TalAccApiCallBack<TalAccResp.ChangeIdentityResp> callBack) {
            fail("switchIdentityNotice", callBack);
        }
    }

    static final class SessionApi implements ITalAccSessionApi {
        @Override
        public int getIdentityMode() {
            return 0;
        }

        /** No service can vouch for the token: it is refused. */
        @Override
        public boolean setModifiedToken(String token) {
            return false;
        }

        @Override
        public void logout(int reason) {
            TalAccSdk.getInstance().notifyLogout();
        }
    }

    static final class QuickLoginApi implements ITalAccQuickLogInApi {
        @Override
        public void openQuickLoginManualClose(Activity activity, TalAccShareLoginConfig share, TalAccOpAuthLoginConfig config,
                                              final TalAccQuickLoginListener listener) {
            Log.w(TAG, "quick login: " + UNAVAILABLE);
            if (listener != null) {
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onOpenLoginFail(new TalAccErrorMsg(TalAccErrorMsg.CODE_SERVICE_UNAVAILABLE, UNAVAILABLE));
                    }
                });
            }
        }

        @Override
        public void quitQuickLogin() {
        }
    }
}
