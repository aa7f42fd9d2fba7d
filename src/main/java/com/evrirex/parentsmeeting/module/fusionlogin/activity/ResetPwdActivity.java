/*
 * Lets the user enter a new password for a phone account and submits it through the TalAcc request
 * API. onCreate reads the launch extras (tag, phone code, phone number, from) into fields. The
 * from value then picks the title, which tracking events fire, the shared-account scene and the
 * request type. Pressing the submit button first fetches shared-account data through
 * LoginProcessBll, may show a confirmation dialog, and then calls setPassword. On success the
 * password is saved locally, the server message is shown and the page finishes with result code 9.
 * EventBus registration in onCreate is paired with the unregister in onDestroy.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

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
import com.evrirex.parentsmeeting.module.fusionlogin.callback.LoginProcessCallback;
import com.evrirex.parentsmeeting.module.fusionlogin.dialog.SharedAccountDialog;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.LoginAccountShareEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.IntentUtils;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.LogInTextView;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.LoginTitleBar;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.SettingPwdView;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 重置密码Activity
 */

public class ResetPwdActivity extends LoginBaseActivity implements SettingPwdView.OnPwdStatusChangeListener, View.OnClickListener {
    /**
     * Kept as a field because the setPassword error callback recolors this rule text.
     */
    private TextView tvResetText;
    /**
     * 组件
     */
    private LoginTitleBar ltbTitle;
    private SettingPwdView spvPwdView;
    private LogInTextView tvPwdBtn;
    /**
     * 数据
     */
    private DataLoadEntity dataLoadEntity;
    /**
     * phoneNumber, phoneCode and tag come only from the launch extras and are copied as-is into
     * the set-password request and the shared-account lookup.
     */
    private String phoneNumber;
    private String tag;
    private String phoneCode;
    /**
     * Read with a default of 6, so an intent without this extra follows the from==6 paths.
     */
    private int from;//从哪里跳过来
    /**
     * Starts as "" so getPvBuryParams never puts null, and the onClick comparison falls to
     * "default" when no JSON extra was given.
     */
    private String helpCenterSource = "";

    /**
     * from 标记来源，决定标题、帮助中心入口的显示及埋点
     */
    public static void openResetPwdActivity(Context context, String phoneCode, String phoneNumber, String tag, int from) {
        // Both launchers put the same four extras under the keys onCreate reads; this one does not
        // wait for a result.
        Intent loginIntent = new Intent(context, ResetPwdActivity.class);
        loginIntent.putExtra("keyTag", tag);
        loginIntent.putExtra("phoneCode", phoneCode);
        loginIntent.putExtra("phoneNumber", phoneNumber);
        loginIntent.putExtra("from", from);
        context.startActivity(loginIntent);
    }

    public static void openResetPwdActivityForResult(Activity context, String phoneCode, String phoneNumber, String tag, int from) {
        Intent loginIntent = new Intent(context, ResetPwdActivity.class);
        loginIntent.putExtra("keyTag", tag);
        loginIntent.putExtra("phoneCode", phoneCode);
        loginIntent.putExtra("phoneNumber", phoneNumber);
        loginIntent.putExtra("from", from);
        // Request code 9 pairs with result code 9 set in toFinish, so a caller using this variant
        // can tell that the password was changed.
        context.startActivityForResult(loginIntent, 9);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        EventBus.getDefault().register(this);
        dataLoadEntity = new DataLoadEntity(mContext);
        Intent intent = getIntent();
        if (intent != null) {
            tag = intent.getStringExtra("keyTag");
            phoneNumber = intent.getStringExtra("phoneNumber");
            phoneCode = intent.getStringExtra("phoneCode");
            // With no "from" extra, 6 selects the new-password title, page tracking and request
            // type "1".
            from = intent.getIntExtra("from", 6);
        }
        // Fills helpCenterSource before any tracking reads it.
        parserJsonParams();
        initViews();

    }

