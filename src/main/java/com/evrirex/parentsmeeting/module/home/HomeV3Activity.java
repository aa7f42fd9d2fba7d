/*
 * Shows a static mock of a home screen whose taps mostly lead to the privacy-consent flow, and
 * adapts the window for tablets. onCreate sets the light white status bar and wires the views. The
 * home and mine tabs swap visible panels, the bottom tab image and the status bar color. The three
 * subject stubs open HomeBallDetailActivity with types 0, 1 and 2. The "about" view asks for
 * confirmation before opening an outside browser page. Several other views open showTourDialog,
 * which works like the one in HomePrivacyBaseActivity: agreeing stores a flag and restarts the app
 * through relaunchApp and killAllProcess. Tablet orientation is handled in setTheme through
 * setPadOrientationIfNeed, which uses hasOrientationSetted to tell its first run from later runs.
 */
package com.evrirex.parentsmeeting.module.home;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.logerhelper.LogerTag;
import com.evrirex.common.logerhelper.UmsAgentUtil;
import com.evrirex.common.pad.PadAdaptionPage;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.common.privacy.PrivacyCustomSpan;
import com.evrirex.common.privacy.XesPrivacyConfig;
import com.evrirex.common.privacy.XesPrivacyUtils;
import com.evrirex.common.widget.CommonConfirmDialog;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.List;

public class HomeV3Activity extends Activity implements PadAdaptionPage {

    private ImageView bottomTab;

    /**
     * Exactly one of these two panels is visible at a time. The home and mine tab clicks switch
     * them together with the bottom image and the status bar color.
     */
    private View homeView, mineView;

    /**
     * Created on the first showTourDialog call and then reused. Each call installs fresh text and
     * listeners on it.
     */
    ConfirmAlertDialog verifyAlertDialog = null;

