/*
 * Lets the user pick between the student and parent role and then submit the switch. Tapping a
 * role card only highlights it and records it in the role field, while the change button sends
 * that field to the presenter. The presenter reports back through the ChangeRoleView callbacks
 * below. On success the role is saved through UserBll, both the highlight and the selected state
 * are refreshed, and a message with what 1003 is posted on EventBus and MsgCenterManager. Every
 * tap and the page display are reported to XrsBury with the user type, the grade and the source
 * read from the launching intent.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.msg.MsgCenterManager;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.module.fusionlogin.R;
import com.evrirex.parentsmeeting.module.fusionlogin.dialog.ChangeRoleNoticeDialog;
import com.evrirex.parentsmeeting.module.fusionlogin.persenter.ChangeRolePersenter;
import com.evrirex.parentsmeeting.module.fusionlogin.persenter.impl.ChangeRolePersenterImpl;
import com.evrirex.parentsmeeting.module.fusionlogin.view.ChangeRoleView;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.LogInTextView;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.RoleView;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 角色切换界面
 */
public class ChangeRoleActivity extends XesBaseActivity implements ChangeRoleView {

    /**
     * Intent extra keys that initData reads only when no JSON parameter is supplied.
     */
    private static final String KEY_FROM = "from";
    private static final String KEY_SOURCE = "source";
    private RoleView rvStuRoleView;
    private RoleView rvParentRoleView;
    private View vRoleParentDesc;
    private View vRoleStuDesc;
    private LogInTextView ltvChangeView;
    /**
     * Currently highlighted role: 2 means parent and any other value is shown as student. Only
     * refreshRoleStatus writes it, and the change button sends it, so it can differ from the saved
     * role until a switch succeeds.
     */
    private int role;
    /**
     * Stays null when the page is opened with a JSON parameter, so changeRole then treats the
     * entry as not coming from the study center.
     */
    private String from;
    /**
     * Entry source reported in every analytics event; it is 0 when no value is found.
     */
    private int source;
    private ConfirmAlertDialog confirmAlertDialog;

