/*
 * A login-flow page where the user may enter a referrer's phone number. The referrer text and
 * group id are fetched on start, and the submit button is enabled only while PhoneInputEdit
 * reports a valid number. Submitting binds the number together with that group id. A successful
 * bind or a tap on skip registers finishCallback and advances LoginProcessController, which can
 * close this page through that callback. The back key is swallowed, so the page is left only
 * through the flow; page start, page end and clicks are reported to XrsBury.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.business.AppBll;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.module.fusionlogin.R;
import com.evrirex.parentsmeeting.module.fusionlogin.business.InviteReferrerBll;
import com.evrirex.parentsmeeting.module.fusionlogin.business.LoginProcessController;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.ProcessEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.utils.InputMethodUtil;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.LogInTextView;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.LoginTitleBar;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.phoneinput.PhoneInputEdit;
import com.evrirex.ui.dataload.DataLoadEntity;

import org.greenrobot.eventbus.EventBus;

public class InvitePersonActivity extends LoginBaseActivity implements View.OnClickListener, PhoneInputEdit.PhoneInputValidCallback {

    private LoginTitleBar ltbTitle;
    private TextView tvDiscountText;
    private PhoneInputEdit phoneInputEdit;
    private LogInTextView ltvBtn;
    /**
     * Read from the intent. When true, the button shows the process entity's showInfo, or 完成 if
     * that is empty, instead of 下一步.
     */
    private boolean isLastPage;
    private TextView tvSkip;
    private DataLoadEntity dataLoadEntity;
    private InviteReferrerBll inviteReferrerBll;
    private String mShowInfo;
    /**
     * Group id returned by getRegReferrer. It stays null until that request succeeds and is passed
     * as is to the bind request.
     */
    private String sGroupId;

    /**
     * Handed to the controller on each advance; when invoked, it closes this activity.
     */
    private LoginProcessController.PageFinishCallback finishCallback = new LoginProcessController.PageFinishCallback() {
        @Override
        public void finishPage() {
            InvitePersonActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_person);
        EventBus.getDefault().register(this);
        dataLoadEntity = new DataLoadEntity(mContext);
        // getIntents runs before initViews because isLastPage and mShowInfo decide the button
        // text. initViews runs before initDatas because the request callback writes to
        // tvDiscountText.
        getIntents();
        initViews();
        initDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        XrsBury.pageStartBury(mContext.getResources().getString(R.string.fusionlogin_pv_089));
    }

    @Override
    protected void onPause() {
        super.onPause();
        XrsBury.pageEndBury(mContext.getResources().getString(R.string.fusionlogin_pv_089));
    }

    private void getIntents() {
        Intent intent = getIntent();
        if (intent != null) {
            isLastPage = intent.getBooleanExtra("isLastPage", false);
        }
        // mShowInfo stays null when the controller holds no process entity.
        ProcessEntity entity = LoginProcessController.getInstance().getmProcessEntity();
        if (entity != null) {
            mShowInfo = entity.showInfo;
        }
    }

    private void initDatas() {
        // Hidden until the referrer request succeeds, so a failed request leaves no text on
        // screen.
        tvDiscountText.setVisibility(View.GONE);
        inviteReferrerBll = new InviteReferrerBll(mContext);
        inviteReferrerBll.getRegReferrer(new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                // Success data is read by position: index 0 is the text to show and index 1 is the
                // group id.
                String showName = (String) objData[0];
                sGroupId = (String) objData[1];
                tvDiscountText.setVisibility(View.VISIBLE);
                tvDiscountText.setText(showName);
            }
        });
    }

    private void initViews() {
        ltbTitle = findViewById(R.id.ltb_invite_person_title);
        ltbTitle.setLoginTitle(getString(R.string.text_invite_person));
        tvDiscountText = findViewById(R.id.tv_invite_discount_text);
        phoneInputEdit = findViewById(R.id.pie_invite_person);
        phoneInputEdit.setValidCallback(this);
        phoneInputEdit.setPopuShowCallback(new PhoneInputEdit.PopuShowCallback() {
            @Override
            public void onShow(boolean isShow) {
                if (isShow) {
                    InputMethodUtil.hideKeyboard(InvitePersonActivity.this);
                }
            }
        });
        // The country code is preset only when getLoginType returns 1 and a stored phone code
        // exists; otherwise the input keeps its own default.
        if (AppBll.getInstance().getLoginType() == 1) {
            String phoneCode = AppBll.getInstance().getPhoneCode();
            if (!TextUtils.isEmpty(phoneCode)) {
                phoneInputEdit.setCountriesCode(phoneCode);
            }
        }
        ltvBtn = findViewById(R.id.tv_invite_person_btn);
        ltvBtn.setOnClickListener(InvitePersonActivity.this);
        // Stays disabled until onValid reports a valid number.
        ltvBtn.setEnabled(false);
        if (isLastPage) {
            ltvBtn.setText(!TextUtils.isEmpty(mShowInfo) ? mShowInfo : "完成");
        } else {
            ltvBtn.setText("下一步");
        }

        tvSkip = findViewById(R.id.tv_invite_skip);
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNext();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public void onNext() {
        // addPageFinishCallback returns the controller, so next is called on the same instance
        // after the callback is registered.
        LoginProcessController.getInstance().addPageFinishCallback(finishCallback).next();
        XrsBury.clickBury(getResources().getString(R.string.fusionlogin_click_01_08_003));
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_invite_person_btn) {
            // The loading state is posted before the request, and both callbacks post
            // webDataSuccess afterwards.
            if (dataLoadEntity != null) postDataLoadEvent(dataLoadEntity.beginLoading());
            inviteReferrerBll.getInviteAppBind(phoneInputEdit.getPhoneNumber(), sGroupId, new AbstractBusinessDataCallBack() {
                @Override
                public void onDataSucess(Object... objData) {
                    Object o = objData[0];
                    LoginProcessController.getInstance().addPageFinishCallback(finishCallback).next();
                    if (dataLoadEntity != null) postDataLoadEvent(dataLoadEntity.webDataSuccess());
                    XrsBury.clickBury(getResources().getString(R.string.fusionlogin_click_01_08_002));
                }

                @Override
                public void onDataFail(int errStatus, String failMsg) {
                    super.onDataFail(errStatus, failMsg);
                    if (dataLoadEntity != null) postDataLoadEvent(dataLoadEntity.webDataSuccess());
                    // An empty failure message shows no toast.
                    if (!TextUtils.isEmpty(failMsg)) XesToastUtils.showToast(failMsg);
                }
            });
        }
        // Runs for every click routed here, including ids other than the button.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onValid(boolean isValid) {
        ltvBtn.setEnabled(isValid);
        String phoneNumber = phoneInputEdit.getPhoneNumber();
        // Fires whenever validation runs with exactly one character, for example right after the
        // first digit is typed.
        if (phoneNumber != null && phoneNumber.length() == 1) {
            XrsBury.clickBury(getResources().getString(R.string.fusionlogin_click_01_08_001));
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and up events of the back key are consumed, so the default back handling
        // never runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
