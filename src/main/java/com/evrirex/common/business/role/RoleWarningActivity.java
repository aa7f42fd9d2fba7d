/*
 * Shows a dialog that asks the user to switch account identity before a target page opens. The
 * intent's JSON extra supplies a key that RoleWarningBll maps to a target role and home URI; if
 * the user already has that role, the activity opens the page and closes without showing the
 * dialog. Otherwise the confirm button calls the account SDK's identity switch and, on success,
 * saves the new role, posts an EventBus message and opens the page. Cancel drops the cached entry
 * for the key and closes. Show and click events are logged with the user's area, grade and type.
 */
package com.evrirex.common.business.role;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.entity.RoleWarningEntity;
import com.evrirex.common.login.LoginTalAccUtils;
import com.evrirex.common.privacy.XesPrivacyUtils;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.common.widget.BackUpTokenUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.base.R;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 角色切换确认弹窗
 */
public class RoleWarningActivity extends XesBaseActivity {

    private View background;
    private TextView tvTitle;
    private TextView tvSubtitle;
    private Button btnNegative;
    private Button btnPositive;

    /**
     * Role read from RoleWarningBll for the key; stays 0 when the intent has no JSON extra.
     */
    private int targetRole;
    /**
     * Value of "u" from the intent JSON, used as the key for the target role, the home URI, the
     * cache entry and the jump task.
     */
    private String unique;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_warning);
        overridePendingTransition(R.anim.anim_slide_in_center_blur, 0);
        // Touching outside does not close the dialog, so it ends only through a button or one of
        // the automatic closes.
        setFinishOnTouchOutside(false);

        background = findViewById(R.id.v_background);
        tvTitle = findViewById(R.id.tv_title);
        tvSubtitle = findViewById(R.id.tv_subtitle);
        btnNegative = findViewById(R.id.btn_negative);
        btnPositive = findViewById(R.id.btn_positive);

        setWidth();
        parseData();

        // finish() does not stop onCreate, so listeners and texts are still set after an early
        // finish from parseData or here.
        checkFinishSelf();
        setListeners();
        setData();
    }

    private void checkFinishSelf() {
        // When the privacy check returns true, the dialog is closed.
        final boolean termDisplaying = XesPrivacyUtils.checkPrivacyAlert(ShareDataManager.getInstance(), false);
        if (termDisplaying) {
            finish();
        }
    }

    private void parseData() {
        String jsonParam = getIntent().getStringExtra("extrakey_jsonparam");
        // Without the extra, unique stays null and targetRole stays 0, and no role check or show
        // event happens.
        if (TextUtils.isEmpty(jsonParam)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonParam);
            unique = jsonObject.optString("u");
            targetRole = RoleWarningBll.getInstance().getTargetRole(unique);

            checkCurrentRole();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private void checkCurrentRole() {
        MyUserInfoEntity myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
        // Same role: the page opens at once, the dialog closes and no show event is logged.
        if (myUserInfoEntity.getRole() == targetRole) {
            jumpToTargetPage();
            finish();
        } else {
            buryShow();
        }
    }

    private void setListeners() {
        btnNegative.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                buryClick(false);
                // Cancel removes the cached entry for this key in RoleWarningBll, then closes.
                RoleWarningBll.getInstance().removeCache(unique);
                finish();
            }
        });

        btnPositive.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Buttons are made unclickable before the request so the switch can't be started
                // twice; changeRoleError re-enables them.
                disableButtons();
                buryClick(true);
                changeRoleToTarget();
            }
        });
    }

    private void setWidth() {
        final int screenWidth = XesScreenUtils.getScreenWidth();
        final int width = XesDensityUtils.dp2px(360);
        int margin = XesDensityUtils.dp2px(32) * 2;
        int viewWidth = width;
        // The dialog is 360dp wide unless the screen lacks room for it plus 32dp on each side. If
        // dp2px maps 1dp to 2px, width is 720px and margin 128px: a 720px screen gives 592px,
        // while a 1080px screen keeps 720px.
        if (screenWidth <= width + margin) {
            viewWidth = (screenWidth - margin);
        }
        background.getLayoutParams().width = viewWidth;
    }

    private void setData() {
        // Title and subtitle from the "roleDialog" config replace the built-in texts only when
        // non-empty; a null result keeps both defaults.
        RoleWarningEntity roleWarningEntity = GSONUtil.fromJson(PzcenterBll.getInstance().getConfigure("roleDialog"), RoleWarningEntity.class);
        String title = "检测到当前账号为学生身份，是否需要切换至家长身份";
        String subtitle = "切换家长身份后将直接进入旁听直播间";
        if (roleWarningEntity != null) {
            if (!TextUtils.isEmpty(roleWarningEntity.getNormalTitle())) {
                title = roleWarningEntity.getNormalTitle();
            }
            if (!TextUtils.isEmpty(roleWarningEntity.getNormalDesc())) {
                subtitle = roleWarningEntity.getNormalDesc();
            }
        }
        tvTitle.setText(title);
        tvSubtitle.setText(subtitle);
    }

    private boolean isLive() {
        return false;
    }

    private void jumpToTargetPage() {
        // Opens the home URI mapped to this key, then starts a RoleWarningJumpTask with the same
        // key.
        JumpBll.getInstance(this).startMoudle(RoleWarningBll.getInstance().getHomeUri(unique));
        new RoleWarningJumpTask(unique).start();
    }

    private void disableButtons() {
        btnPositive.setClickable(false);
        btnNegative.setClickable(false);
        btnPositive.setText("切换中");
    }

    private void enableButtons() {
        btnPositive.setClickable(true);
        btnNegative.setClickable(true);
        btnPositive.setText("确定");
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.anim_slide_out_center_blur);
    }

    private void changeRoleToTarget() {
        LoginTalAccUtils.initTalAccSDK();
        // Requests identity code 2 with the current token.
        TalAccReq.ChangeIdentityReq changeIdentityReq = new TalAccReq.ChangeIdentityReq(2,
                UserBll.getInstance().getTalToken());
        TalAccApiFactory.getTalAccIdentityChangeApi().switchIdentity(this, changeIdentityReq,
                new TalAccApiCallBack<TalAccResp.ChangeIdentityResp>() {
                    @Override
                    public void onSuccess(TalAccResp.ChangeIdentityResp changeIdentityResp) {
                        // Only errCode 0 counts as success; any other code, or an onError
                        // callback, restores the buttons and shows a retry toast.
                        if (changeIdentityResp.getErrCode() == 0) {
                            // The token stored here is the one sent in the request, while the
                            // saved role comes from the response's talMode.
                            BackUpTokenUtil.setToken(changeIdentityReq.tal_token);
                            UserBll.getInstance().saveUserRole(changeIdentityResp.getTalMode());
                            Message message = new Message();
                            // 身份切换完成事件
                            message.what = 1003;
                            EventBus.getDefault().post(message);
                            changeRoleSuccess();
                        } else {
                            changeRoleError();
                        }
                    }

                    @Override
                    public void onError(TalAccErrorMsg resp) {
                        super.onError(resp);
                        changeRoleError();
                    }
                });
    }

    private void changeRoleSuccess() {
        jumpToTargetPage();
        finish();
    }

    private void changeRoleError() {
        enableButtons();
        XesToastUtils.showToast("身份切换失败，请重试");
    }


    /**
     * Fills the shared log fields and returns false when no user info exists, in which case
     * buryShow and buryClick log nothing.
     */
    private boolean setCommonBuryParams(Map<String, String> map) {
        final MyUserInfoEntity userInfo = UserBll.getInstance().getMyUserInfoEntity();
        if (userInfo != null) {
            map.put("province_id", userInfo.getAreaCode());
            map.put("hp_grade", userInfo.getGradeCode());
            map.put("user_type", userInfo.getUserTypeExt());
            return true;
        }
        return false;
    }

    private void buryShow() {
        final Map<String, String> map = new HashMap<>();
        if (setCommonBuryParams(map)) {
            XrsBury.showBury4id("show_20_06_001", map);
        }
    }

    private void buryClick(boolean isClickedConfirm) {
        final Map<String, String> map = new HashMap<>();
        if (setCommonBuryParams(map)) {
            // Status is "1" for confirm and "2" for cancel.
            map.put("parents_hfive_popup_status", isClickedConfirm ? "1" : "2");
            XrsBury.clickBury4id("click_20_06_001", map);
        }
    }
}