    private ChangeRolePersenter changeRolePersenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_change);
        // Views must be bound before initEvent attaches listeners and before initData refreshes
        // them, so this order is required.
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        mTitleBar = new AppTitleBar(this, "身份切换");
        mTitleBar.setOnBtnBackListener(new AppTitleBar.OnBackForActivityImpl() {
            @Override
            public void onBack() {
                ChangeRoleActivity.this.finish();
            }
        });
        mTitleBar.setHideBottomLine();

        rvStuRoleView = findViewById(R.id.role_stu);
        rvParentRoleView = findViewById(R.id.role_parent);
        vRoleParentDesc = findViewById(R.id.v_role_parent_desc);
        vRoleStuDesc = findViewById(R.id.v_role_stu_desc);

        rvStuRoleView.setRole("学员");
        rvParentRoleView.setRole("家长");
        rvStuRoleView.setImageRes(R.drawable.role_stu);
        rvParentRoleView.setImageRes(R.drawable.role_parent);
        ltvChangeView = findViewById(R.id.change_role);
        ltvChangeView.setText(R.string.change_role_to_student);
    }

    private void initEvent() {
        // Paired with the unregister in onDestroy; calling initEvent twice would register the same
        // instance twice.
        EventBus.getDefault().register(this);
        ltvChangeView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                Map<String, String> pageParams = new HashMap<>();
                pageParams.put("user_type", String.valueOf(UserBll.getInstance().getMyUserInfoEntity().getUserType()));
                pageParams.put("hp_grade", String.valueOf(UserBll.getInstance().getMyUserInfoEntity().getGradeName()));
                // Sends 1 when the highlighted role is parent and 0 otherwise; for example, after
                // a tap on the parent card role is 2, so this sends "1".
                pageParams.put("switch_login_status", String.valueOf(role == 2 ? 1 : 0));
                pageParams.put("switch_status_source", String.valueOf(source));
                XrsBury.clickBury4id("click_05_02_044", pageParams);
                // Sends the highlighted role, not the saved one. The outcome comes back through
                // changeRole, changeRoleError or showMaxDeviceDialog.
                changeRolePersenter.changeRole(role);
            }
        });
        rvParentRoleView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Only highlights the card and sets the role field. The selected state from
                // refreshRoleSelect stays on the saved role until a switch succeeds.
                refreshRoleStatus(2);
                Map<String, String> pageParams = new HashMap<>();
                pageParams.put("user_type", String.valueOf(UserBll.getInstance().getMyUserInfoEntity().getUserType()));
                pageParams.put("hp_grade", String.valueOf(UserBll.getInstance().getMyUserInfoEntity().getGradeName()));
                pageParams.put("switch_status_source", String.valueOf(source));
                XrsBury.clickBury4id("click_05_02_041", pageParams);
            }
        });
        rvStuRoleView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                refreshRoleStatus(1);
                Map<String, String> pageParams = new HashMap<>();
                pageParams.put("user_type", String.valueOf(UserBll.getInstance().getMyUserInfoEntity().getUserType()));
                pageParams.put("hp_grade", String.valueOf(UserBll.getInstance().getMyUserInfoEntity().getGradeName()));
                pageParams.put("switch_status_source", String.valueOf(source));
                XrsBury.clickBury4id("click_05_02_042", pageParams);
            }
        });
    }

    private void initData() {
        // Built with this activity as its ChangeRoleView, so results can be reported back here.
        changeRolePersenter = new ChangeRolePersenterImpl(this);
        // This local shadows the field, and refreshRoleStatus copies it into the field, so the
        // page starts with the saved role both highlighted and selected.
        int role = UserBll.getInstance().getMyUserInfoEntity().getRole();
        refreshRoleStatus(role);
        refreshRoleSelect(role);
        Intent intent = getIntent();
        String jsonParam = intent.getStringExtra("extrakey_jsonparam");
        // A JSON parameter takes precedence: only source is read from it and from stays null.
        // Without one, both values come from plain extras. A missing source key gives 0 through
        // optInt, and a malformed string leaves source at its default of 0.
        if (!TextUtils.isEmpty(jsonParam)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonParam);
                source = jsonObject.optInt(KEY_SOURCE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            from = intent.getStringExtra(KEY_FROM);
            source = intent.getIntExtra(KEY_SOURCE, 0);
        }
        Map<String, String> pageParams = new HashMap<>();
        pageParams.put("user_type", String.valueOf(UserBll.getInstance().getMyUserInfoEntity().getUserType()));
        pageParams.put("hp_grade", String.valueOf(UserBll.getInstance().getMyUserInfoEntity().getGradeName()));
        pageParams.put("switch_status_source", String.valueOf(source));
        XrsBury.showBury4id("show_05_02_041", pageParams);
    }

    @Override
    public void onStatusBarConfig(StatusBarConfig statusBarConfig) {
        super.onStatusBarConfig(statusBarConfig);
        statusBarConfig.setEnableStatusBar(true);
        statusBarConfig.setStatusBarColor(R.color.COLOR_FDFDFF);
    }

    @Override
    public void changeRoleError(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            XesToastUtils.showToast(msg);
        }
    }

    @Override
    public void changeRole(int role) {
        //把user.role置为对应角色
        XesToastUtils.showToast("切换成功");
        // Persisted before the views are refreshed, so later reads of the user entity return the
        // new role.
        UserBll.getInstance().saveUserRole(role);
        refreshRoleStatus(role);
        refreshRoleSelect(role);
        // 通知学习中心刷新身份信息
        Message message = new Message();
        message.what = 1003;
        EventBus.getDefault().post(message);
        MsgCenterManager.getInstance().postMsg("STUDYCENTER", message);
        // 非学习中心进入时，切换到家长身份后弹出提示
        if (TextUtils.equals("studycenter", from)) return;
        showRoleChangeDialog();
    }

    @Override
    public void showMaxDeviceDialog(final int role) {
        // A new dialog is built on each call and kept in the field. Only the continue button gets
        // a listener here.
        confirmAlertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 6);
        String roleName = role == 2 ? "家长" : "学员";
        confirmAlertDialog.initInfo(null, String.format(Locale.getDefault(), "当前处于%s身份的帐号登录设备数已达上限，继续登录将会使另一台设备登出", roleName));
        confirmAlertDialog.setCancelShowText("取消");
        confirmAlertDialog.setVerifyShowText("继续");
        confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the role passed into this method, not the current field, through
                // changeRoleSilence.
                changeRolePersenter.changeRoleSilence(role);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        confirmAlertDialog.showDialog();
    }

    private void refreshRoleSelect(int role) {
        // Follows the same rule as refreshRoleStatus: 2 selects parent, and anything else selects
        // student.
        boolean isRoleParent = role == 2;
        rvStuRoleView.setRoleSelect(!isRoleParent);
        rvParentRoleView.setRoleSelect(isRoleParent);
    }

    /**
     * 根据role刷新页面显示的状态
     *
     * @param role 角色，2为家长
     */
    private void refreshRoleStatus(int role) {
        // The change button and showRoleChangeDialog later read the value stored here.
        this.role = role;
        boolean isRoleParent = role == 2;
        vRoleParentDesc.setVisibility(isRoleParent ? View.VISIBLE : View.GONE);
        vRoleStuDesc.setVisibility(isRoleParent ? View.GONE : View.VISIBLE);
        rvParentRoleView.setBackgroundSelect(isRoleParent);
        rvStuRoleView.setBackgroundSelect(!isRoleParent);
    }

    private void showRoleChangeDialog() {
        // Only a switch to parent can show the notice. This relies on changeRole having just set
        // role through refreshRoleStatus.
        if (role != 2) {
            return;
        }
        // The flag defaults to true and is cleared before the dialog shows, so the notice appears
        // at most once while the stored value stays false.
        boolean isShow = ShareDataManager.getInstance().getBoolean("sp_role_dialog_notice_show", true, 1);
        if (isShow) {
            ShareDataManager.getInstance().put("sp_role_dialog_notice_show", false, 1);
            new ChangeRoleNoticeDialog(this).showDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
