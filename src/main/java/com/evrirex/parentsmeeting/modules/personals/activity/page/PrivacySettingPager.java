/*
 * A privacy-settings pager that inflates a panel explaining personalized course recommendations
 * and shows it in a blurred popup. The constructor fills the body text through initData, which
 * writes into a view that initView assigns, so initView must have run first. setCourseTitle
 * likewise needs the inflated title view. show builds the popup and keeps it in mPopup, which the
 * close button dismisses, so tapping close before show only records the click.
 */
package com.evrirex.parentsmeeting.modules.personals.activity.page;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.BasePager;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.BlurPopupWindow;

public class PrivacySettingPager extends BasePager {
    /**
     * Null until show runs, which is why the close handler checks it before dismissing.
     */
    BlurPopupWindow mPopup;
    View rlClose;
    private TextView tvPrivacyTitle;
    private TextView tvPrivacyContent;

    public PrivacySettingPager(Context context) {
        super(context);
        initData();
    }

    /**
     * Both null and empty input become an empty string before display, since TextUtils.isEmpty is
     * true for either.
     */
    public void setCourseTitle(String content) {
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        tvPrivacyTitle.setText(content);
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.pager_privacy_setting,null);

        View privacy_layout = view.findViewById(R.id.rl_privacy_setting);
        // Keeps the panel at least two fifths of the screen height. Multiplying before the integer
        // division keeps precision, e.g. a 1920 px screen gives 1920 * 2 / 5 = 768.
        privacy_layout.setMinimumHeight(XesScreenUtils.getScreenHeight() * 2 / 5);
        tvPrivacyTitle = view.findViewById(R.id.tv_privacy_title);
        tvPrivacyContent = view.findViewById(R.id.tv_privacy_content);
        rlClose = view.findViewById(R.id.imgbtn_privacy_close);
        tvPrivacyContent = view.findViewById(R.id.tv_privacy_content);
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mPopup) {
                    mPopup.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return view;
    }

    @Override
    public void initData() {
        String str=
                "为了您获取到对您更有价值的课程或产品信息、节约您的交易成本，"+SDKInfo.appName+"网校根据您提供的地区、年级信息及您的历史购课情况向您推荐课程或产品。\n"+
                "\n"+
                "如果您不希望接收个性化推荐，您可以在“我的”-“设置”-“隐私设置”-“个性化推荐”中点击相应按钮选择关闭或开启接收个性化推荐。\n"+
                "\n"+
                "当您关闭个性化推荐后，您看到的广告数量并不会减少，但您看到的广告相关性会降低。";
        tvPrivacyContent.setText(str);
    }

    /**
     * mContext must be an Activity, or the cast throws ClassCastException; the returned popup is
     * stored so the close button can dismiss it.
     */
    public void show(View v) {
        mPopup = new BlurPopupWindow.Builder((Activity) mContext)
                .setShowAtLocationType(1)
                .setContentView(mView)
                .show(v);
    }
}
