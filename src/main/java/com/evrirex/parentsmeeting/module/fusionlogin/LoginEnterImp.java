/*
 * Static helpers that route to the login screens. Each builds an argument bundle that marks the
 * start as coming from splash and carries the quickLogin and openHome flags. The caller's bundle
 * is merged last, so any keys it shares with these override them.
 */
package com.evrirex.parentsmeeting.module.fusionlogin;

import android.content.Context;
import android.os.Bundle;

import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;

public class LoginEnterImp {

    /**
     * 打开登录页
     *
     * @param context
     * @param updateHomeData
     */
    public static void openLogin(Context context, Boolean updateHomeData,Bundle bundle) {
        // The three-argument form always requests quick login on the "/login/Login" route.
        openLogin(context, updateHomeData, true,bundle);
    }

    /**
     * 打开登录页
     *
     * @param context
     * @param updateHomeData
     */
    public static void openLogin(Context context, Boolean updateHomeData, Boolean isQuickLogin,Bundle bundle) {
        Bundle bundle2 = new Bundle();
        bundle2.putInt(AppConfig.START_LOGIN_FROM_SPLASH, AppConfig.START_LOGIN_SPLASH);
        bundle2.putBoolean("quickLogin", isQuickLogin);
        // updateHomeData is unboxed here, so a null Boolean fails with NullPointerException.
        bundle2.putBoolean("openHome", updateHomeData);
        if (bundle!=null){
            // putAll runs after the defaults, so a caller's "openHome" or "quickLogin" entry
            // replaces the value set above.
            bundle2.putAll(bundle);
        }
        EvriRexRouter.startModule(context, "/login/Login", bundle2);
    }

    /**
     * 打开快速登录页
     *
     * @param context
     * @param updateHomeData
     */
    public static void openQuickLogin(Context context, Boolean updateHomeData,Bundle bundle) {
        Bundle bundle2 = new Bundle();
        bundle2.putInt(AppConfig.START_LOGIN_FROM_SPLASH, AppConfig.START_LOGIN_SPLASH);
        bundle2.putBoolean("quickLogin", true);
        bundle2.putBoolean("openHome", updateHomeData);
        if (bundle!=null){
            bundle2.putAll(bundle);
        }
        // Unlike openLogin, quickLogin is fixed to true and the route is "/login/quick_login".
        EvriRexRouter.startModule(context, "/login/quick_login", bundle2);
    }
}