    /**
     * Reads the optional "extrakey_jsonparam" extra as a JSON object and takes its
     * "helpCenterStatistics" value. optString gives "" when the key is absent. A missing or empty
     * extra leaves the field unchanged. Malformed JSON is caught and printed, which also leaves
     * the field unchanged.
     */
    private void parserJsonParams() {
        Intent intent = getIntent();
        try {
            if (intent.hasExtra("extrakey_jsonparam")) {
                String extraJson = intent.getStringExtra("extrakey_jsonparam");
                if (TextUtils.isEmpty(extraJson)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(extraJson);
                helpCenterSource = jsonObject.optString("helpCenterStatistics");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Object getPvBuryParams() {
        // Page-view tracking parameters hold a single entry, the help-center source.
        Map<String, Object> map = new HashMap<>();
        map.put("helpCenterSource", helpCenterSource);
        return map;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end tracking happen only for from==6, and the start here is paired with
        // the end in onPause.
        if (from == 6) {
            XrsBury.pageStartBury(getResources().getString(R.string.fusionlogin_pv_086));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (from == 6) {
            XrsBury.pageEndBury(getResources().getString(R.string.fusionlogin_pv_086));
        }
    }

    private void initViews() {
        tvResetText = (TextView) findViewById(R.id.tv_reset_tips);
        ltbTitle = (LoginTitleBar) findViewById(R.id.ltb_reset_pwd_title);
        View verifyTv = findViewById(R.id.ll_verify_customer_service);
        tvResetText.setText(getResources().getString(R.string.text_input_set_pwd_rule));
        // from 7 gets the setting-password title, and 6 and 8 get the new-password title. All
        // three hide the customer-service row. Any other value keeps the layout's default title
        // and leaves the row visible.
        if (7 == from) {
            ltbTitle.setCenterTitle(getString(R.string.text_setting_pwd));
            verifyTv.setVisibility(View.GONE);
        } else if (from == 6) {
            ltbTitle.setCenterTitle(getString(R.string.text__title_setting_new_pwd));
            verifyTv.setVisibility(View.GONE);
        } else if (from == 8) {
            ltbTitle.setCenterTitle(getString(R.string.text__title_setting_new_pwd));
            verifyTv.setVisibility(View.GONE);
        }
        spvPwdView = (SettingPwdView) findViewById(R.id.spv_reset_pwd);
        spvPwdView.setPwdStatusChangeListener(this);
        tvPwdBtn = (LogInTextView) findViewById(R.id.tv_reset_pwd_btn);
        tvPwdBtn.setOnClickListener(this);
        // The button starts disabled, and only onPwdStatus enables it.
        tvPwdBtn.setEnabled(false);
        TextView textView = findViewById(R.id.tv_update_help_center);
        SpannableString stringprocess = new SpannableString(getString(R.string.text_no_update_help));
        // Colors the last four characters of the help text. The string must have at least four
        // characters, or the span start would be negative.
        stringprocess.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.COLOR_333333)), stringprocess.length() - 4, stringprocess.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(stringprocess);
        verifyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the help center for any from value. Tracking differs for 7 and 6, and
                // other values record no event.
                IntentUtils.intentToHelpCenter(mContext);
                if (from == 7) {
                    XrsBury.clickBury(getResources().getString(R.string.mefusion_click_05_02_023));
                } else if (from == 6) {
                    XrsBury.clickBury(getResources().getString(R.string.fusionlogin_click_02_02_002));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Password input is capped at 16 characters.
        spvPwdView.setMaxLength(16);
        spvPwdView.setHintText(getString(R.string.text_input_login_pwd_hint));
    }

    @Override
    public void onPwdStatus(boolean isFocus) {
        // SettingPwdView passes a flag that directly enables or disables the submit button. For
        // from==6, a show event is reported on every call.
        tvPwdBtn.setEnabled(isFocus);
        if (from == 6) {
            XrsBury.showBury(getResources().getString(R.string.fusionlogin_show_02_02_001));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_reset_pwd_btn) {
            // Starts an asynchronous lookup, and setPassword runs later from its callback. The
            // tracking below therefore fires at once, whatever the outcome.
            getAccountDataInfo(phoneNumber, phoneCode);
            if (from == 7 || from == 8) {
                // The second argument is "customer" when helpCenterSource is "1" or "2" and
                // "default" otherwise. For example, a JSON extra with helpCenterStatistics "2"
                // gives "customer".
                XrsBury.clickBury(getResources().getString(R.string.mefusion_click_05_02_022),"1".equals(helpCenterSource) || "2".equals(helpCenterSource) ? "customer" : "default");
            } else if (from == 6) {
                XrsBury.clickBury(getResources().getString(R.string.fusionlogin_click_02_02_001));
            }
        }
        // Records every click passed here, not only the submit button.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 设置密码
     */
    protected void setPassword() {
        // Shows loading; both callbacks below end it by posting webDataSuccess.
        if (dataLoadEntity != null) {
            postDataLoadEvent(dataLoadEntity.beginLoading());
        }
        // The SDK is initialized before the request API is fetched on the next lines.
        LoginTalAccUtils.initTalAccSDK();
        TalAccReq.SetPasswordReq setPasswordReq = new TalAccReq.SetPasswordReq();
        setPasswordReq.phone = phoneNumber;
        setPasswordReq.phoneCode = phoneCode;
        setPasswordReq.tag = tag;
        setPasswordReq.pwd = spvPwdView.getPassword();
        // type is "2" for from 7 or 8 and "1" for 6. Any other value leaves type unset on the
        // request.
        if (7 == from || 8 == from) {
            setPasswordReq.type = "2";
        } else if (from == 6) {
            setPasswordReq.type = "1";
        }

        TalAccApiFactory.getTalAccRequestApi().setPassword(setPasswordReq, new TalAccApiCallBack<TalAccResp.StringResp>() {

            @Override
            public void onSuccess(TalAccResp.StringResp stringResp) {
                //更新密码到app
                setPwdToSp();
                // setPwdToSp has already run at this point, so the stored password is updated even
                // when the response is null. The toast shows the server's result string.
                if (stringResp != null) {
                    XesToastUtils.showToast(mContext, stringResp.result);
                }
                if (dataLoadEntity != null) {
                    postDataLoadEvent(dataLoadEntity.webDataSuccess());
                }
                // Ends the page with result 9 only after a successful change.
                toFinish();
            }

            @Override
            public void onError(TalAccErrorMsg resp) {
                super.onError(resp);
                if (resp != null) {
                    /**
                     * 错误码10010时提示文字标红
                     */
                    if (resp.getCode() == 10010) {
                        tvResetText.setTextColor(getResources().getColor(R.color.COLOR_FF5E50));
                    }
                    // The error toast is shown for every non-null error, whether or not the rule
                    // text was recolored.
                    showFailedToast(resp);
                }
                // Loading is ended here too, and the page stays open so the user can submit again.
                if (dataLoadEntity != null) {
                    postDataLoadEvent(dataLoadEntity.webDataSuccess());
                }
            }
        });
    }

    /**
     * Saves the new password with the current user name through AppBll.saveUserLoginInfo. Nothing
     * is saved when login type is 1, the view is null or the password is empty. The login user
     * name is used unless it is blank, in which case the plain user name is used. When both are
     * empty, nothing is stored.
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

    private void getAccountDataInfo(String phone, String phoneCode) {
        // Scene is "1" for from 7 or 8 and "2" for every other value, including the default 6.
        String scene=from==7||from==8?"1":"2";
        LoginProcessBll.getAccountSharedData(scene, phone, phoneCode,
                new LoginProcessCallback<LoginAccountShareEntity, String>() {
                    @Override
                    public void onSuccess(LoginAccountShareEntity entity) {
                        // A nonzero shouldRemind asks the user first. The left button only closes
                        // the dialog, so the password stays unchanged. The right button closes the
                        // dialog and submits.
                        if (entity.shouldRemind != 0) {
                            SharedAccountDialog loginSuccessDialog = new SharedAccountDialog(mContext, BaseApplication.getInstance(), false, 1);
                            loginSuccessDialog.setBtnText(getString(R.string.text_change_all));
                            loginSuccessDialog.setDataEntity(entity).setBtnClickListeners(new SharedAccountDialog.OnButtonClickListener() {
                                @Override
                                public void onLeftClick(View view) {
                                    loginSuccessDialog.cancelDialog();
                                }

                                @Override
                                public void onRightClick(View view) {
                                    loginSuccessDialog.cancelDialog();
                                    setPassword();
                                }
                            }).showDialog();
                        } else {
                            // No reminder needed, so the password is submitted directly.
                            setPassword();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A failed lookup shows its message but still submits, so it never blocks
                        // the reset.
                        XesToastUtils.showToast(msg);
                        setPassword();
                    }
                });
    }

    private void toFinish(){
        // Result code 9 matches the request code used by openResetPwdActivityForResult.
        setResult(9,new Intent());
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the EventBus registration in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
