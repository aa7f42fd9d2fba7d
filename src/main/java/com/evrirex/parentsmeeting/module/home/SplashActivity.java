/*
 * Shows the app's entry screen and sends the user on to login or, as a tourist, to home. On
 * creation it checks the privacy alert, subscribes itself and an EnterHomeManager to EventBus, may
 * request install attribution data, and draws a transparent status bar with dark icons. It then
 * opens quick login unless JumpBll reports a waiting task. A fade-in of the login text arms that
 * text's click handler and, when AppBll allows it, reveals the tourist entry, which routes through
 * EnterHomeManager.enterMain. A LoginActionEvent reporting a logged-in user finishes the screen,
 * and onDestroy unregisters both subscribers and cancels the manager's pending callbacks.
 */
package com.evrirex.parentsmeeting.module.home;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.business.OcpcBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.login.LoginActionEvent;
import com.evrirex.common.privacy.XesPrivacyUtils;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.module.manager.EnterHomeManager;
import com.evrirex.parentsmeeting.module.utils.HomeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登陆界面
 *
 */

public class SplashActivity extends XesActivity {
    TextView tvLogin;
    ImageView ivLoading;
    private RelativeLayout rl_splash_tourist;
    private ViewGroup rootView;

    /**
     * Bound to this activity when the activity is constructed, so every enterMain call acts on and
     * finishes this screen; its EventBus registration at onCreate is paired with the
     * unregistration in onDestroy.
     */
    private EnterHomeManager mEnterHomeManager = new EnterHomeManager(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_splash);
        // The privacy check runs right after the layout is set and before any EventBus
        // registration, attribution request or analytics call in this method.
        XesPrivacyUtils.checkPrivacyAlert(mShareDataManager);
        EventBus.getDefault().register(this);
        mEnterHomeManager.registerEnterMainEvent();
        openInstallActivity();

