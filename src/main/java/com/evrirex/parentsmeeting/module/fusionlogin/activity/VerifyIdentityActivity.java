/*
 * Reads the prefilled phone and the source from the intent. Two inputs then drive the next button:
 * the phone field's validity, reported through onValid, and the code field's completeness, and
 * refreshNextBtn runs again after either changes. A valid phone also enables the code request, and
 * its countdown starts only after the send succeeds. Next shows a loading state and checks the
 * code with type "2". It then starts the reset page for a result, passing the returned tag, the
 * phone and the source, and the matching result closes this page too.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.module.fusionlogin.R;
import com.evrirex.parentsmeeting.module.fusionlogin.callback.RespTagCallback;
import com.evrirex.parentsmeeting.module.fusionlogin.utils.InputMethodUtil;
import com.evrirex.parentsmeeting.module.fusionlogin.utils.TalAccApiMethods;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.AuthCodeLayout;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.LogInTextView;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.LoginTitleBar;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.phoneinput.PhoneInputEdit;
import com.evrirex.ui.dataload.DataLoadEntity;

/**
 * 身份验证：找回密码前用手机号和短信验证码验证身份, then opens {@link ResetPwdActivity} with the
 * tag the check returns. Closes itself when the new password has been set.
 */
public class VerifyIdentityActivity extends LoginBaseActivity implements PhoneInputEdit.PhoneInputValidCallback {

    /**
     * 来源：忘记密码
     */
    public static final int FROM_FORGET_PWD = 6;
    /**
     * 验证码类型：找回密码
     */
    private static final String SMS_TYPE_RESET_PWD = "2";
    /**
     * Used in onActivityResult as both the expected request code and the expected result code.
     */
    private static final int REQUEST_RESET_PWD = 9;

    /**
     * These extra keys are shared by openVerifyIdActivity, which writes them, and onCreate, which
     * reads them.
     */
    private static final String KEY_PHONE = "phoneNumber";
    private static final String KEY_FROM = "from";

    private LoginTitleBar ltbTitle;
    private PhoneInputEdit phoneInputEdit;
    private AuthCodeLayout authCodeLayout;
    private LogInTextView tvNextBtn;
    private DataLoadEntity dataLoadEntity;
    /**
     * Stays FROM_FORGET_PWD when the intent lacks the extra. The value is passed on unchanged to
     * ResetPwdActivity.
     */
    private int from = FROM_FORGET_PWD;
    /**
     * The latest completeness reported by the code field. It is false until the field reports.
     */
    private boolean codeComplete;

    /**
     * 进入身份验证（找回密码），手机号需要用户输入
     */
    public static void openVerifyIdActivity(Context context) {
        // A null phone leaves the field empty for the user to fill in.
        openVerifyIdActivity(context, null, FROM_FORGET_PWD);
    }

    /**
     * 进入身份验证，手机号预先填好
     *
     * @param phoneNumber 手机号
     * @param from        来源，传给重置密码页
     */
    public static void openVerifyIdActivity(Context context, String phoneNumber, int from) {
        Intent intent = new Intent(context, VerifyIdentityActivity.class);
        intent.putExtra(KEY_PHONE, phoneNumber);
        intent.putExtra(KEY_FROM, from);
        // A non-Activity context, such as an Application, has no task to join, so Android requires
        // NEW_TASK to start an activity from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_identity);
        dataLoadEntity = new DataLoadEntity(mContext);
        // Without an intent the phone stays null and from keeps its default.
        String phoneNumber = null;
        Intent intent = getIntent();
        if (intent != null) {
            phoneNumber = intent.getStringExtra(KEY_PHONE);
            from = intent.getIntExtra(KEY_FROM, FROM_FORGET_PWD);
        }
        initViews(phoneNumber);
    }

