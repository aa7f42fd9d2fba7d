/*
 * Shows a privacy-consent dialog and, once the user agrees, records the agreement and restarts the
 * whole app. showTourDialog wraps the shared privacy text in a SpannableString, turns three
 * document titles in it into clickable spans that open those documents, and wires the agree and
 * back buttons. Agreeing stores a flag and calls relaunchApp. relaunchApp waits, starts the
 * launcher entry in a fresh task and then calls killAllProcess, which ends the app's processes
 * with the current one last. The dialog object is kept in a field and reused across calls.
 */
package com.evrirex.parentsmeeting.module.home;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Process;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.privacy.PrivacyCustomSpan;
import com.evrirex.common.privacy.XesPrivacyConfig;
import com.evrirex.common.privacy.XesPrivacyUtils;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.List;

public class HomePrivacyBaseActivity extends Activity {
    /**
     * Created on the first showTourDialog call and reused after that. Each call sets the message
     * and both button listeners again on the same instance, so the newest listeners replace the
     * older ones.
     */
    ConfirmAlertDialog verifyAlertDialog = null;

    protected void showTourDialog() {
        if (verifyAlertDialog == null) {
            verifyAlertDialog = new ConfirmAlertDialog(this, null, false, 2);
        }
        SpannableString message = new SpannableString(XesPrivacyConfig.XES_PRIVACY_TOUR_MESSAGE);
        String userName = XesPrivacyConfig.XES_PRIVACY_USER_NAME;

        // indexOf returns -1 when the title is missing. The check start > 0 skips that case, and
        // it also skips a title at index 0, which then stays plain text.
        int start = XesPrivacyConfig.XES_PRIVACY_TOUR_MESSAGE.indexOf(userName);
        if (start > 0) {
            // The end offset is exclusive, so the span covers the whole title. For example, a
            // start of 10 and a name length of 8 give the range [10, 18).
            int end = start + userName.length();
            message.setSpan(new PrivacyCustomSpan(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XesPrivacyUtils.checkUserPrivacyFile(AppBaseInfo.getUserAgreement(false), HomePrivacyBaseActivity.this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, getResources().getColor(com.evrirex.parentsmeeting.base.R.color.COLOR_E02727)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The hard-coded 12 is the character count of this bracketed title, brackets included, so
        // the span covers exactly the title. If the literal changes, the 12 must change with it.
        start = XesPrivacyConfig.XES_PRIVACY_TOUR_MESSAGE.indexOf("《用户个人信息保护政策》");
        if (start > 0) {
            message.setSpan(new PrivacyCustomSpan(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XesPrivacyUtils.checkUserPrivacyFile(AppBaseInfo.getPrivacyHtml(false), HomePrivacyBaseActivity.this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, getResources().getColor(com.evrirex.parentsmeeting.base.R.color.COLOR_E02727)), start, start + 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Same rule as above: this title is also 12 characters long, brackets included, so start +
        // 12 ends right after the closing bracket.
        start = XesPrivacyConfig.XES_PRIVACY_TOUR_MESSAGE.indexOf("《儿童个人信息保护规则》");
        if (start > 0) {
            message.setSpan(new PrivacyCustomSpan(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XesPrivacyUtils.checkUserPrivacyFile(AppBaseInfo.getChildrenAgreement(false), HomePrivacyBaseActivity.this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, getResources().getColor(com.evrirex.parentsmeeting.base.R.color.COLOR_E02727)), start, start + 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        verifyAlertDialog.setHighlightColor(Color.parseColor("#ffffff"));
        verifyAlertDialog.initInfo("温馨提示", message);
        verifyAlertDialog.setVerifyShowText("同意并使用");
        verifyAlertDialog.setCancelShowText("返回");
        verifyAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyAlertDialog.cancelDialog();
                // The agreement flag is written before relaunchApp is called, so it is already
                // stored when the processes are ended one second later.
                BaseApplication.getInstance().getShareDataManager().put("xes_app_privacy_look_up", 2, 2, true);
                relaunchApp(v.getContext());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        verifyAlertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyAlertDialog.cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        verifyAlertDialog.showDialog();
    }

    /**
     * 重启应用
     *
     * @param context
     */
    public static void relaunchApp(final Context context) {
        // The restart runs 1000 ms after this method returns, not at once, so the agree click
        // handler finishes first.
        final int init_delay = 1000;
        // The no-argument Handler binds to the calling thread's Looper. This method must therefore
        // be called on a thread that has one, such as the UI thread, and the runnable runs on that
        // same thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PackageManager pm = context.getPackageManager();
                Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());
                // If the package has no launch entry, nothing restarts: the runnable returns and
                // the app keeps running.
                if (launchIntent == null) {
                    return;
                }
                // NEW_TASK together with CLEAR_TASK makes the launch activity the root of a fresh
                // task with no earlier activities. NEW_TASK is also required when the context is
                // not an Activity.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The launch request goes to the system before any process is killed. In the other
                // order, the process would die before the request was sent.
                context.startActivity(launchIntent);
                killAllProcess(context);
                System.exit(0);
            }
        }, init_delay);
    }

    /**
     * 杀死所有的进程
     *
     * @param context
     */
    public static void killAllProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();
        // Each listed process other than the current one is killed inside the loop. The current
        // process is killed only after the loop ends, because killing it earlier would stop the
        // loop part way.
        for (ActivityManager.RunningAppProcessInfo info : processList) {
            if (info.pid != Process.myPid()) {
                Process.killProcess(info.pid);
            }
        }
        Process.killProcess(Process.myPid());
    }
}
