/*
 * Sets a password for the current account as one step of the login process driven by
 * LoginProcessController. Intent extras decide the button label (last step or "下一步") and whether
 * an invite-referrer phone input is shown (codeType "2"). Submitting sends a type-"2" request
 * carrying only the password, and may also fire an invite-binding request. On success the password
 * is stored locally and shared-account data is checked. next() then advances the flow, which can
 * close this page through finishCallback. The back key is swallowed, so this page is left only
 * through the flow.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.login.LoginTalAccUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.module.fusionlogin.R;
import com.evrirex.parentsmeeting.module.fusionlogin.business.LoginProcessBll;
import com.evrirex.parentsmeeting.module.fusionlogin.business.LoginProcessController;
import com.evrirex.parentsmeeting.module.fusionlogin.callback.LoginProcessCallback;
import com.evrirex.parentsmeeting.module.fusionlogin.dialog.SharedAccountDialog;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.LoginAccountShareEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.ProcessEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.http.InviteReferrerHttpManager;
import com.evrirex.parentsmeeting.module.fusionlogin.utils.InputMethodUtil;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.LogInTextView;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.LoginTitleBar;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.SettingPwdView;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.phoneinput.PhoneInputEdit;
import com.evrirex.ui.dataload.DataLoadEntity;

import org.greenrobot.eventbus.EventBus;

/**
 * 基于TAL账号体系
 * 设置密码界面
 */