    private void initViews(String phoneNumber) {
        ltbTitle = findViewById(R.id.ltb_verify_identity_title);
        ltbTitle.setLoginTitle(getString(R.string.text_verify_identity_title));
        phoneInputEdit = findViewById(R.id.pie_verify_identity_phone);
        authCodeLayout = findViewById(R.id.acl_verify_identity_code);
        tvNextBtn = findViewById(R.id.tv_verify_identity_next);
        // Stays disabled until refreshNextBtn sees both a complete code and a valid phone.
        tvNextBtn.setEnabled(false);

        phoneInputEdit.setValidCallback(this);
        phoneInputEdit.setPopuShowCallback(new PhoneInputEdit.PopuShowCallback() {
            @Override
            public void onShow(boolean isShow) {
                // The keyboard is hidden only when the popup shows; closing the popup leaves the
                // keyboard as it is.
                if (isShow) {
                    InputMethodUtil.hideKeyboard(VerifyIdentityActivity.this);
                }
            }
        });
        // A null or empty phone leaves the field blank.
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneInputEdit.setPhoneNumber(phoneNumber);
        }

        authCodeLayout.setAuthCodeViewListener(new AuthCodeLayout.AuthCodeViewStateListener() {
            @Override
            public void onClick(View v) {
                sendSmsCode();
                // The click is reported to Sensors Data analytics after the send request is made.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            @Override
            public void onInputCodeChange(boolean inputCpl) {
                // Stored so that onValid can also combine it with the phone check.
                codeComplete = inputCpl;
                refreshNextBtn();
            }
        });

        tvNextBtn.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                checkPhone();
            }
        });
    }

    private void refreshNextBtn() {
        // A complete code with an invalid phone leaves the button disabled, and so does a valid
        // phone with a partial code.
        tvNextBtn.setEnabled(codeComplete && phoneInputEdit.isValid());
    }

    private void sendSmsCode() {
        // Reads the prefix and number at tap time. The countdown starts only on success; this
        // callback does not override failure, so RespTagCallback's own handling applies.
        TalAccApiMethods.sendSmsCodeForCheck(this, phoneInputEdit.getPhonePrefix(), phoneInputEdit.getPhoneNumber(),
                SMS_TYPE_RESET_PWD, new RespTagCallback() {
                    @Override
                    public void onSuccess(String tag) {
                        authCodeLayout.startCountDow();
                    }
                });
    }

    /**
     * Checks the code; on success the tag lets the next page set the new password.
     */
    private void checkPhone() {
        // Starts loading. Both reply paths below post webDataSuccess to end it.
        postDataLoadEvent(dataLoadEntity.beginLoading());
        // Captured as finals so the reset page gets exactly the values that were checked, even if
        // the field changes before the reply.
        final String phoneCode = phoneInputEdit.getPhonePrefix();
        final String phoneNumber = phoneInputEdit.getPhoneNumber();
        TalAccApiMethods.checkPhone(phoneCode, phoneNumber, authCodeLayout.getAuthCode(), SMS_TYPE_RESET_PWD, new RespTagCallback() {
            @Override
            public void onSuccess(String tag) {
                postDataLoadEvent(dataLoadEntity.webDataSuccess());
                // The tag carries the passed check into the reset page, together with the checked
                // phone.
                ResetPwdActivity.openResetPwdActivityForResult(VerifyIdentityActivity.this, phoneCode, phoneNumber, tag, from);
            }

            @Override
            public void onError(String errorMsg) {
                // super keeps RespTagCallback's default error handling. The error path then posts
                // the same event as success, so the loading state ends either way.
                super.onError(errorMsg);
                postDataLoadEvent(dataLoadEntity.webDataSuccess());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ResetPwdActivity answers with result 9 once it is done, so this page closes as well.
        if (requestCode == REQUEST_RESET_PWD && resultCode == REQUEST_RESET_PWD) {
            // Any other result, such as backing out of the reset page, keeps this page open for
            // another try.
            finish();
        }
    }

    /**
     * An invalid phone disables the code request. In both cases the next button is checked again.
     */
    @Override
    public void onValid(boolean isValid) {
        if (isValid) {
            authCodeLayout.enableAuthCodeView();
        } else {
            authCodeLayout.disAbleAuthCodeView();
        }
        refreshNextBtn();
    }
}
