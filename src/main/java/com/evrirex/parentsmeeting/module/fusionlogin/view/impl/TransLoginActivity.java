/*
 * Invisible activity that only starts the quick-login flow inherited from LoginActivity: it hides
 * its content, turns off transition animations and finishes once the flow ends, is closed, fails
 * or is interrupted. A 1200 ms main-thread timer cancels the attempt and finishes if neither open
 * callback has arrived by then; a touch does the same while no result is known. Closing the
 * quick-login page posts EnterHomeEvent, and choosing another method opens the regular login with
 * isTourist 0.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.view.impl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.listener.TalAccQuickLoginListener;
import com.evrirex.common.event.EnterHomeEvent;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.fusionlogin.LoginEnterImp;
import com.evrirex.parentsmeeting.module.fusionlogin.business.LoginProcessBll;
import com.evrirex.parentsmeeting.module.fusionlogin.utils.TalAccQuickLoginMethods;

import org.greenrobot.eventbus.EventBus;

/**
 * 中转台登录界面
 */
public class TransLoginActivity extends LoginActivity {

    public static final String QUICK_LOGIN_PATH = "/login/quick_login";

    private final Logger logger = LoggerFactory.getLogger("TransLoginActivity");

    //是否已收到快登结果，收到后超时不再取消
    private boolean hasQuickLoginResult = false;

    /**
     * Runs the timeout on the main thread, so the callback can call finish directly.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Handle to the running quick-login attempt, used by the timeout and the touch handler to
     * cancel it.
     */
    private TalAccQuickLoginMethods methods = null;

    /**
     * Set when the attempt starts, so printDurationLog can report how long it took to reach an
     * open result.
     */
    private long startTime = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is hidden, so only the quick-login UI from the flow is seen.
        findViewById(android.R.id.content).setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Pending timeout callbacks are removed so none of them runs after the activity is
            // destroyed.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected boolean lockWindowBackground() {
        return false;
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {

        // Whatever animations the caller asks for, zero animations are used, so the activity opens
        // and closes without a visible transition.
        super.overridePendingTransition(0, 0);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //拦截点击事件
        if (!hasQuickLoginResult && methods != null) {
            // A pending attempt with no result yet is cancelled. Any touch, before or after a
            // result, finishes the activity.
            methods.cancelQuickLogin();
        }
        finish();
        logger.d("quickLogin -> onTouchEvent finish");
        return super.onTouchEvent(event);
    }


    @Override
    protected void onInterruptLogin() {
        super.onInterruptLogin();
        finish();
        logger.d("quickLogin -> onInterruptLogin");
    }

    @Override
    protected void openQuickLogin() {
        // The clock and result flag are reset before the timer starts, so a repeat attempt gets
        // its own timing.
        startTime = System.currentTimeMillis();
        hasQuickLoginResult = false;

        // The timer must start before the attempt begins so the 1200 ms window covers the whole
        // open step.
        observeLoneTimeNoQuickLogin();

        methods = LoginProcessBll.openQuickLogin(mContext, sourceUrl, new TalAccQuickLoginListener() {

            @Override
            public void onLoginSuccess(TalAccResp.TokenResp tokenResp) {
            }

            @Override
            public void onLoginFail(TalAccErrorMsg errorMsg) {
                // The activity is finished only when no error message is present. A failure with a
                // message leaves it open.
                if (errorMsg == null || TextUtils.isEmpty(errorMsg.getMsg())) {
                    finish();
                }

            }

            @Override
            public void onOpenLogin() {
                super.onOpenLogin();
                // Either open callback sets the flag, which stops the timeout and touch handler
                // from cancelling.
                hasQuickLoginResult = true;
                printDurationLog();

            }

            @Override
            public void onOpenLoginFail(TalAccErrorMsg errorMsg) {
                super.onOpenLoginFail(errorMsg);
                hasQuickLoginResult = true;
                finish();

                printDurationLog();
            }

            @Override
            public void onClickClose() {
                super.onClickClose();
                // Closing the quick-login page posts EnterHomeEvent to move on to home, then
                // finishes.
                EventBus.getDefault().post(new EnterHomeEvent());
                TransLoginActivity.this.finish();
            }

            @Override
            public void onClickOtherLogin() {
                super.onClickOtherLogin();
                Bundle bundle = new Bundle();
                // The regular login screen is opened with isTourist 0, so the password screen
                // there shows a back arrow and not a close icon.
                bundle.putInt("isTourist", 0);
                LoginEnterImp.openLogin(mContext, true, false, bundle);
                TransLoginActivity.this.finish();
            }
        });
    }

    private void observeLoneTimeNoQuickLogin() {
        // If no open result has arrived within 1200 ms and an attempt exists, the attempt is
        // cancelled and the activity finishes.
        handler.postDelayed(() -> {
            if (!hasQuickLoginResult) {
                if (methods != null) {
                    methods.cancelQuickLogin();
                    finish();
                    logger.d("quickLogin -> observeLoneTimeNoQuickLogin cancel login");
                }

            }
        }, 1200);
    }

    private void printDurationLog() {
        // Time in milliseconds from openQuickLogin to the open result. For example, a start at
        // 1000 and a result at 1850 logs 850.
        long duration = System.currentTimeMillis() - startTime;
        logger.d("quickLogin -> printDurationLog duration:" + duration);
    }
}
