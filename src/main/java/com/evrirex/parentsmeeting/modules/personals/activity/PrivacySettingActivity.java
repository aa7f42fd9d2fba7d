/*
 * Shows the personalized-recommendation privacy switch, lists further privacy settings, and offers
 * a flow that withdraws the privacy agreement and restarts the app. onCreate loads the current
 * status online, or from the cache if that fails, and stores it in oldStatusToPending. Each tap on
 * the switch sends the opposite status and stores it in newStatusToPending. When the activity
 * finishes, onStop compares the two values and posts UserPrivacyChangedEvent only if they differ.
 * Withdrawal runs from tvRollbackTip through showTourDialog and rollbackDoubleCheck to
 * rollbackPrivacy, which resets stored privacy flags, logs out and relaunches the app.
 */
package com.evrirex.parentsmeeting.modules.personals.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.UserPrivacyBll;
import com.evrirex.common.event.UserPrivacyChangedEvent;
import com.evrirex.common.privacy.PrivacyCustomSpan;
import com.evrirex.common.privacy.XesPrivacyConfig;
import com.evrirex.common.privacy.XesPrivacyUtils;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.analytics.umsagent.UmsAgentTrayPreference;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.activity.page.PrivacySettingPager;
import com.evrirex.parentsmeeting.modules.personals.settings.factory.ItemActionFactory;
import com.evrirex.parentsmeeting.modules.personals.settings.factory.ItemDataFactory;
import com.evrirex.parentsmeeting.modules.personals.settings.item.OnItemActionClickListener;
import com.evrirex.parentsmeeting.modules.personals.settings.item.RSettingGapItem;
import com.evrirex.parentsmeeting.modules.personals.settings.item.RSettingGapLineItem;
import com.evrirex.parentsmeeting.modules.personals.settings.item.RSettingLeftTextArrowItem;
import com.evrirex.parentsmeeting.modules.personals.utils.RestartAppUtil;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dataload.DataLoadDialog;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PrivacySettingActivity extends XesActivity {

    private RecyclerView rvList;

    /**
     * The selected state mirrors the status: it is selected only when the status is "1", and the
     * click handler reads it to decide which status to send.
     */
    ImageView ivAgreePrivacySetting;

    private TextView tvPrivacyTip;
    private TextView tvContent;
    private TextView tvRollbackTip;

    @Deprecated
    String SP_AGREE_SETTING = "sp_about_privacy_setting_status";
    String SP_AGREE_SETTING_NEW = "sp_about_privacy_setting_status_new";
    private DataLoadDialog progressDialog;
    private UserPrivacyBll privacyBll;

    /**
     * The status as first loaded, either from the server or from the cache. It stays null until
     * one of the load callbacks runs.
     */
    private String oldStatusToPending = null;
    /**
     * The last status a tap asked for. It is set before the update request completes, so it holds
     * the requested value whether or not the server accepted it.
     */
    private String newStatusToPending = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_setting);
        privacyBll = new UserPrivacyBll(this);
        mTitleBar = new AppTitleBar(this, "隐私设置");
        ivAgreePrivacySetting = (ImageView) findViewById(R.id.iv_agree_privacy_setting);
        tvPrivacyTip = (TextView) findViewById(R.id.tv_privacy_setting_tip);
        tvContent = (TextView) findViewById(R.id.tv_privacy_content);
        tvRollbackTip = (TextView) findViewById(R.id.tv_rollback);

        // This must run after the findViewById calls above, because initData sets text and click
        // listeners on those views.
        initData();
        //显示个人设置
        rvList = (RecyclerView) findViewById(R.id.rv_privacy_settings_list);
        initList();

        // The progress dialog stays up until one of the two load callbacks dismisses it.
        showProgressDialog();
        privacyBll.getPrivacyStatusOnline(new UserPrivacyBll.PrivacyStatusCallback() {
            @Override
            public void onSuccess(String status) {
                // A successful load refreshes the cache, so a later failed load falls back to this
                // value.
                privacyBll.updatePrivacyStatusCache(status);
                updateSwitcher(status);
                oldStatusToPending = status;
                dismissProgressDialog();
            }

            @Override
            public void onFailure() {
                // If the network load fails, the cached status is shown and treated as the
                // starting value for the change check in pendingToNotify.
                oldStatusToPending = privacyBll.getPrivacyStatusCache();
                updateSwitcher(oldStatusToPending);
                dismissProgressDialog();
            }
        });
        ivAgreePrivacySetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap inverts the current state. For example, a selected switch (status "1")
                // sends "0". The switch is not flipped here; it only changes in the success
                // callback of updateStatusOnline.
                String status = "1";
                if (ivAgreePrivacySetting.isSelected()) {
                    status = "0";
                }
                showProgressDialog();
                updateStatusOnline(status);
                clickBury(status);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    private void initList() {
        // The same setting type 5 goes to both factories, so the item list and its click actions
        // come from matching configuration.
        List settingItems = ItemDataFactory.getSettingsByType(5, null, false);
        OnItemActionClickListener listener = ItemActionFactory.getActionListenerBySettingType(this, 5, null);
        RCommonAdapter rCommonAdapter = new RCommonAdapter(this, settingItems);
        rCommonAdapter.isItemSingleBury(true);
        // The three delegates render the arrow rows and the two kinds of gap rows that the data
        // factory returns.
        rCommonAdapter.addItemViewDelegate(new RSettingLeftTextArrowItem().setOnItemActionClickListener(listener));
        rCommonAdapter.addItemViewDelegate(new RSettingGapLineItem());
        rCommonAdapter.addItemViewDelegate(new RSettingGapItem());
        rvList.setAdapter(rCommonAdapter);
        rvList.setLayoutManager(new LinearLayoutManager(this));
    }

    private void clickBury(String action) {
        //这个数据可能有空的，埋点会报错，所以加一下
        if (UserBll.getInstance().getMyUserInfoEntity() != null) {
            Map<String, String> bury = new HashMap<>();
            bury.put("user_type", UserBll.getInstance().getMyUserInfoEntity().getUserTypeExt());
            bury.put("hp_grade", UserBll.getInstance().getMyUserInfoEntity().getGradeCode());
            bury.put("province_id", UserBll.getInstance().getMyUserInfoEntity().getAreaCode());
            bury.put("action", action);

            XrsBury.clickBury4id("click_05_02_053", bury);
        }
    }

    void initData() {
        tvPrivacyTip.setText("个性化推荐");

        // Html.fromHtml renders two colored segments, grey description and red link text. The
        // click listener covers the whole TextView, not just the red part.
        String content = "<font color='#9EA1AC'>用于向您推荐相关度较高且对您有帮助、更适合您的学习内容。</font><font color='#E02727'>个性化推荐说明</font>";
        tvContent.setText(Html.fromHtml(content));
        tvContent.setOnClickListener(v -> {
            PrivacySettingPager mPrivacySettingPager = new PrivacySettingPager(mContext);
            mPrivacySettingPager.setCourseTitle("个性化推荐说明");
            mPrivacySettingPager.show(v);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // The rollback link starts the withdrawal flow: tour dialog, then confirmation, then reset
        // and restart.
        tvRollbackTip.setOnClickListener(v -> {
            showTourDialog();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });


    }

    @Override
    public void onStatusBarConfig(StatusBarConfig statusBarConfig) {
        super.onStatusBarConfig(statusBarConfig);

        statusBarConfig.setEnableStatusBar(true);
        statusBarConfig.setStatusBarColor(R.color.COLOR_FDFDFF);
    }

    /**
     * Any status other than "1", including "0", null or an unknown value, shows the switch as
     * unselected.
     */
    private void updateSwitcher(String status) {
        ivAgreePrivacySetting.setSelected(TextUtils.equals("1", status));
    }

    private void updateStatusOnline(String status) {
        // Recorded before the request, so pendingToNotify sees the attempt even if this call
        // fails.
        newStatusToPending = status;
        privacyBll.updatePrivacyStatusOnline(status, new UserPrivacyBll.PrivacyStatusCallback() {
            @Override
            public void onSuccess(String status) {
                dismissProgressDialog();
                // The switch is set from the status the callback returns, not from the value that
                // was sent.
                updateSwitcher(status);
            }

            @Override
            public void onFailure() {
                // On failure the switch keeps its previous state, so the UI still shows the last
                // confirmed status.
                dismissProgressDialog();
                XesToastUtils.showToast("修改失败，请检查网络后重试");
            }
        });
    }

    private void showProgressDialog() {
        // Each call creates a new dialog and overwrites the field, so dismissProgressDialog only
        // affects the most recent one. Show errors are reported instead of thrown.
        try {
            progressDialog = new DataLoadDialog(mContext, "请稍候");
            progressDialog.show();
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }
    }

    private void dismissProgressDialog() {
        try {
            // The null check covers a dismiss that arrives before any dialog was created.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }
    }

    ConfirmAlertDialog verifyAlertDialog = null;

    /**
     * 隐私变更之后的回滚流程
     */
    private void showTourDialog() {
        // The dialog is created once and reused. The message and button listeners are rebuilt on
        // every call.
        if (null == verifyAlertDialog) {
            verifyAlertDialog = new ConfirmAlertDialog(mContext, null, false, 2);
        }
        SpannableString msg = new SpannableString(XesPrivacyConfig.XES_PRIVACY_TOUR_MESSAGE);

        String tourUserName = XesPrivacyConfig.XES_PRIVACY_USER_NAME;
        // Each phrase gets a clickable span only when indexOf returns a value greater than 0. A
        // phrase that is missing (-1) or that starts the message (0) is left plain. For example, a
        // phrase found at index 10 with length 12 gets a span over 10 to 22.
        int start = XesPrivacyConfig.XES_PRIVACY_TOUR_MESSAGE.indexOf(tourUserName);
        if (start > 0) {
            int end = start + tourUserName.length();
            msg.setSpan(new PrivacyCustomSpan(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XesPrivacyUtils.checkUserPrivacyFile(AppBaseInfo.getUserAgreement(false), PrivacySettingActivity.this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, getResources().getColor(com.evrirex.parentsmeeting.base.R.color.COLOR_E02727)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        String tourPolicy = "《用户个人信息保护政策》";
        start = XesPrivacyConfig.XES_PRIVACY_TOUR_MESSAGE.indexOf(tourPolicy);
        if (start > 0) {
            int end = start + tourPolicy.length();
            // This link opens the personal information protection policy document returned by
            // AppBaseInfo.getPrivacyHtml.
            msg.setSpan(new PrivacyCustomSpan(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XesPrivacyUtils.checkUserPrivacyFile(AppBaseInfo.getPrivacyHtml(false), PrivacySettingActivity.this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, getResources().getColor(com.evrirex.parentsmeeting.base.R.color.COLOR_E02727)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        String tourChild = "《儿童个人信息保护规则》";
        start = XesPrivacyConfig.XES_PRIVACY_TOUR_MESSAGE.indexOf(tourChild);
        if (start > 0) {
            int end = start + tourChild.length();
            // This link opens the children's information rules document returned by
            // AppBaseInfo.getChildrenAgreement.
            msg.setSpan(new PrivacyCustomSpan(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XesPrivacyUtils.checkUserPrivacyFile(AppBaseInfo.getChildrenAgreement(false), PrivacySettingActivity.this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, getResources().getColor(com.evrirex.parentsmeeting.base.R.color.COLOR_E02727)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        String tourService = "将会影响您的使用体验";
        // This phrase is colored black and its click only records tracking, so it stands out
        // without opening anything.
        start = XesPrivacyConfig.XES_PRIVACY_TOUR_MESSAGE.indexOf(tourService);
        if (start > 0) {
            int end = start + tourService.length();
            msg.setSpan(new PrivacyCustomSpan(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, Color.parseColor("#000000")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A white highlight color is used when a span in the message is pressed.
        verifyAlertDialog.setHighlightColor(Color.parseColor("#ffffff"));
        verifyAlertDialog.initInfo("温馨提示", msg);

        // The verify button ("返回") closes the dialog and logs the privacy version. The cancel
        // button ("撤回协议") continues to the second confirmation.
        verifyAlertDialog.setVerifyShowText("返回");
        verifyAlertDialog.setCancelShowText("撤回协议");
        verifyAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyAlertDialog.cancelDialog();

                JSONObject vernumJson = new JSONObject();
                try {
                    // The raw version value is put here, while rollbackPrivacy converts it to a
                    // string first.
                    vernumJson.put("vernum", AppBaseInfo.getPrivacyVer());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                XrsBury.clickBury4id("click_01_18_008", vernumJson.toString());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        verifyAlertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyAlertDialog.cancelDialog();
                // A second confirmation dialog is required before anything is reset.
                rollbackDoubleCheck();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        verifyAlertDialog.showDialog(true, false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isFinishing limits the notification to leaving the screen for good, so moving to the
        // background posts nothing.
        if (isFinishing()) {
            pendingToNotify();
        }
    }

    private void pendingToNotify() {
        // If no tap happened, newStatusToPending is empty and no event is posted.
        if (TextUtils.isEmpty(newStatusToPending)) {
            return;
        }
        // For example, old "1" and a tap sending "0" posts the event. Two taps that end back at
        // "1" match the old value and post nothing.
        if (TextUtils.equals(oldStatusToPending, newStatusToPending)) {
            return;
        }
        EventBus.getDefault().post(new UserPrivacyChangedEvent());
    }

    private void rollbackDoubleCheck() {
        // Unlike the tour dialog, this confirmation is built fresh on every call.
        ConfirmAlertDialog doubleCheckAlertDialog = new ConfirmAlertDialog(mContext, null, false, 2);
        SpannableString msg = new SpannableString("撤回协议将重新启动APP，请确认是否撤回协议。");
        // The whole message is colored black by one span over the full text length.
        msg.setSpan(new ForegroundColorSpan(Color.BLACK), 0, msg.length(), 0);
        doubleCheckAlertDialog.initInfo("温馨提示", msg);
        doubleCheckAlertDialog.setVerifyShowText("返回");
        doubleCheckAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doubleCheckAlertDialog.cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Only this button ("重启App") proceeds to rollbackPrivacy; the verify button just closes
        // the dialog.
        doubleCheckAlertDialog.setCancelShowText("重启App");
        doubleCheckAlertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doubleCheckAlertDialog.cancelDialog();
                rollbackPrivacy();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        doubleCheckAlertDialog.showDialog(false, false);
    }


    private void rollbackPrivacy() {
        // 埋点
        JSONObject vernumJson = new JSONObject();
        try {
            vernumJson.put("vernum", AppBaseInfo.getPrivacyVer() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The tracking event is sent before any state is cleared or the app restarts.
        XrsBury.clickBury4id("click_01_18_009", vernumJson.toString());

        // These writes reset the stored privacy flags, and the analytics consent flag is set to
        // false.
        mShareDataManager.put("sp_has_privacy_show_click_2", 0, 2);
        UmsAgentTrayPreference.getInstance().put(UmsAgentTrayPreference.UMSAGENT_PRIVACY_OK, false);
        mShareDataManager.put("xes_app_privacy_look_up", 1, 2, true);

        // Logout and clearing run before the relaunch, because relaunchApp restarts the app and
        // nothing after it should be relied on.
        AppBll.getInstance().loginOut(0);
        ItemActionFactory.logoutAndClear(getApplicationContext());
        RestartAppUtil.relaunchApp(this);
    }
}
