/*
 * Password login screen: it collects an account name and password, keeps the login button enabled
 * only while both are long enough, and on click hands them to the password-login presenter
 * together with the source URL. The presenter reports back through the PasswordLoginView methods,
 * and this fragment forwards toasts, loading state, result dialogs and finishing to the host
 * LoginView set through setLoginView. The host also feeds in the tourist flag, source URL,
 * agreement state and keyboard visibility, and can switch to fast login through the title bar. The
 * agreement text gets clickable spans that open each policy; onDestroy releases those spans.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.view.impl;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.base.XesBaseFragment;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.privacy.PrivacyCustomSpan;
import com.evrirex.common.privacy.XesPrivacyConfig;
import com.evrirex.common.privacy.XesPrivacyUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.parentsmeeting.module.fusionlogin.R;
import com.evrirex.parentsmeeting.module.fusionlogin.activity.VerifyIdentityActivity;
import com.evrirex.parentsmeeting.module.fusionlogin.callback.LoginStatusCallback;
import com.evrirex.parentsmeeting.module.fusionlogin.persenter.PwdLoginPersenter;
import com.evrirex.parentsmeeting.module.fusionlogin.persenter.impl.PwdLoginPersenterImpl;
import com.evrirex.parentsmeeting.module.fusionlogin.utils.OtherUtils;
import com.evrirex.parentsmeeting.module.fusionlogin.view.LoginView;
import com.evrirex.parentsmeeting.module.fusionlogin.view.PasswordLoginView;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.LogInTextView;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.LoginNameView;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.LoginTitleBar;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.SettingPwdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 密码登录页
 */