public class SettingPwdActivity extends LoginBaseActivity implements SettingPwdView.OnPwdStatusChangeListener, PhoneInputEdit.PhoneInputValidCallback, View.OnClickListener {
    private LoginTitleBar ltbTitle;
    private SettingPwdView spvPwdView;
    private LogInTextView tvPwdBtn;
    /**
     * Created on the first invite submission and reused afterwards.
     */
    private InviteReferrerHttpManager inviteReferrerHttpManager;
    private DataLoadEntity dataLoadEntity;
    /**
     * Chooses the submit label: the confirm text when true, "下一步" when false.
     */
    private boolean isLastPage;
    /**
     * showInfo of the controller's current process entity, used as the last-page label. When it is
     * empty, a resource string is used instead.
     */
    private String mShowInfo;
    /**
     * Only "2" shows the invite section and sends the invite binding on submit.
     */
    private String mCodeType;
    /**
     * Hint under the invite input; the hint view is hidden when this is empty.
     */
    private String showTrips;
    private PhoneInputEdit etInvite;
    private TextView ivInviteDes;
    private ConstraintLayout clInvite;
    /**
     * 流程弹窗结束，next()之后，回调
     */
    private LoginProcessController.PageFinishCallback finishCallback = new LoginProcessController.PageFinishCallback() {
        @Override
        public void finishPage() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_password);
        // Paired with the unregister in onDestroy, which runs before super.onDestroy.
        EventBus.getDefault().register(this);
        dataLoadEntity = new DataLoadEntity(mContext);
        // Must run before initViews, which reads isLastPage, mShowInfo, mCodeType and showTrips.
        getIntents();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike the reset page, page tracking here is unconditional, and the start is paired with
        // the end in onPause.
        XrsBury.pageStartBury(mContext.getResources().getString(R.string.fusionlogin_pv_080));
    }

    @Override
    public void onPause() {
        super.onPause();
        XrsBury.pageEndBury(mContext.getResources().getString(R.string.fusionlogin_pv_080));
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initViews() {
        etInvite = (PhoneInputEdit) findViewById(R.id.pie_invite_person);
        ivInviteDes = (TextView) findViewById(R.id.tv_invite_sub);
        clInvite = (ConstraintLayout) findViewById(R.id.cl_invite);
        ltbTitle = (LoginTitleBar) findViewById(R.id.ltb_setting_pwd_title);
        ltbTitle.setLoginTitle(getString(R.string.text_setting_pwd));
        spvPwdView = (SettingPwdView) findViewById(R.id.spv_setting_pwd);
        spvPwdView.setPwdStatusChangeListener(this);
        spvPwdView.setMaxLength(16);
        spvPwdView.setHintText(getString(R.string.text_input_login_pwd_hint));
        tvPwdBtn = (LogInTextView) findViewById(R.id.tv_setting_pwd_btn);
        tvPwdBtn.setOnClickListener(this);
        // Disabled until onPwdStatus reports a usable password.
        tvPwdBtn.setEnabled(false);
        // For example, isLastPage true with empty showInfo gives the resource text, while
        // isLastPage false always gives "下一步".
        if (isLastPage) {
            tvPwdBtn.setText(TextUtils.isEmpty(mShowInfo) ? getResources().getString(R.string.text_sure_fusion) : mShowInfo);
        } else {
            tvPwdBtn.setText("下一步");
        }
        // When login type is 1 and a stored phone code exists, the invite input is preset to that
        // country code.
        if (AppBll.getInstance().getLoginType() == 1) {
            String phoneCode = AppBll.getInstance().getPhoneCode();
            if (!TextUtils.isEmpty(phoneCode)) {
                etInvite.setCountriesCode(phoneCode);
            }
        }
        etInvite.setValidCallback(this);
        // Hides the soft keyboard whenever the input's popup opens, and does nothing when it
        // closes.
        etInvite.setPopuShowCallback(new PhoneInputEdit.PopuShowCallback() {
            @Override
            public void onShow(boolean isShow) {
                if (isShow) {
                    InputMethodUtil.hideKeyboard(SettingPwdActivity.this);
                }
            }
        });
        fillInviteData();
    }

    private void fillInviteData() {
        // The section is shown and tracked only for codeType "2"; any other value, including null,
        // hides it.
        if (TextUtils.equals("2", mCodeType)) {
            clInvite.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(showTrips)) {
                ivInviteDes.setVisibility(View.GONE);
            } else {
                ivInviteDes.setVisibility(View.VISIBLE);
                ivInviteDes.setText(showTrips);
            }
            XrsBury.showBury(getResources().getString(R.string.fusionlogin_show_01_09_003));
        } else {
            clInvite.setVisibility(View.GONE);
        }
    }

    private void getIntents() {
        Intent intent = getIntent();
        if (intent != null) {
            // Without an intent, isLastPage stays false and showTrips and mCodeType stay null.
            isLastPage = intent.getBooleanExtra("isLastPage", false);
            showTrips =intent.getStringExtra("inviteTrip");
            mCodeType=intent.getStringExtra("codeType");
        }
        // mShowInfo stays null when the controller has no current process entity.
        ProcessEntity entity = LoginProcessController.getInstance().getmProcessEntity();
        if (entity != null) {
            mShowInfo = entity.showInfo;
        }
    }

    @Override
    public void onPwdStatus(boolean isFocus) {
        // Enables the button from the view's flag. The click event fires on any callback where the
        // password is exactly one character long.
        tvPwdBtn.setEnabled(isFocus);
        String password = spvPwdView.getPassword();
        if (password != null && password.length() == 1) {
            XrsBury.clickBury(getResources().getString(R.string.fusionlogin_click_01_09_001));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_setting_pwd_btn) {
            // The request is asynchronous, so tracking is recorded right after it is sent.
            setPassword();
            XrsBury.clickBury(getResources().getString(R.string.fusionlogin_click_01_09_002));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void getAccountDataInfo() {
        // Scene "1" with null phone and code, since this page carries no phone number of its own.
        LoginProcessBll.getAccountSharedData("1", null, null,
                new LoginProcessCallback<LoginAccountShareEntity, String>() {
                    @Override
                    public void onSuccess(LoginAccountShareEntity entity) {
                        // The dialog appears only when the entity is non-null, shouldRemind is
                        // nonzero and a process entity exists. Its button uses createButton as the
                        // label, and a click closes the dialog and advances. Each other path,
                        // including failure, calls next() directly.
                        if (entity != null && entity.shouldRemind != 0) {
                            SharedAccountDialog loginSuccessDialog = new SharedAccountDialog(mContext, BaseApplication.getInstance(), false);
                            ProcessEntity processEntity = LoginProcessController.getInstance().getmProcessEntity();
                            if (processEntity != null) {
                                loginSuccessDialog.setBtnText(processEntity.createButton);
                                loginSuccessDialog.setDataEntity(entity).setBtnClickListenre(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        loginSuccessDialog.cancelDialog();
                                        next();
                                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                    }
                                }).showDialog();
                            } else {
                                next();
                            }
                        } else {
                            next();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A failed lookup shows its message and still advances the flow.
                        XesToastUtils.showToast(msg);
                        next();
                    }
                });
    }

    /**
     * 流程调用next
     */
    private void next() {
        // finishCallback is added before next(), so the controller already holds it when it
        // advances.
        LoginProcessController.getInstance().addPageFinishCallback(finishCallback).next();
    }

    /**
     * 设置密码
     */
    private void setPassword() {
        // Shows loading; both callbacks end it with webDataSuccess.
        if (dataLoadEntity != null) {
            postDataLoadEvent(dataLoadEntity.beginLoading());
        }
        LoginTalAccUtils.initTalAccSDK();
        TalAccReq.SetPasswordReq setPasswordReq = new TalAccReq.SetPasswordReq();
        setPasswordReq.pwd = spvPwdView.getPassword();
        // Only the password and type "2" are sent; no phone, phone code or tag, unlike the reset
        // page.
        setPasswordReq.type = "2";
        TalAccApiFactory.getTalAccRequestApi().setPassword(setPasswordReq, new TalAccApiCallBack<TalAccResp.StringResp>() {

            @Override
            public void onSuccess(TalAccResp.StringResp stringResp) {
                //更新密码到app
                setPwdToSp();
                // The password is stored locally and loading ends before the shared-account check
                // decides how to advance.
                if (dataLoadEntity != null) {
                    postDataLoadEvent(dataLoadEntity.webDataSuccess());
                }
                getAccountDataInfo();
            }

            @Override
            public void onError(TalAccErrorMsg resp) {
                super.onError(resp);
                if (resp != null) {
                    // Only a non-empty server message is shown. The page stays open, and the flow
                    // does not advance on error.
                    if (!TextUtils.isEmpty(resp.getMsg())) {
                        XesToastUtils.showToast(mContext, resp.getMsg());
                    }
                }
                if (dataLoadEntity != null) {
                    postDataLoadEvent(dataLoadEntity.webDataSuccess());
                }
            }
        });
        // Sent right after the set-password request is dispatched, without waiting for its result.
        // It goes out only for codeType "2" with a valid invite number, and the response is not
        // handled here.
        if (TextUtils.equals("2", mCodeType)) {
            if (etInvite != null) {
                if (etInvite.isValid()) {
                    if (inviteReferrerHttpManager == null) {
                        inviteReferrerHttpManager = new InviteReferrerHttpManager(mContext);
                    }
                    inviteReferrerHttpManager.getInviteAppBindNew(etInvite.getPhoneNumber(), "", null);
                }

            }
        }
    }

    /**
     * Stores the password under the login user name, or the plain user name when that is blank.
     * Nothing is stored for login type 1, an empty password or empty names.
     */
    private void setPwdToSp() {
        AppBll mAppBll = AppBll.getInstance();
        if (mAppBll.getLoginType() == 1) {
            return;
        }
        if (spvPwdView == null) {
            return;
        }
        String pwd = spvPwdView.getPassword();
        if (TextUtils.isEmpty(pwd)) {
            return;
        }
        String userName;
        if (XesStringUtils.isSpace(AppBll.getInstance().getAppInfoEntity().getLoginUserName())) {
            userName = AppBll.getInstance().getAppInfoEntity().getUserName();
        } else {
            userName = AppBll.getInstance().getAppInfoEntity().getLoginUserName();
        }
        if (!TextUtils.isEmpty(userName)) {
            mAppBll.saveUserLoginInfo(userName, userName, pwd);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back key events are consumed, so Back never closes this page; all other keys go through
        // normally.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onValid(boolean isValid) {
        // isValid is not used. The click event fires whenever the invite number is exactly one
        // character long.
        String phoneNumber = etInvite.getPhoneNumber();
        if (phoneNumber != null && phoneNumber.length() == 1) {
            XrsBury.clickBury(getResources().getString(R.string.fusionlogin_click_01_09_003));
        }
    }
}
