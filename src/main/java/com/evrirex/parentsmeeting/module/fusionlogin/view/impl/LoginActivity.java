/*
 * Hosts the login screen: it reads launch extras, shows either a fast-login or a password-login
 * fragment inside R.id.rl_login_main_bg, and passes the source URL and tourist flag to both the
 * fragments and the LoginProcessController singleton. The fragments call back through LoginView to
 * switch to each other, toggle the keyboard, show loading or status dialogs and finish. A
 * code-based login path (loginBywx, then getProcessData) runs realLogin, fetches the display rule
 * and hands control to the controller, whose page-finish callback ends in loginFinish. A single
 * lazily created Handler delays dialogs by 500 ms and finishing by 0 or 2000 ms; onDestroy clears
 * it. EventBus LoginEvents reach onEvent on the main thread between onCreate and onDestroy.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.view.impl;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.base.XrsBaseFragmentActivity;
import com.evrirex.common.base.XrsUiManagerInterface;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.login.LogOutBroadcast;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.lib.frameutils.os.keyboard.SoftKeyBoardStateHelper;
import com.evrirex.lib.frameutils.os.keyboard.SoftKeyBoardUtils;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.UIData;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.xesrouter.route.CustomServiceProvider;
import com.evrirex.parentsmeeting.module.fusionlogin.R;
import com.evrirex.parentsmeeting.module.fusionlogin.business.LoginProcessBll;
import com.evrirex.parentsmeeting.module.fusionlogin.business.LoginProcessController;
import com.evrirex.parentsmeeting.module.fusionlogin.callback.LoginProcessCallback;
import com.evrirex.parentsmeeting.module.fusionlogin.callback.LoginStatusCallback;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.LoginEvent;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.ProcessEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.http.LoginHttpManager;
import com.evrirex.parentsmeeting.module.fusionlogin.utils.InputMethodUtil;
import com.evrirex.parentsmeeting.module.fusionlogin.view.LoginView;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends XrsBaseFragmentActivity implements LoginView, SoftKeyBoardStateHelper.OnSoftKeyBoardStateListener {
    /**
     * Keys into mFragmentMap and, through String.valueOf, the fragment tags: "0" for fast login
     * and "1" for password login.
     */
    public static final int TYPE_FASH = 0;
    public static final int TYPE_PASSWORD = 1;
    protected String sourceUrl;
    protected boolean openQuickLogin;
    /**
     * Set only by showPasswordLogin and handed to the password fragment on every switch to it.
     */
    private String fastLoginPhoneNum;
    /**
     * Agreement checkbox state carried across switches, so each fragment starts with the value the
     * other one reported.
     */
    private boolean checkedAgreement;
    /**
     * Caches at most one fragment per type, so switching back reuses the same instance and its
     * entered input.
     */
    private Map<Integer, Fragment> mFragmentMap = new HashMap<>();
    private int mCurrentType = TYPE_FASH;
    private DataLoadEntity dataLoadEntity;
    private boolean openHome;
    private int isTourist;

    /**
     * Last keyboard state reported by SoftKeyBoardStateHelper; it is pushed to whichever fragment
     * is current.
     */
    private boolean keyBoardIsShow;

    @Override
    public void setTheme(int resid) {
        // The window background is set before delegating, and both setTheme overloads do the same.
        if (lockWindowBackground()) {
            getWindow().setBackgroundDrawableResource(R.drawable.shape_fusion_login_fff);
        }
        super.setTheme(resid);
    }

    @Override
    public void setTheme(Resources.Theme theme) {
        if (lockWindowBackground()) {
            getWindow().setBackgroundDrawableResource(R.drawable.shape_fusion_login_fff);
        }
        super.setTheme(theme);
    }

    /**
     * Hook for subclasses; returning false keeps the theme's own window background.
     */
    protected boolean lockWindowBackground() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Registered here and unregistered in onDestroy, so onEvent only runs while the activity
        // exists.
        EventBus.getDefault().register(this);
        dataLoadEntity = new DataLoadEntity(mContext);
        // Must run before initViews, because switchFragment passes sourceUrl and isTourist into
        // the new fragment.
        getIntents();
        initViews();
        if (openQuickLogin) {
            openQuickLogin();
        }
        LoginProcessController.getInstance().setOpenHome(openHome);
        LoginProcessController.getInstance().setTouristLogin(isTourist);
        LoginProcessController.getInstance().setSourceUrl(sourceUrl);
    }

    /**
     * Overridable hook that runs only when the quickLogin extra is true, which is its default.
     */
    protected void openQuickLogin() {
        LoginProcessBll.openQuickLogin(mContext, sourceUrl);
    }

    private void getIntents() {
        Intent intent = getIntent();
        sourceUrl = intent.getStringExtra("source_url");
        // Defaults when extras are absent: isTourist 1, openHome true, quickLogin true, and
        // logoutType TYPE_USER_EXIT, so no dialog is shown.
        isTourist = intent.getIntExtra("isTourist", 1);
        openHome = intent.getBooleanExtra("openHome", true);
        openQuickLogin = intent.getBooleanExtra("quickLogin", true);
        int logoutType = intent.getIntExtra("logoutType", LogOutBroadcast.TYPE_USER_EXIT);
        String msg = intent.getStringExtra("msg");
        // The tip dialog shows only when logoutType is neither -1 nor a user exit and msg is
        // non-empty; from=1 means codes outside the special ranges get the one-button dialog, not
        // a toast.
        if (logoutType != -1 && logoutType != LogOutBroadcast.TYPE_USER_EXIT&& !TextUtils.isEmpty(msg)) {
            showLoginOutTipsDialog(1, logoutType, msg , null);
        }
    }

    private void initViews() {
        View container = findViewById(android.R.id.content);
        SoftKeyBoardUtils.assistActivity(this);
        SoftKeyBoardUtils.clickOtherHideKeyboard(this, (ViewGroup) container);

        SoftKeyBoardStateHelper.setListener(container, this);
        // With a translucent status bar the layout starts under it, so the main container is
        // padded by the status bar height when that is supported.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (XesBarUtils.supportStatusBar()) {
            XesBarUtils.setLightStatusBar(this, true);
            findViewById(R.id.rl_login_main_bg).setPadding(0, XesBarUtils.getStatusBarHeight(this), 0, 0);
        }
        // A stored login type of 2 opens password login; any other value opens fast login.
        int loginType = AppBll.getInstance().getLoginType();
        if (loginType == 2) {
            switchFragment(TYPE_PASSWORD);
        } else {
            switchFragment(TYPE_FASH);
        }
    }

    /**
     * Finds or creates the fragment for the type, records it as current, adds it once, hides every
     * cached fragment, passes shared state to it, shows it, then reapplies keyboard state and
     * scroll.
     */
    private void switchFragment(int type) {
        Fragment fragment = mFragmentMap.get(type);
        if (fragment == null) {
            if (type == TYPE_FASH) {
                FastLoginFragment fastLoginFragment = new FastLoginFragment();
                fragment = fastLoginFragment;
                fastLoginFragment.setLoginView(this);
                fastLoginFragment.setSourceUrl(sourceUrl);
                fastLoginFragment.setIsTourist(isTourist);
            } else if (type == TYPE_PASSWORD) {
                PasswordLoginFragment passwordLoginFragment = new PasswordLoginFragment();
                fragment = passwordLoginFragment;
                passwordLoginFragment.setLoginView(this);
                passwordLoginFragment.setSourceUrl(sourceUrl);
                passwordLoginFragment.setIsTourist(isTourist);
            }
        }
        // Stored even when it was already cached; mCurrentType is what scrollToBottom and
        // keyBoardShowOrHide read.
        mFragmentMap.put(type, fragment);
        mCurrentType = type;

        final FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        // Flushes earlier commits so isAdded and findFragmentByTag reflect them; the tag check
        // also stops a second fragment being added under a tag the manager already holds.
        supportFragmentManager.executePendingTransactions();
        if (!fragment.isAdded()
                && supportFragmentManager.findFragmentByTag(String.valueOf(type)) == null) {
            beginTransaction.add(R.id.rl_login_main_bg, fragment, String.valueOf(type));
        }
        Collection<Fragment> fragments = mFragmentMap.values();
        if (fragments != null && !fragments.isEmpty()) {
            // Hiding every cached fragment, the target included, is harmless because
            // show(fragment) later in the same transaction leaves only the target visible.
            for (Fragment f : fragments) {
                beginTransaction.hide(f);
            }
        }
        // Shared state is reapplied on every switch, not only when a fragment is created, so
        // values changed on the other screen carry over.
        if (fragment instanceof PasswordLoginFragment) {
            ((PasswordLoginFragment) fragment).setFastLoginPhoneNumber(fastLoginPhoneNum);
            ((PasswordLoginFragment) fragment).setCheckedAgreement(checkedAgreement);
        } else if (fragment instanceof FastLoginFragment) {
            ((FastLoginFragment) fragment).setCheckedAgreement(checkedAgreement);
        }
        beginTransaction.show(fragment);
        // Allowing state loss means a switch after onSaveInstanceState does not throw; the change
        // may just be lost on restore.
        beginTransaction.commitAllowingStateLoss();

        keyBoardShowOrHide();

        scrollToBottom();
    }

    /**
     * Empty hook called whenever a dialog, toast or failure stops the login flow; subclasses can
     * react there.
     */
    protected void onInterruptLogin() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears the shared LoginEnter task list when the page goes away.
        LoginEnter.getTaskList().clear();
        if (handler != null) {
            // Drops pending delayed dialogs and finish runnables; a later call that needs the
            // handler creates a new one.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected UIData initUIData() {
        return null;
    }

    @Override
    protected XrsUiManagerInterface initUi() {
        return null;
    }

    @Override
    public void showPasswordLogin(String number, boolean checkedAgreement) {
        // Only this path stores the phone number; showFastLogin leaves it unchanged, so it is
        // still there on the next switch to password login.
        this.fastLoginPhoneNum = number;
        this.checkedAgreement = checkedAgreement;
        switchFragment(TYPE_PASSWORD);
    }

    @Override
    public void showFastLogin(String number, boolean checkedAgreement) {
        this.checkedAgreement = checkedAgreement;
        switchFragment(TYPE_FASH);
    }

    @Override
    public void showKeyboard() {
        InputMethodUtil.showKeyboard(this);
    }

    @Override
    public void hildKeyboard() {
        InputMethodUtil.hideKeyboard(this);
    }

    @Override
    public void loginFinish() {
        // Delay before finishing: 2000 ms when openHome is set, otherwise 0, which still runs on a
        // later main-loop pass.
        int time = 0;
        if (openHome) {
            time = 2000;
        }

        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity finishes first; errors from the quick-login cleanup below are only
                // printed, so they cannot stop finishing.
                finish();

                try {
                    TalAccApiFactory.getTalAccQuickLoginApi().quitQuickLogin();

                    // Drop the quick-login API's reference to its dialog so it does not outlive this page
                    Class<?> tClass = TalAccApiFactory.getTalAccQuickLoginApi().getClass();
                    Field field = tClass.getDeclaredField("shareLoginDialog");
                    field.setAccessible(true);
                    field.set(TalAccApiFactory.getTalAccQuickLoginApi(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, time);
    }

    @Override
    public void finish() {
        super.finish();
        // When no home page follows, the exit uses the slide-to-bottom animation.
        if (!openHome) {
            overridePendingTransition(-1, R.anim.anim_slide_to_bottom_login);
        }
    }

    @Override
    public void showLoading() {
        if (dataLoadEntity != null) {
            // Loading and its end are both sent as DataLoadEntity states through
            // postDataLoadEvent; nothing happens if onCreate has not created the entity.
            postDataLoadEvent(dataLoadEntity.beginLoading());
        }
    }

    @Override
    public void dismissLoading() {
        if (dataLoadEntity != null) {
            postDataLoadEvent(dataLoadEntity.webDataSuccess());
        }
    }

    @Override
    public void showLoginStatusDialog(int type, String msg, LoginStatusCallback callback) {
        // from=2 marks calls from the login flow, so unmatched codes end in a toast instead of a
        // dialog.
        showLoginOutTipsDialog(2, type, msg, callback);
    }

    /**
     * After 500 ms, picks one UI by checking the code before the caller: codes 11042, 11034 and
     * 11130–11159 get a customer-service dialog, 21108 a continue dialog, other codes a toast when
     * from is 2 and a one-button dialog otherwise.
     */
    private void showLoginOutTipsDialog(final int from, final int type,
                                        final String loginOutMsg, final LoginStatusCallback callback) {

        if (handler == null) {
            handler = new Handler();
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (type == 11042
                        || type == 11034
                        || (type >= 11130 && type <= 11159)) {
                    ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(LoginActivity.this, ContextManager.getApplication(), false, 6);
                    confirmAlertDialog.initInfo("", loginOutMsg)
                            .setContentTextColor(getResources().getColor(R.color.COLOR_333333))
                            .setVerifyShowText("联系客服")
                            .setVerifyBtnListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens customer service with the fixed arguments "14" and
                                    // "29" and does not call the callback.
                                    CustomServiceProvider.openCustomService(mContext, "14", "29");
                                    onInterruptLogin();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                    confirmAlertDialog.setCancelBtnListener(dialogCancelListener);
                    confirmAlertDialog.showDialog();
                } else if (type == 21108) {
                    ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(LoginActivity.this, ContextManager.getApplication(), false, 6);
                    confirmAlertDialog.initInfo("", loginOutMsg)
                            .setContentTextColor(getResources().getColor(R.color.COLOR_333333))
                            .setVerifyShowText("继续登录")
                            .setVerifyBtnListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The callback runs only on confirm; the cancel button uses
                                    // dialogCancelListener, which only interrupts.
                                    if(callback != null){
                                        callback.onFinish();
                                    }
                                    onInterruptLogin();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                    confirmAlertDialog.setCancelBtnListener(dialogCancelListener);
                    confirmAlertDialog.showDialog();
                } else if (from == 2) {
                    // On this path the callback is never invoked, so a caller waiting on it gets
                    // no onFinish.
                    XesToastUtils.showToast(loginOutMsg);
                    onInterruptLogin();
                } else {
                    ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(LoginActivity.this, ContextManager.getApplication(), false, 3);
                    confirmAlertDialog.setVerifyShowText("我知道了");
                    confirmAlertDialog.setContentTextColor(getResources().getColor(R.color.COLOR_333333))
                            .setVerifyBtnListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(callback != null){
                                        callback.onFinish();
                                    }
                                    onInterruptLogin();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                    // Unlike the other dialogs, the message goes into the first initInfo argument
                    // and the second is empty.
                    confirmAlertDialog.initInfo(loginOutMsg, "").showDialog();
                }
            }
        }, 500);
    }

    /**
     * Shared cancel action for the dialogs: interrupt the flow and record the click.
     */
    private View.OnClickListener dialogCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onInterruptLogin();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Lazily created by loginFinish and showLoginOutTipsDialog; onDestroy sets it back to null.
     */
    private Handler handler;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final LoginEvent event) {
        if (event.what == LoginEvent.SHOW_DIALOG) {
            // Dialogs triggered by events get no callback, so 21108 and the one-button dialog only
            // interrupt.
            showLoginStatusDialog(event.type, event.msg, null);
        } else if(event.what == LoginEvent.SHOW_CONTINUE){
            // Shows the notice from the event's token response; confirming shows loading and
            // resumes login with the token's code through loginBywx.
            ConfirmAlertDialog alertDialog = new ConfirmAlertDialog(this, ContextManager.getApplication(), false, 6);
            alertDialog.initInfo("", event.tokenResp.notice.msg)
                    .setContentTextColor(getResources().getColor(R.color.COLOR_333333))
                    .setVerifyShowText("继续登录")
                    .setVerifyBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showLoading();
                            loginBywx(event.tokenResp.code);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
            alertDialog.setCancelBtnListener(dialogCancelListener);
            alertDialog.showDialog();
        } else if(event.what == LoginEvent.FINISH){
            loginFinish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void finish(int resultCode) {
        // A result code of 8500 is ignored and the activity stays open; any other code finishes
        // normally.
        if (resultCode == 8500) {
            return;
        }
        super.finish(resultCode);
    }

    private LoginProcessBll mLoginProcessBll;
    /**
     * Creates the LoginProcessBll on first use and reuses it; getProcessData relies on this having
     * run first.
     */
    public void loginBywx(String code) {
        if (mLoginProcessBll == null) {
            mLoginProcessBll = new LoginProcessBll(new LoginHttpManager(this));
        }
        mLoginProcessBll.realLogin(code, sourceUrl, null, new LoginProcessCallback<String, String>() {
            @Override
            public void onSuccess(String codeType) {
                XrsBury.clickBury(ContextManager.getContext().getResources().getString(R.string.fusionlogin_click_01_07_004),
                        "1", codeType, AppBll.getInstance().getLoginEntrance(), String.valueOf(LoginProcessController.getInstance().getTouristLogin()));
                // Loading stays shown on success; getProcessData dismisses it after the controller
                // moves on.
                getProcessData(codeType, sourceUrl);
            }

            @Override
            public void onFailure(String errorMsg) {
                dismissLoading();
                XesToastUtils.showToast(errorMsg);
                onInterruptLogin();
                XrsBury.clickBury(ContextManager.getContext().getResources().getString(R.string.fusionlogin_click_01_07_004),
                        "0", "", AppBll.getInstance().getLoginEntrance(), String.valueOf(LoginProcessController.getInstance().getTouristLogin()));
            }
        });
    }

    /**
     * Both outcomes call next(); on success the controller is first re-initialized with the
     * fetched entity and code type, on failure it advances with whatever state it already holds.
     */
    public void getProcessData(final String codeType, String sourceUrl) {
        mLoginProcessBll.getDisplayRule(codeType, sourceUrl, new LoginProcessCallback<ProcessEntity, String>() {
            @Override
            public void onSuccess(ProcessEntity processEntity) {
                LoginProcessController.getInstance().init(processEntity, codeType)
                        .addPageFinishCallback(finishCallback)
                        .next();
                dismissLoading();
            }

            @Override
            public void onFailure(String errorMsg) {
                LoginProcessController.getInstance().addPageFinishCallback(finishCallback).next();
                dismissLoading();
            }
        });
    }

    /**
     * When the controller reports its last page done, this runs loginFinish, so the delay rule
     * from openHome applies.
     */
    private final LoginProcessController.PageFinishCallback finishCallback = new LoginProcessController.PageFinishCallback() {
        @Override
        public void finishPage() {
            loginFinish();
        }
    };

    /**
     * Calls fullScroll on the current fragment when it is one of the two login fragment types; any
     * other case does nothing.
     */
    private void scrollToBottom() {
        if (mFragmentMap == null) {
            return;
        }
        Fragment fragment = mFragmentMap.get(mCurrentType);
        if (fragment != null) {
            if (fragment instanceof FastLoginFragment) {
                ((FastLoginFragment) fragment).fullScroll();
            } else if (fragment instanceof PasswordLoginFragment) {
                ((PasswordLoginFragment) fragment).fullScroll();
            }
        }
    }

    /**
     * Passes the stored keyboard flag to the current fragment; switchFragment calls it so a newly
     * shown fragment matches the keyboard's actual state.
     */
    private void keyBoardShowOrHide(){
        if(mFragmentMap == null){
            return;
        }
        Fragment fragment = mFragmentMap.get(mCurrentType);
        if (fragment != null) {
            if (fragment instanceof FastLoginFragment) {
                ((FastLoginFragment) fragment).keyBardShowOrHide(keyBoardIsShow);
            } else if (fragment instanceof PasswordLoginFragment) {
                ((PasswordLoginFragment) fragment).keyBardShowOrHide(keyBoardIsShow);
            }
        }
    }

    @Override
    public void keyBoardShow(int height) {
        // The flag is set before notifying so the fragment reads the new state; only the show path
        // also scrolls to the bottom.
        keyBoardIsShow = true;
        keyBoardShowOrHide();
        scrollToBottom();
    }

    @Override
    public void keyBoardHide(int height) {
        keyBoardIsShow = false;
        keyBoardShowOrHide();
    }

}