public class PasswordLoginFragment extends XesBaseFragment implements PasswordLoginView, LoginTitleBar.OnLeftClickListener,
        View.OnClickListener{
    protected View mContentView;//fragment view
    private LoginNameView userNameView;//编辑框loginedit view
    private SettingPwdView userPwdView;
    private LogInTextView loginBtn;
    /**
     * Latest account text, refreshed from the name view on every status change; it is null until
     * the user types.
     */
    private String userNameText;//用户名
    /**
     * Latest password text, refreshed from the password view on every status change; it is null
     * until the user types.
     */
    private String userPwdText;//密码
    private ImageView mAgreementBtn;//用户协议复选框
    private LoginTitleBar ltbTitle;
    /**
     * Agreement state the host passes in; it is kept so a value set before the views exist can be
     * applied in init.
     */
    private boolean checkedAgreement;//是否选过用户协议
    private PwdLoginPersenter pwdLoginPersenter;
    private ScrollView mScroll;
    /**
     * Host screen that shows dialogs and loading and switches to fast login; every call to it is
     * skipped while it is null.
     */
    private LoginView mLoginView;
    private View mZanweiView;//占位view
    private String sourceUrl;
    private String fastLoginPhoneNum;
    /**
     * A value of 1 selects the close icon for the back button; any other value, including the
     * default 0, selects the back arrow.
     */
    private int isTourist;
    TextView mUserAgumentTv;
    /**
     * Holds every policy span created by setPrivacy so that onDestroy can release each one.
     */
    private final List<PrivacyCustomSpan> spanCache = new ArrayList<>();
    /**
     * Never assigned in the code here, so the clearSpans call in onDestroyView runs only if
     * another assignment sets it.
     */
    private SpannableStringBuilder ssb = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so no container layout params are applied to
        // the root.
        mContentView = inflater.inflate(getLayoutId(), null);
        init();
        return mContentView;
    }

    public int getLayoutId() {
        return R.layout.layout_password_login;
    }

    public void init() {
        // The presenter gets this fragment as its view, so its results come back through
        // showToast, loginErrorOrWaring, showLoading and finish.
        pwdLoginPersenter = new PwdLoginPersenterImpl(mContext, this);
        ltbTitle = mContentView.findViewById(R.id.ltb_title);
        ltbTitle.setLoginTitle(getString(R.string.text_pwd_login));
        ltbTitle.setRightText(getString(R.string.text_fash_login_title));
        mScroll = mContentView.findViewById(R.id.sv_password_scroll);
        userNameView = mContentView.findViewById(R.id.spw_user_name);
        userPwdView = mContentView.findViewById(R.id.spw_user_pwd);
        userPwdView.setHintText("请输入6-16位密码");
        userPwdView.hideIvShowPwd();//隐藏
        mContentView.findViewById(R.id.tv_forget_pwd_btn).setOnClickListener(this);
        loginBtn = mContentView.findViewById(R.id.tv_login_btn);
        mAgreementBtn = mContentView.findViewById(R.id.pwd_login_agreement_brn);
        mZanweiView = mContentView.findViewById(R.id.pwd_login_zhanwei_view);
        // The order matters: addListener must attach the text callbacks before setLoginBtnStatus,
        // and setCheckedAgreement runs last so that a value the host stored earlier reaches the
        // agreement checkbox.
        setBackBtnDrawable();
        addListener();
        setLoginBtnStatus();
        spanUserAgumentTv();
        setFastLoginPhoneNumber(fastLoginPhoneNum);
        setPasswordLogin();
        setCheckedAgreement(checkedAgreement);
    }

    /**
     * 设置左侧返回按钮图标
     */
    private void setBackBtnDrawable() {
        if (ltbTitle == null) return;
        // A tourist entry (value 1) shows a close icon, and any other value shows a back arrow.
        // setIsTourist calls this again, so a later change still takes effect.
        if (isTourist == 1) {
            ltbTitle.setBtnBackDrawable(R.drawable.fusion_close_login_x);
        } else {
            ltbTitle.setBtnBackDrawable(R.drawable.cy_bars_bock_icon_normal);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the spans on ssb only when it has been assigned.
        if (ssb != null) {
            ssb.clearSpans();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the start of the page-view event, and the matching end call is in onPause, so each
        // visible period is logged once.
        XrsBury.pageStartBury(ContextManager.getContext().getResources().getString(R.string.fusionlogin_pv_083));
    }

    @Override
    public void onPause() {
        super.onPause();
        XrsBury.pageEndBury(ContextManager.getContext().getResources().getString(R.string.fusionlogin_pv_083));
    }

    private void spanUserAgumentTv() {
        mUserAgumentTv = mContentView.findViewById(R.id.fast_login_user_agreement);
        setPrivacy();
    }

    private void setPrivacy() {
        // For each of the three policy titles, the title is looked up in the privacy text and a
        // colored clickable span is attached over it. A title found at index 0 or not found at all
        // (-1) gets no span.
        String str = OtherUtils.getPrivacyText();
        SpannableString spannable = new SpannableString(str);
        //用户协议
        final String userGreement = XesPrivacyConfig.XES_PRIVACY_USER_NAME;//协议名称
        // For example, if the title starts at index 5 and is 6 characters long, the span covers 5
        // to 11.
        int start1 = str.indexOf(userGreement);//协议名称位置
        if (start1 > 0) {
            int end1 = start1 + userGreement.length();//协议名称结束
            PrivacyCustomSpan spanUser = new PrivacyCustomSpan(mContext, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XesPrivacyUtils.checkUserPrivacyFile(AppBaseInfo.getUserAgreement(false), mContext);
                    XrsBury.clickBury(ContextManager.getContext().getResources().getString(R.string.fusionlogin_click_01_07_006));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, getResources().getColor(com.evrirex.parentsmeeting.base.R.color.COLOR_E02727));//跳转链接
            // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge does not extend the
            // clickable area.
            spannable.setSpan(spanUser, start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The span is cached so onDestroy can call release on it.
            spanCache.add(spanUser);
        }
        final String privacyName = "《用户个人信息保护政策》";
        int startPrivacy = str.indexOf(privacyName);
        if (startPrivacy > 0) {
            int endPrivacy = startPrivacy + privacyName.length();
            PrivacyCustomSpan privacySpan = new PrivacyCustomSpan(mContext, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XesPrivacyUtils.checkUserPrivacyFile(AppBaseInfo.getPrivacyHtml(false), mContext);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, getResources().getColor(com.evrirex.parentsmeeting.base.R.color.COLOR_E02727));//跳转链接
            spannable.setSpan(privacySpan, startPrivacy, endPrivacy, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanCache.add(privacySpan);
        }

        //儿童协议
        final String privacyChildName = "《儿童个人信息保护规则》";
        int startChildPrivacy = str.indexOf(privacyChildName);
        if (startChildPrivacy > 0) {
            int endChildPrivacy = startChildPrivacy + privacyChildName.length();
            PrivacyCustomSpan spanChild = new PrivacyCustomSpan(mContext, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XesPrivacyUtils.checkUserPrivacyFile(AppBaseInfo.getChildrenAgreement(false), mContext);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, getResources().getColor(com.evrirex.parentsmeeting.base.R.color.COLOR_E02727));//跳转链接
            spannable.setSpan(spanChild, startChildPrivacy, endChildPrivacy, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanCache.add(spanChild);
        }

        mUserAgumentTv.setText(spannable);
        // Without LinkMovementMethod the TextView would not send taps to the clickable spans.
        mUserAgumentTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void addListener() {
        userNameView.setLoginStatusChangeListener(new LoginNameView.OnLoginStatusChangeListener() {
            @Override
            public void onLoginNameStatus(boolean isSuccess) {
                // The fragment stores its own copy of the text because the login click and the
                // forgot-password click read these fields, not the view.
                userNameText = userNameView.getUserName();
                setLoginBtnStatus();
                // A length of exactly 1 means the first character was just typed, so the input
                // event is logged once per fresh entry and not on every keystroke.
                if (userNameText != null && userNameText.length() == 1) {
                    XrsBury.clickBury(ContextManager.getContext().getResources().getString(R.string.fusionlogin_click_01_12_001));//输入账号
                }
            }

            @Override
            public void onClearLoginName() {//清空账号时，同时也要清空UI的密码
                // The password is cleared along with the account only when AppConfig.isPulish is
                // true.
                if(AppConfig.isPulish){//debug不清空密码
                    userPwdView.setText("");
                }
            }
        });
        userPwdView.setPwdStatusChangeListener(new SettingPwdView.OnPwdStatusChangeListener() {
            @Override
            public void onPwdStatus(boolean isSuccess) {
                userPwdText = userPwdView.getPassword();
                setLoginBtnStatus();
                if (userPwdText != null && userPwdText.length() == 1) {
                    XrsBury.clickBury(ContextManager.getContext().getResources().getString(R.string.fusionlogin_click_01_12_002));//输入密码
                }
            }
        });
        loginBtn.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // With no account typed, the click does nothing. The button state normally
                // prevents this case anyway.
                if (TextUtils.isEmpty(userNameText)) return;
                // Login is blocked until the agreement is ticked; the user sees a toast and a show
                // event is logged.
                if (!mAgreementBtn.isSelected()) {
                    XesToastUtils.showToast(getString(R.string.text_checked_agreement));
                    XrsBury.showBury4id("show_01_12_009",new HashMap<String,String>());
                }else {
                    //只有登陆的时候才去掉账户最后的 .1 .2
                    if (userNameText.endsWith(".1") || userNameText.endsWith(".2")) {
                        // Only the trailing ".1" or ".2" is removed, for example "13800000000.1"
                        // becomes "13800000000". It happens after the button check, so the stored
                        // text changes only at the moment of login.
                        userNameText = userNameText.substring(0, userNameText.length() - 2);
                    }
                    userNameText =userNameText.trim();
                    userPwdText = userPwdText.trim();
                    // The presenter receives the trimmed credentials and sourceUrl, and its
                    // callbacks drive the loading state and result dialogs.
                    pwdLoginPersenter.login(userNameText, userPwdText, sourceUrl);
                }
            }
        });
        ltbTitle.setRightClickListener(new LoginTitleBar.OnRightClickListener() {

            @Override
            public void onRightClick() {
                if (mLoginView != null) {
                    //控制登录界面显示
                    mLoginView.showFastLogin(TextUtils.isEmpty(userNameText) ? "" : userNameText, mAgreementBtn.isSelected());
                    XrsBury.clickBury(ContextManager.getContext().getResources().getString(R.string.fusionlogin_click_01_12_005));//快速登陆点击
                }
            }
        });
        mScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mLoginView != null) {
                    mLoginView.hildKeyboard();
                }
                // Returning false means the touch is not consumed, so the ScrollView still scrolls
                // after the keyboard is hidden.
                return false;
            }
        });

        mAgreementBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking toggles the selected state. The logged "agree" value is then 1 when
                // selected and 0 when not.
                if (mAgreementBtn.isSelected()) {
                    mAgreementBtn.setSelected(false);
                } else {
                    mAgreementBtn.setSelected(true);
                }
                HashMap<String,String> dataMap=new HashMap<>();
                dataMap.put("agree", mAgreementBtn.isSelected() ? "1" : "0");//同意，不同意
                XrsBury.clickBury4id("click_01_12_008", dataMap);//协议勾选点击

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void setLoginBtnStatus() {
        // The button is enabled only when the account has at least 4 characters and the password
        // at least 6. For example, "abcd" with "12345" stays disabled, and adding one more
        // password character enables it.
        boolean isEnabel = !TextUtils.isEmpty(userNameText) && userNameText.length() >= 4 && !TextUtils.isEmpty(userPwdText) && userPwdText.length() >= 6;
        loginBtn.setEnabled(isEnabel);
    }

    @Override
    public void onLeftClick() {
        if (mLoginView != null) {
            //控制登录界面显示
            mLoginView.showFastLogin(TextUtils.isEmpty(userNameText)?"":userNameText, mAgreementBtn.isSelected());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_forget_pwd_btn) {
            // If the typed account is a phone number, it is passed on with mode 6 so the
            // verification screen starts prefilled. Otherwise the screen opens empty.
            if (OtherUtils.isPhoneNumber(userNameText)) {//手机号
                VerifyIdentityActivity.openVerifyIdActivity(mContext, userNameText, 6);//进入忘记密码
            } else {//不是手机号
                VerifyIdentityActivity.openVerifyIdActivity(mContext);
            }
            XrsBury.clickBury(ContextManager.getContext().getResources().getString(R.string.fusionlogin_click_01_12_004));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setLoginView(LoginView loginView) {
        mLoginView = loginView;
    }

    /**
     * This may be called before the views exist. The value is stored and applied in init, or
     * applied right away once the checkbox is present.
     */
    public void setCheckedAgreement(boolean checkedAgreement) {
        this.checkedAgreement = checkedAgreement;
        if (mAgreementBtn != null) {
            mAgreementBtn.setSelected(checkedAgreement);
        }
    }

    @Override
    public void showToast(String msg) {
        if (TextUtils.isEmpty(msg)) return;
        XesToastUtils.showToast(mContext, msg);
    }

    @Override
    public void loginErrorOrWaring(int code, String msg, String loginCode, String username, String userpass) {
        if (mLoginView != null) {
            // When the dialog finishes, the presenter retries through loginWx with the login code
            // and credentials from the failed attempt, and loading is shown first.
            mLoginView.showLoginStatusDialog(code, msg, new LoginStatusCallback() {
                @Override
                public void onFinish() {
                    mLoginView.showLoading();
                    pwdLoginPersenter.loginWx(loginCode, username, userpass, sourceUrl);
                }
            });
        }
    }

    /**
     * 提示dialog
     */
    @Override
    public void loginErrorOrWaring(int code, String msg) {
        if (mLoginView != null) {
            // The dialog gets no callback, so closing it triggers no follow-up login.
            mLoginView.showLoginStatusDialog(code, msg, null);
        }
    }


    @Override
    public void onDestroy() {
        // The text is cleared and every cached span is released before the superclass teardown, so
        // the spans no longer hold the context or their click listeners.
        if (mUserAgumentTv != null) {
            mUserAgumentTv.setText("");
        }
        if (XesEmptyUtils.isNotEmpty(spanCache)) {
            for (PrivacyCustomSpan span : spanCache) {
                if (span != null) {
                    span.release();
                }
            }
            spanCache.clear();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        if (mLoginView != null) {
            mLoginView.loginFinish();
        }
    }

    @Override
    public void showLoading() {
        if (mLoginView != null) {
            mLoginView.showLoading();
        }
    }

    @Override
    public void dismissLoading() {
        if (mLoginView != null) {
            mLoginView.dismissLoading();
        }
    }

    /**
     * The icon is refreshed right away. setBackBtnDrawable returns early if the title bar has not
     * been created yet, and init applies the value later.
     */
    public void setIsTourist(int isTourist) {
        this.isTourist = isTourist;
        setBackBtnDrawable();
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    /**
     * 滑到底端显示
     */
    public void fullScroll() {
        if (mScroll == null) return;
        // The 100 ms delay lets the layout settle, for example after the keyboard changes size,
        // before the content height is measured.
        mScroll.postDelayed(new Runnable() {
            @Override
            public void run() {
                View view = mScroll.getChildAt(0);
                if (mScroll != null && view != null) {
                    // The scroll target is the content height minus the viewport height, clamped
                    // at 0. For example, 1800 − 1200 scrolls to 600, and content shorter than the
                    // viewport stays at 0.
                    int off = view.getMeasuredHeight() - mScroll.getHeight();
                    if (off < 0) {
                        off = 0;
                    }
                    mScroll.smoothScrollTo(0, off);
                }
            }
        }, 100);
    }

    public void keyBardShowOrHide(boolean hiden) {
        if (mZanweiView != null) {
            // When the keyboard hides, mZanweiView is removed from the layout, and when it shows,
            // mZanweiView is made visible again.
            if (hiden) {
                mZanweiView.setVisibility(View.GONE);
            } else {
                mZanweiView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setPasswordLogin() {
    }

    public void setFastLoginPhoneNumber(String num) {
    }
}