        // The translucent flag is cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added because
        // setStatusBarColor below only takes effect with that combination; LAYOUT_FULLSCREEN lets
        // content draw under the bar, and LIGHT_STATUS_BAR switches the bar's icons to dark.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int option = getWindow().getDecorView().getSystemUiVisibility();
        getWindow().getDecorView().setSystemUiVisibility(option | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.loginregisters_1501003), AppBll.getInstance().getAppInfoEntity().getAppUUID());
        initView();
        initData();

        // 如果不是跳转页面，正常弹出登录提示框
        if (!JumpBll.getInstance(this).hasWaitingTask()) {
            // Passing true takes the quick-login branch of gotoLogin; the button path later passes
            // false for the full login screen.
            gotoLogin(true);
        }
    }

    /**
     * 打开openinstall
     *
     */
    private void openInstallActivity() {

        // 是否需要获取openinstall，ocpc广告
        int sp_ocpo_openinstall_cache_type_1 = mShareDataManager.getInt("sp_ocpo_openinstall_cache_type_1", 0, 2);
        // The fetch runs only while the cached type is still 0, which is also the default when
        // nothing has been stored under that key.
        if (sp_ocpo_openinstall_cache_type_1 == 0) {
            OcpcBll ocpcBll = new OcpcBll(BaseApplication.getContext());
            ocpcBll.getOpenInstallData("1", 2);
        }
    }


    private void initView() {
        tvLogin = findViewById(R.id.tv_splash_login);
        ivLoading = findViewById(R.id.iv_splash_loading);
        rl_splash_tourist = findViewById(R.id.rl_splash_tourist);
        rootView = (ViewGroup) findViewById(R.id.rl_splash_activity);

        // The five-click listener from HomeUtils is attached to the root view only in debug
        // builds.
        if (AppConfig.DEBUG) {
            HomeUtils homeUtils = new HomeUtils();
            homeUtils.fiveClickListener(rootView);
        }

        // Pushes the tourist entry below the status bar, since the layout now extends under it: a
        // 72 px bar plus 16 dp at density 3 (48 px) gives a 120 px top margin. If the layout
        // params are not margin params, the cast throws, the error is logged and the XML margin
        // stays.
        try {
            ((ViewGroup.MarginLayoutParams) rl_splash_tourist.getLayoutParams()).topMargin = XesBarUtils.getStatusBarHeight(this) + XesDensityUtils.dp2px(16);
        } catch (Exception e) {
            logger.e(e);
        }

        // The fade starts here, and tvLogin has no click listener until it ends, so taps during
        // the first 300 ms do nothing.
        initLoginBtn();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStatusBarConfig(StatusBarConfig statusBarConfig) {
        statusBarConfig.setInit(true);
    }

    private void initData() {
        // The tourist entry is hidden until the login fade ends (and then only if AppBll allows
        // it), so this listener fires only after that point.
        rl_splash_tourist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEnterHomeManager.enterMain();
                XrsBury.clickBury(getResources().getString(R.string.login_click_01_06_002));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Both page-view starts are matched by ends in onPause, with the same keys and the same
        // show-look-around flag as the extra value.
        XrsBury.pageStartBury(mContext.getResources().getString(R.string.fusionlogin_pv_087),AppBll.getInstance().isShowLookAroud()+"");
        XrsBury.pageStartBury(mContext.getResources().getString(R.string.login_pv_001));
    }

    @Override
    protected void onPause() {
        super.onPause();
        XrsBury.pageEndBury(mContext.getResources().getString(R.string.login_pv_001));
        XrsBury.pageEndBury(mContext.getResources().getString(R.string.fusionlogin_pv_087),AppBll.getInstance().isShowLookAroud()+"");
    }

    /**
     * Delivered on the main thread; events that are not already-logged-in leave the screen open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginActionEvent event) {
        if (event.isAlreadyLogin()) {
            finish();
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both subscribers are removed before the manager's onDestroy clears its handler, so no
        // queued EnterHomeEvent can reach it afterwards.
        EventBus.getDefault().unregister(this);
        mEnterHomeManager.unregisterEnterMainEvent();
        mEnterHomeManager.onDestroy();
    }

    /**
     * Starts the splash screen with an explicit intent carrying no extras or flags.
     */
    public static void openActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SplashActivity.class);
        context.startActivity(intent);
    }


    private void initLoginBtn() {
        // Fades the login text from half to full opacity over 300 ms; the end callback, not the
        // start, enables interaction.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(tvLogin, "alpha", 0.5f, 1f);
        alpha.setDuration(300);
        alpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The tourist timeout is marked as reached whether or not the tourist entry is
                // then shown.
                AppBll.getInstance().setTouristOverTime(true);
                if (AppBll.getInstance().isShowLookAroud()){
                    rl_splash_tourist.setVisibility(View.VISIBLE);
                }
                // After the fade, a tap on the login text opens the full login screen rather than
                // quick login.
                tvLogin.setOnClickListener(new OnUnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View v) {
                        gotoLogin(false);
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        alpha.start();

    }

    /**
     * Chooses quick login when login is true and regular login otherwise, both with isTourist set
     * to 0 and the same flag argument. It then records two click events, saves version 8 through
     * AppBll and reports a business event. The fade transition is requested after the login
     * activity is started, so it applies to that transition.
     */
    private void gotoLogin(boolean login) {
        Bundle bundle = new Bundle();
        bundle.putInt("isTourist",0);
        if (login){
            LoginEnter.openQuickLogin(this,true,bundle);
        }else {
            LoginEnter.openLogin(this,true,bundle);
        }
        XrsBury.clickBury(mContext.getResources().getString(R.string.login_click_01_01_001));
        XrsBury.clickBury(mContext.getResources().getString(R.string.fusionlogin_click_01_06_001),AppBll.getInstance().isShowLookAroud()+"");
        AppBll.getInstance().saveCurrentVersion(8);
        UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.loginregisters_1501001), AppBll.getInstance().getAppInfoEntity().getAppUUID());
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

    /**
     * As the app's launch screen, it turns off the base class's login redirect.
     */
    @Override
    protected boolean needJump() {
        //app启动页，不需要登录跳转
        return false;
    }
}
