/*
 * Runs the fast login screen, where the user signs in with a phone number and an SMS code. The
 * fragment inflates its layout, wires the widgets, and sends requests to a presenter created in
 * findViews. The presenter reports back through the FastLoginView callbacks (sendSmsSuccess,
 * loginSuccess, loginFailure, loginErrorOrWarning). Loading, keyboard, dialog and password-login
 * actions go to a host LoginView, which every use null-checks, so it should be set before the user
 * interacts. The host may call setIsTourist, setCheckedAgreement and setSourceUrl before or after
 * the views exist. The privacy-link spans are kept in spanCache and released in onDestroy.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.view.impl;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.evrirex.common.privacy.PrivacyCustomSpan;
import com.evrirex.common.privacy.XesPrivacyConfig;
import com.evrirex.common.privacy.XesPrivacyUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.parentsmeeting.module.fusionlogin.R;
import com.evrirex.parentsmeeting.module.fusionlogin.callback.LoginStatusCallback;
import com.evrirex.parentsmeeting.module.fusionlogin.persenter.FastLoginPersenter;
import com.evrirex.parentsmeeting.module.fusionlogin.persenter.impl.FastLoginPersenterImpl;
import com.evrirex.parentsmeeting.module.fusionlogin.utils.OtherUtils;
import com.evrirex.parentsmeeting.module.fusionlogin.view.FastLoginView;
import com.evrirex.parentsmeeting.module.fusionlogin.view.LoginView;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.AuthCodeLayout;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.LogInTextView;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.LoginTitleBar;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.phoneinput.PhoneInputEdit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @class describes 快速登陆界面
 */

public class FastLoginFragment extends XesBaseFragment implements FastLoginView, PhoneInputEdit.PhoneInputValidCallback {

    /**
     * Root view inflated in onCreateView; every findViewById in findViews runs against it, so it
     * must be inflated before init runs.
     */
    private View mContentView;

    private LoginTitleBar mTitleBar;                //标题栏

    private PhoneInputEdit mPhoneInputEdit;         //手机号输入框

    private TextView mUserAgumentTv;                //用户协议文本

    private LogInTextView mLoginBtn;                //登陆按钮

    private AuthCodeLayout mAutoCodeLayout;          //验证码

    private FastLoginPersenter mFastLoginPersenter;  //快速登陆逻辑层

    private ScrollView mScroll;                     //滚动布局

    private ImageView mAgreementBtn;                //用户协议选择按钮

    /**
     * Stored copy of the agreement state, so a value set through setCheckedAgreement before the
     * views exist is still applied at the end of init.
     */
    private boolean checkedAgreement;               //用户协议是否选中

    private View mZanweiView;

    /**
     * Compared with 1 in setBackBtnDrawable: 1 selects the close icon, and any other value,
     * including the default 0, selects the back arrow.
     */
    private int isTourist;                          //是否游离态

    /**
     * Login source passed unchanged to both loginByCode and the loginBywx retry; it stays null
     * unless setSourceUrl is called.
     */
    private String sourceUrl;                       //登录来源

    /**
     * Holds every privacy span attached in setPrivacy, so onDestroy can call release on each one.
     */
    private final List<PrivacyCustomSpan> spanCache = new ArrayList<>();

    /**
     * 登录页面
     */
    private LoginView mLoginView;

    /**
     * Host that owns loading, keyboard, dialog and navigation; while it is null those calls are
     * skipped, but login requests still go to the presenter.
     */
    public void setLoginView(LoginView loginView) {
        mLoginView = loginView;
    }

    public int getLayoutId() {
        return R.layout.layout_fast_login;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, and init runs before returning, so the fragment's view fields
        // are set once onCreateView finishes.
        mContentView = inflater.inflate(getLayoutId(), null);
        init();
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the page-view tracking event; onPause ends the same event, so each visible period
        // is one start/end pair.
        XrsBury.pageStartBury(ContextManager.getContext().getResources().getString(R.string.fusionlogin_pv_088));
    }

    @Override
    public void onPause() {
        super.onPause();
        XrsBury.pageEndBury(ContextManager.getContext().getResources().getString(R.string.fusionlogin_pv_088));
    }