    /**
     * Stored as set through setPadFullScreen, but isPadFullScreen reports it only when tablet
     * adaptation is enabled.
     */
    private boolean isPadFullScreen;
    /**
     * Stays false until setPadOrientationIfNeed has run once on a tablet. It lets a later call
     * flip landscape back to portrait.
     */
    private boolean hasOrientationSetted = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_v3);
        // Dark status bar icons on the white bar. The mine tab later changes only the bar color,
        // not this flag.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);

        LinearLayout info_list=  findViewById(R.id.home_info_list);
        // The list view may be missing from the layout, so it gets its click handler only when it
        // is found. The other views below are used without a null check.
        if(info_list != null){
            info_list.setOnClickListener(v -> {
                showTourDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        homeView = findViewById(R.id.home_tab_view);
        mineView = findViewById(R.id.mine_tab_view);
        bottomTab = findViewById(R.id.bottom_tab);

        findViewById(R.id.about_me).setOnClickListener(v -> {
            XesPrivacyUtils.showConfirmDialogToBrowser(HomeV3Activity.this, new CommonConfirmDialog.OnClickListener() {
                @Override
                public void onConfirm() {
                    // This runs only after the user confirms the dialog; cancelling does nothing.
                    XesPrivacyUtils.jumpOutside("https://about.example/");
                }

                @Override
                public void onCancel() {

                }
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        findViewById(R.id.stub_chinese).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type extra picks the subject shown on the detail page: 0, 1 and 2 come from
                // the three subject stubs.
                gotoBallDetailPage(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findViewById(R.id.stub_math).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoBallDetailPage(1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findViewById(R.id.stub_english).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoBallDetailPage(2);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        findViewById(R.id.stub_home_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomTab.setImageResource(R.drawable.top07);
                mineView.setVisibility(View.GONE);
                homeView.setVisibility(View.VISIBLE);
                getWindow().setStatusBarColor(Color.WHITE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findViewById(R.id.stub_mine_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomTab.setImageResource(R.drawable.bottom_02);
                mineView.setVisibility(View.VISIBLE);
                homeView.setVisibility(View.GONE);
                // The mine panel gets a warm tinted status bar, and the home tab sets it back to
                // white.
                getWindow().setStatusBarColor(Color.parseColor("#FFEED6"));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Tapping the mine panel or the study tab also opens the privacy dialog.
        findViewById(R.id.mine_tab_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTourDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findViewById(R.id.stub_study_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTourDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void gotoBallDetailPage(int type){
        Intent intent = new Intent(this,HomeBallDetailActivity.class);
        intent.putExtra("type",type);
        startActivity(intent);
    }

    @Override
    public void setTheme(int resid) {
        // The orientation check runs each time the theme is set, right after the superclass
        // applies it, not in onCreate.
        super.setTheme(resid);
        setPadOrientationIfNeed();
    }

    private void showTourDialog() {
        if (verifyAlertDialog == null) {
            verifyAlertDialog = new ConfirmAlertDialog(this, null, false, 2);
        }
        SpannableString message = new SpannableString(XesPrivacyConfig.XES_PRIVACY_TOUR_MESSAGE);
        String userName = XesPrivacyConfig.XES_PRIVACY_USER_NAME;

        // A missing title gives -1, and a title at index 0 also fails start > 0, so both cases
        // leave the text plain.
        int start = XesPrivacyConfig.XES_PRIVACY_TOUR_MESSAGE.indexOf(userName);
        if (start > 0) {
            int end = start + userName.length();
            message.setSpan(new PrivacyCustomSpan(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XesPrivacyUtils.checkUserPrivacyFile(AppBaseInfo.getUserAgreement(false), HomeV3Activity.this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, getResources().getColor(com.evrirex.parentsmeeting.base.R.color.COLOR_E02727)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The 12 matches the length of this bracketed title, brackets included. Both values must
        // change together.
        start = XesPrivacyConfig.XES_PRIVACY_TOUR_MESSAGE.indexOf("《用户个人信息保护政策》");
        if (start > 0) {
            message.setSpan(new PrivacyCustomSpan(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XesPrivacyUtils.checkUserPrivacyFile(AppBaseInfo.getPrivacyHtml(false), HomeV3Activity.this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, getResources().getColor(com.evrirex.parentsmeeting.base.R.color.COLOR_E02727)), start, start + 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        start = XesPrivacyConfig.XES_PRIVACY_TOUR_MESSAGE.indexOf("《儿童个人信息保护规则》");
        if (start > 0) {
            message.setSpan(new PrivacyCustomSpan(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XesPrivacyUtils.checkUserPrivacyFile(AppBaseInfo.getChildrenAgreement(false), HomeV3Activity.this);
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
                // The flag is stored before the delayed restart is scheduled, so it is in place
                // before the processes end.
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
        // The restart happens 1000 ms later, on the Looper of the thread that called this method.
        final int init_delay = 1000;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PackageManager pm = context.getPackageManager();
                Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());
                // With no launch entry for the package, nothing is restarted and no process is
                // killed.
                if (launchIntent == null) {
                    return;
                }
                // CLEAR_TASK with NEW_TASK starts the launch activity as the only activity of a
                // fresh task.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(launchIntent);
                // The launch request is sent first. Then every other listed process is killed, and
                // the current one last.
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
        // The current process is skipped in the loop and killed only after the loop ends, so every
        // other listed pid is handled first.
        for (ActivityManager.RunningAppProcessInfo info : processList) {
            if (info.pid != Process.myPid()) {
                Process.killProcess(info.pid);
            }
        }
        Process.killProcess(Process.myPid());
    }

    public void setPadOrientationIfNeed() {
        String pageName = getClass().getName();
        // Tablet branch: the first call always requests landscape. For example, an UNSPECIFIED
        // (-1) orientation with the flag false goes to the else branch and becomes landscape. A
        // later call that finds LANDSCAPE with the flag true switches to portrait. A call after
        // that finds PORTRAIT, logs the reset warning and returns to landscape.
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(this)) {
            int orientation = getRequestedOrientation();
            //平板启用，手机不适配
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && hasOrientationSetted) {
                UmsAgentUtil.log2Huatuo(this, LogerTag.DEBUG_SET_ORIENTATION, "XesBaseActivity>>>设置竖屏方向>>>orientation=" + orientation
                        + "，hasOrientationSetted=" + hasOrientationSetted + "，pageName=" + pageName);
                //将横竖屏问题替换成竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                UmsAgentUtil.log2Huatuo(this, LogerTag.DEBUG_SET_ORIENTATION, "XesBaseActivity>>>设置横屏方向>>>orientation=" + orientation
                        + "，hasOrientationSetted=" + hasOrientationSetted + "，pageName=" + pageName);
                // Any orientation other than UNSPECIFIED at this point means something already
                // requested one before this method, so only a warning is logged.
                if (orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    UmsAgentUtil.log2Huatuo(this, LogerTag.DEBUG_SET_ORIENTATION, "横竖屏被重置，请确定是否PAD适配方案出现问题，pageName=" + pageName);
                }
                // 设置默认背景色
                setDefaultPadWindowBackgroud();
                // 设置横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            // The flag is set after either branch, so only a first tablet call can reach the
            // landscape branch with the flag still false.
            hasOrientationSetted = true;
        } else {//适配方案停用
            int orientation = getRequestedOrientation();
            UmsAgentUtil.log2Huatuo(this, LogerTag.DEBUG_SET_ORIENTATION, "XesBaseActivity>>>不启用pad方案>>>orientation=" + orientation
                    + "，hasOrientationSetted=" + hasOrientationSetted + "，pageName=" + pageName);
            // Phone branch: only BEHIND, NOSENSOR and USER are forced to portrait. Every other
            // requested orientation is left unchanged.
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND
                    || orientation == ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
                    || orientation == ActivityInfo.SCREEN_ORIENTATION_USER) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Off tablet adaptation this is always false, whatever setPadFullScreen stored.
     */
    public boolean isPadFullScreen() {
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(this)) {
            return isPadFullScreen;
        }
        return false;
    }

    public void setPadFullScreen(boolean isFullScreen) {
        isPadFullScreen = isFullScreen;
    }

    public void setDefaultPadWindowBackgroud() {
        getWindow().setBackgroundDrawableResource(com.evrirex.parentsmeeting.base.R.color.COLOR_PAD_ADAPTER_BACKGROUD);
    }

    /**
     * On tablets, the width comes from the suggested content width for the page. Otherwise it is
     * the full screen width.
     */
    public int getContentAreaWidth() {
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(this)) {
            return XesScreenUtils.getSuggestWidth(this, true);
        } else {
            return XesScreenUtils.getScreenWidth();
        }
    }


    /**
     * This page is not forced to full screen on tablets, but it does join tablet page adaptation.
     */
    @Override
    public boolean isPadAlwaysFullScreen() {
        return false;
    }

    @Override
    public boolean isSupportPadPageAdapter() {
        return true;
    }
}
