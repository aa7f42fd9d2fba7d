package com.evrirex.common.util;

import android.content.Context;
import android.os.Bundle;

import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.module.fusionlogin.LoginEnterImp;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry to the login screens. Work that must run after a successful login is queued in
 * {@link #getTaskList()}; the login flow runs and clears it.
 */
public class LoginEnter {

    /** code_type of a user that logged in with an existing account. */
    public static final int LOGIN_TYPE_LOGIN = 0;
    /** code_type of a user that registered with this login. */
    public static final int LOGIN_TYPE_REGIST = 1;

    /** Route of the full login screen. */
    public static final String ROUTE_LOGIN = "/login/Login";
    /** Route of the one-tap (carrier) login screen. */
    public static final String ROUTE_QUICK_LOGIN = "/login/quick_login";

    private static final List<Runnable> sTaskList = new ArrayList<>();

    static {
        // The login module's route table: the paths LoginEnterImp opens.
        EvriRexRouter.register(ROUTE_LOGIN, "com.evrirex.parentsmeeting.module.fusionlogin.view.impl.LoginActivity");
        EvriRexRouter.register(ROUTE_QUICK_LOGIN, "com.evrirex.parentsmeeting.module.fusionlogin.view.impl.TransLoginActivity");
    }

    /**
     * Tasks to run after the next successful login.
     */
    public static List<Runnable> getTaskList() {
        return sTaskList;
    }

    /**
     * Opens the login screen (quick login first).
     *
     * @param updateHomeData whether the home screen reloads after the login
     * @param bundle         extras for the login screen, may be null
     */
    public static void openLogin(Context context, boolean updateHomeData, Bundle bundle) {
        LoginEnterImp.openLogin(context, updateHomeData, bundle);
    }

    /**
     * Opens the one-tap (carrier) login screen.
     */
    public static void openQuickLogin(Context context, boolean updateHomeData, Bundle bundle) {
        LoginEnterImp.openQuickLogin(context, updateHomeData, bundle);
    }
}