    /**
     * 初始化
     */
    public void init() {
        // findViews must run first because it creates the presenter and fills every view field
        // used by the later steps. The agreement flag is applied last, after the listeners exist.
        findViews();            //初始化控件
        setBackBtnDrawable();   //设置标题栏按钮资源
        initListener();         //初始化监听
        initInputEdit();        //初始化输入框
        settingUserAgument();   //设置用户协议
        setCachePhoneCodeAndNumber();
        setCheckedAgreement(checkedAgreement);
    }

    /**
     * 初始化输入框
     */
    private void initInputEdit() {
        //设置手机号输入监听
        mPhoneInputEdit.setValidCallback(this);
        //设置输入框弹出回调
        mPhoneInputEdit.setPopuShowCallback(new PhoneInputEdit.PopuShowCallback() {
            @Override
            public void onShow(boolean isShow) {
                //当下拉弹出时 隐藏键盘
                if (isShow) {
                    if (mLoginView != null) {
                        mLoginView.hildKeyboard();
                    }
                }
            }
        });
    }

    /**
     * 设置用户协议
     */
    private void settingUserAgument() {
        setPrivacy();
    }

    /**
     * Builds the agreement text with up to three clickable titles, each of which opens its own
     * document through checkUserPrivacyFile. A title is linked only when indexOf returns a
     * positive index for it.
     */
    private void setPrivacy() {
        String userName = OtherUtils.getPrivacyText();
        SpannableString spann = new SpannableString(userName);
        int start;
        int end;
        String startSpanText = XesPrivacyConfig.XES_PRIVACY_USER_NAME;
        start = userName.indexOf(startSpanText);
        if (start > 0) {
            // The span runs from the match start for the full length of the configured title, so
            // it covers exactly that title.
            end = start + startSpanText.length();
            PrivacyCustomSpan span = new PrivacyCustomSpan(mContext, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XesPrivacyUtils.checkUserPrivacyFile(AppBaseInfo.getUserAgreement(false), mContext);
                    XrsBury.clickBury(ContextManager.getContext().getResources().getString(R.string.fusionlogin_click_01_07_006));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, getResources().getColor(com.evrirex.parentsmeeting.base.R.color.COLOR_E02727));
            // The span is cached before it is attached, so onDestroy can release it even though
            // the TextView still holds the SpannableString.
            spanCache.add(span);
            spann.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        startSpanText = "《用户个人信息保护政策》";
        start = userName.indexOf(startSpanText);
        if (start > 0) {
            // The fixed 12 is the character count of the bracketed title: two brackets plus ten
            // characters. Example: a match at 20 gives the span 20 to 32.
            end = start + 12;
            PrivacyCustomSpan span = new PrivacyCustomSpan(mContext, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XesPrivacyUtils.checkUserPrivacyFile(AppBaseInfo.getPrivacyHtml(false), mContext);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            }, getResources().getColor(com.evrirex.parentsmeeting.base.R.color.COLOR_E02727));
            spanCache.add(span);
            spann.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        startSpanText = "《儿童个人信息保护规则》";
        start = userName.indexOf(startSpanText);
        if (start > 0) {
            end = start + 12;
            PrivacyCustomSpan span = new PrivacyCustomSpan(mContext, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XesPrivacyUtils.checkUserPrivacyFile(AppBaseInfo.getChildrenAgreement(false), mContext);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, getResources().getColor(com.evrirex.parentsmeeting.base.R.color.COLOR_E02727));
            spanCache.add(span);
            spann.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mUserAgumentTv.setText(spann);
        // Without LinkMovementMethod, the TextView would not send taps to the clickable spans, so
        // the links would not open.
        mUserAgumentTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        //设置标题栏右边按钮的点击监听
        mTitleBar.setRightClickListener(new LoginTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                if (mLoginView != null) {
                    // Switches to password login, carrying over the typed number and the current
                    // agreement state so that screen can restore them.
                    mLoginView.showPasswordLogin(mPhoneInputEdit.getPhoneNumber(), mAgreementBtn.isSelected());
                    XrsBury.clickBury(ContextManager.getContext().getResources().getString(R.string.fusionlogin_click_01_07_005));
                }
            }
        });
        //设置登录按钮的点击监听
        mLoginBtn.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // The agreement must be ticked before a login request is sent; otherwise a toast
                // and a show event are recorded and nothing else happens.
                if (!mAgreementBtn.isSelected()) {
                    //提示未勾选协议
                    XesToastUtils.showToast(getString(R.string.text_checked_agreement));
                    XrsBury.showBury4id("show_01_07_011", new HashMap());
                    return;
                }
                if (mLoginView != null) {
                    mLoginView.showLoading();
                }
                // The loading state set above is cleared by loginSuccess, loginFailure or either
                // loginErrorOrWarning when the presenter reports back.
                mFastLoginPersenter.loginByCode(mPhoneInputEdit.getPhoneCode(), mPhoneInputEdit.getPhonePrefix(),
                        mPhoneInputEdit.getPhoneNumber(), mAutoCodeLayout.getAuthCode(),sourceUrl);
            }
        });
        //设置获取验证码的监听
        mAutoCodeLayout.setAuthCodeViewListener(new AuthCodeLayout.AuthCodeViewStateListener() {
            @Override
            public void onClick(View v) {
                mFastLoginPersenter.getAutoCode(mPhoneInputEdit.getPhonePrefix(), mPhoneInputEdit.getPhoneNumber());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            @Override
            public void onInputCodeChange(boolean inputCpl) {
                // The button is enabled only when the code is complete and the phone number is
                // valid at that moment; any incomplete code disables it again.
                if (inputCpl) {
                    XrsBury.clickBury(
                            ContextManager.getContext().getResources().getString(R.string.fusionlogin_click_01_07_003));
                    boolean valid = mPhoneInputEdit.isValid();
                    //如果输入的手机号有效
                    if (valid) {
                        mLoginBtn.setEnabled(true);
                    }
                } else {
                    mLoginBtn.setEnabled(false);
                }
            }
        });
        //初始设置登陆按钮不可点击
        mLoginBtn.setEnabled(false);
        //设置滚动条的点击监听
        mScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mLoginView != null) {
                    mLoginView.hildKeyboard();
                }
                // Returning false lets the ScrollView still handle the touch, so scrolling works;
                // the listener only hides the keyboard.
                return false;
            }
        });
        //设置用户协议选择按钮的监听
        mAgreementBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the selected state; the tracked value is read after the flip, so "1" means
                // the box is now ticked.
                if (mAgreementBtn.isSelected()) {
                    mAgreementBtn.setSelected(false);
                } else {
                    mAgreementBtn.setSelected(true);
                }
                //埋点
                HashMap<String, String> map = new HashMap<>();
                map.put("agree", mAgreementBtn.isSelected() ? "1" : "0");
                XrsBury.clickBury4id("click_01_07_010", map);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void findViews() {
        // The presenter is built with this fragment as its view, so its results arrive in the
        // callback methods below.
        mFastLoginPersenter = new FastLoginPersenterImpl(mContext, this);
        mTitleBar = mContentView.findViewById(R.id.fast_login_title_bar);
        mTitleBar.setLoginTitle(getString(R.string.text_fash_login_title));
        mTitleBar.setRightText(getString(R.string.text_fast_login_password));
        mPhoneInputEdit = mContentView.findViewById(R.id.fast_login_phone_input);
        mUserAgumentTv = mContentView.findViewById(R.id.fast_login_user_agreement);
        mLoginBtn = mContentView.findViewById(R.id.fast_login_btn);
        mAutoCodeLayout = mContentView.findViewById(R.id.fast_login_auto_code);
        mScroll = mContentView.findViewById(R.id.fast_login_scroll);
        mAgreementBtn = mContentView.findViewById(R.id.fast_login_agreement_btn);
        mZanweiView = mContentView.findViewById(R.id.fast_login_zhanwei_view);
    }

    private void setCachePhoneCodeAndNumber() {
    }

    /**
     * 设置标题栏的返回按钮资源
     */
    private void setBackBtnDrawable() {
        if (mTitleBar == null) {
            return;
        }
        // Skipped while mTitleBar is null; setIsTourist calls this again, and init runs it after
        // findViews, so whichever runs later sets the icon.
        if (isTourist == 1) {
            mTitleBar.setBtnBackDrawable(R.drawable.fusion_close_login_x);
        } else {
            mTitleBar.setBtnBackDrawable(R.drawable.cy_bars_bock_icon_normal);
        }
    }

    @Override
    public void onValid(boolean isValid) {
        // Called by the phone input on validity changes: a valid number enables the get-code
        // control and an invalid one disables it.
        if (isValid) {
            mAutoCodeLayout.enableAuthCodeView();
        } else {
            mAutoCodeLayout.disAbleAuthCodeView();
        }
        String phoneNumber = mPhoneInputEdit.getPhoneNumber();
        // Fires a tracking event when the number is exactly one character long. Typing "1" fires
        // it, "13" does not, and deleting back to one character fires it again.
        if (phoneNumber != null && phoneNumber.length() == 1) {
            XrsBury.clickBury(ContextManager.getApplication().getResources().getString(R.string.fusionlogin_click_01_07_001));
        }
    }

    @Override
    public void showToast(String tips) {
        XesToastUtils.showToast(tips);
    }

    @Override
    public void sendSmsSuccess() {
        // The countdown on the get-code control starts only after the presenter confirms the SMS
        // was sent.
        mAutoCodeLayout.startCountDow();
    }

    @Override
    public void sendSmsFailure() {

    }

    @Override
    public void loginSuccess(String userType) {
        if (mLoginView != null) {
            mLoginView.dismissLoading();
        }
    }

    @Override
    public void loginFailure(String eroMsg) {
        if (mLoginView != null) {
            mLoginView.dismissLoading();
        }
        if (!TextUtils.isEmpty(eroMsg)) {
            showToast(eroMsg);
        }
    }

    @Override
    public void loginErrorOrWarning(final int code, String msg, final String loginCode, final String phoneCode, final String phoneNumber) {
        if (mLoginView != null) {
            mLoginView.dismissLoading();
            mLoginView.showLoginStatusDialog(code, msg, new LoginStatusCallback() {
                @Override
                public void onFinish() {
                    mLoginView.showLoading();
                    mFastLoginPersenter.loginBywx(loginCode, phoneCode, sourceUrl, phoneNumber);
                }
            });
        }
    }

    @Override
    public void loginErrorOrWarning(int code, String msg) {
        if (mLoginView != null) {
            mLoginView.dismissLoading();
            // Same dialog without a callback, so finishing it starts no retry.
            mLoginView.showLoginStatusDialog(code, msg, null);
        }
    }

    @Override
    public void onDestroy() {
        // The text is cleared first so the TextView no longer holds the spans; then each cached
        // span is released and the cache is emptied before the base teardown.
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

    //==========================================外部调用============================================

    /**
     * 设置协议是否选择
     *
     * @param checkedAgreement
     */
    public void setCheckedAgreement(boolean checkedAgreement) {
        // May run before onCreateView; the field keeps the value and init applies it once
        // mAgreementBtn exists.
        this.checkedAgreement = checkedAgreement;
        if (mAgreementBtn != null) {
            mAgreementBtn.setSelected(checkedAgreement);
        }
    }

    /**
     * 设置是否游离态
     *
     * @param isTourist
     */
    public void setIsTourist(int isTourist) {
        // Refreshes the icon immediately if the title bar exists; otherwise init applies the
        // stored value later.
        this.isTourist = isTourist;
        setBackBtnDrawable();
    }

    /**
     * 设置登录来源页面
     * @param sourceUrl
     */
    public void setSourceUrl(String sourceUrl){
        this.sourceUrl = sourceUrl;
    }

    /**
     * 将scrollview划到最后
     */
    public void fullScroll() {
        if (mScroll == null) {
            return;
        }
        // Delayed 100 ms so layout can settle before measuring. Scrolls to child height minus
        // visible height, clamped at 0. Example: child 1200, visible 800 scrolls to 400; child 600
        // gives -200, clamped to 0.
        mScroll.postDelayed(new Runnable() {
            @Override
            public void run() {
                View childAt = mScroll.getChildAt(0);
                if (mScroll != null && childAt != null) {
                    int height = childAt.getMeasuredHeight();
                    int scrollviewMeasuredHeight = mScroll.getHeight();
                    int delta = height - scrollviewMeasuredHeight;
                    if (delta < 0) {
                        delta = 0;
                    }
                    mScroll.smoothScrollTo(0, delta);
                }
            }
        }, 100);
    }

    /**
     * Hides the placeholder view while the keyboard is shown and shows it again when hidden; this
     * does nothing before findViews has run.
     */
    public void keyBardShowOrHide(boolean board) {
        if (mZanweiView != null) {
            if (board) {
                mZanweiView.setVisibility(View.GONE);
            } else {
                mZanweiView.setVisibility(View.VISIBLE);
            }
        }
    }
}
