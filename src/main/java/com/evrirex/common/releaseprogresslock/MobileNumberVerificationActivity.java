/*
 * Lets the user confirm a progress lock change with an SMS code sent to the bound mobile number.
 * onCreate builds a ProgressLockBll, then init finds the views, fills in the number from UserBll
 * and attaches listeners, in that order because initData and initListener use the views found in
 * initView. The send button asks for a code. The confirm button is enabled only while the code
 * input is complete and sends the code together with the operate value from the launching intent.
 * A successful update closes the screen.
 */
package com.evrirex.common.releaseprogresslock;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.releaseprogresslock.view.MobileNumberAuthCodeLayout;
import com.evrirex.common.releaseprogresslock.view.MobileNumberNameView;
import com.evrirex.common.releaseprogresslock.view.MobileNumberTextView;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.base.R;
import com.evrirex.ui.widget.AppTitleBar;

public class MobileNumberVerificationActivity extends XesBaseActivity {

    protected AppTitleBar mTitleBar;
    private MobileNumberNameView mnnvPhoneNumber;
    private MobileNumberAuthCodeLayout mnaclUpdateLockStatusSendCode;
    private MobileNumberTextView mntvUpdateLockStatus;

    private ProgressLockBll progressLockBll;

    private String operate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_number_verification);
        progressLockBll = new ProgressLockBll(this);
        init();
    }

    public void init() {
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mTitleBar = new AppTitleBar(this, "手机号验证");
        mTitleBar.setOnBtnBackListener(new AppTitleBar.OnBackForActivityImpl() {
            @Override
            public void onBack() {
                finish();
            }
        });
        mnnvPhoneNumber = (MobileNumberNameView) findViewById(R.id.mnnv_phone_number);
        mnaclUpdateLockStatusSendCode = (MobileNumberAuthCodeLayout) findViewById(R.id.mnacl_update_lock_status_send_code);
        mntvUpdateLockStatus = (MobileNumberTextView) findViewById(R.id.mntv_update_lock_status);
        // The number is shown read-only; getSafeInfo fills it from the user profile.
        mnnvPhoneNumber.setEnable(false);
    }

    @Override
    public void onStatusBarConfig(StatusBarConfig statusBarConfig) {
        super.onStatusBarConfig(statusBarConfig);
        statusBarConfig.setStatusBarColor(R.color.COLOR_FFFFFF);
        statusBarConfig.setEnableStatusBar(true);
    }

    public void initData() {
        // operate is null when the intent has no "operate" extra, and it is passed unchanged to
        // the update request.
        operate = getIntent().getStringExtra("operate");
        mnaclUpdateLockStatusSendCode.enableAuthCodeView();
        // Confirm stays disabled until onInputCodeChange reports a complete code.
        mntvUpdateLockStatus.setEnabled(false);

        getSafeInfo();
    }

    private void initListener() {
        mnaclUpdateLockStatusSendCode.setAuthCodeViewListener(new MobileNumberAuthCodeLayout.AuthCodeViewStateListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The student id is parsed from a string. A null, empty or non-numeric id
                    // throws NumberFormatException, which is only printed, so no request is sent.
                    int stu_id = Integer.parseInt(UserBll.getInstance().getMyUserInfoEntity().getStuId());
                    progressLockBll.apiProgressLockSendCode(3, stu_id, sendCodeCallBack);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            @Override
            public void onInputCodeChange(boolean isInputComplete) {
                if (isInputComplete) {
                    mntvUpdateLockStatus.setEnabled(true);
                } else {
                    mntvUpdateLockStatus.setEnabled(false);
                }
            }
        });

        mntvUpdateLockStatus.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                try {
                    // The id is parsed the same way as for the send button. The current code from
                    // the input layout and operate go to the update request, and its result
                    // reaches updateLockStatusCallBack.
                    int stu_id = Integer.parseInt(UserBll.getInstance().getMyUserInfoEntity().getStuId());
                    String auth_code = mnaclUpdateLockStatusSendCode.getAuthCode();
                    progressLockBll.apiProgressLockUpdateLockStatus(3, stu_id, auth_code, operate, updateLockStatusCallBack);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 获取绑定信息
     */
    private void getSafeInfo() {
        String mobile = UserBll.getInstance().getMyUserInfoEntity().getMobile();
        mnnvPhoneNumber.setText(mobile);
    }

    /**
     * Returns the text after the first ')' when that character is not at index 0, otherwise an
     * empty string; for example "(86)123" gives "123", while ")123" and "123" give "".
     */
    private String removePhoneCode(String strPhone) {
        String newStrPhone = "";
        if (!TextUtils.isEmpty(strPhone)) {
            int startIndex = strPhone.indexOf(")");
            if (startIndex > 0) {
                newStrPhone = strPhone.substring(startIndex + 1);
            }
        }
        return newStrPhone;
    }

    private AbstractBusinessDataCallBack sendCodeCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            // The resend countdown starts only after the request succeeds, not when the button is
            // tapped.
            mnaclUpdateLockStatusSendCode.startCountDow();
            XesToastUtils.showToast("验证码已发送");
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
        }
    };

    private AbstractBusinessDataCallBack updateLockStatusCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            // A successful lock update closes the screen; failures are left to the base callback
            // handling.
            finish();
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
        }
    };
}
