/*
 * A login prompt page, status 1, that can show either the base general layout or an advert layout
 * with a picture. initView starts with the advert layout visible. initData fills both layouts with
 * the login tip and button, wires both buttons to the login handler and sizes the picture with
 * resetLayout. refreshAds then decides which layout stays visible, loads the advert picture and
 * sends show-tracking events; picture clicks send click tracking and open the advert's scheme.
 * mAdvert is shared state: refreshAds sets it and the picture click reads it.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.util.LoginClickListener;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.AdvertEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.GeneralPageConfig;

import java.util.Map;

/**
 * 描述：登录页
 *
 */
public class LoginPageView extends BaseGeneralPage {

    /**
     * Advert container. refreshAds shows either this or mGeneralPageAdsOldRl, never both.
     */
    private ConstraintLayout mGeneralPageAdsCl;
    private RelativeLayout mGeneralPageAdsOldRl;
    private ImageView mGeneralPictureAdsIv;
    private TextView mGeneralTipAdsTv;
    private LinearLayout mButtonListAdsLl;
    private TextView mGeneralButtonAdsTv;
    /**
     * The last advert applied. refreshAds compares its content to skip reloading, and the picture
     * click handler reads it.
     */
    private AdvertEntity mAdvert;

    public LoginPageView(Context context) {
        super(context);
        setStatus(1);
    }

    @Override
    protected void initView() {
        super.initView();
        mGeneralPageAdsCl = findViewById(R.id.cl_general_page_ads);
        mGeneralPageAdsOldRl = findViewById(R.id.rl_general_page);
        mGeneralPictureAdsIv = findViewById(R.id.iv_general_picture_ads);
        mGeneralTipAdsTv = findViewById(R.id.tv_general_tip_ads);
        mButtonListAdsLl = findViewById(R.id.ll_button_list_ads);
        mGeneralButtonAdsTv = findViewById(R.id.tv_general_button_ads);

        // The advert layout starts visible and the base layout hidden; refreshAds may reverse this
        // later.
        mGeneralPageAdsCl.setVisibility(VISIBLE);
        TextView title = findViewById(R.id.tv_study_title_ads);
        title.setVisibility(VISIBLE);

        mGeneralPageAdsOldRl.setVisibility(GONE);


        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mGeneralPageAdsOldRl.getLayoutParams();
        // Anchors the base layout below the advert title, so it sits under the title when
        // refreshAds makes it visible.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_study_title_ads);
        mGeneralPageAdsOldRl.setLayoutParams(layoutParams);
    }

    @Override
    public BaseGeneralPage initData(GeneralPageConfig pageConfig) {

        // Defaults are rebuilt on every call, and a non-null pageConfig overrides them before
        // setAttrByConfig applies the result.
        GeneralPageConfig config = new GeneralPageConfig();
        config.setImage(R.drawable.bg_web_request_empty)
                .setTipText("登录后查看报名课程")
                .setButtonText("登录/注册")
                .setButtonBackground(R.drawable.shape_rc_eb002a_30dp);

        if (pageConfig != null) {
            config.coverAttrByConfig(pageConfig);
        }
        setAttrByConfig(config);
        // The base layout's button and the advert button (set below) each get their own login
        // listener instance.
        setButtonClickListener(new LoginClickListener());

        mGeneralTipAdsTv.setText("登录后查看报名课程");
        mGeneralTipAdsTv.setTextSize(15);
        mGeneralButtonAdsTv.setText("登录/注册");
        mGeneralButtonAdsTv.setTextSize(15);
        mGeneralButtonAdsTv.setTextColor(getResources().getColor(R.color.white));
        // The advert button has a fixed size of 166 x 40 dp, which replaces any size set in XML.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(XesDensityUtils.dp2px (166), XesDensityUtils.dp2px (40));
        mGeneralButtonAdsTv.setLayoutParams(layoutParams);
        mGeneralButtonAdsTv.setBackgroundResource(R.drawable.bg_no_login);
        resetLayout();

        mGeneralButtonAdsTv.setOnClickListener(new LoginClickListener());
        // The handler reads mAdvert at click time, so it always uses the advert from the latest
        // refreshAds call. Nothing happens if there is no advert or no content.
        mGeneralPictureAdsIv.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                //广告
                if (null != mAdvert && null != mAdvert.getContent()) {
                    //广告点击埋点
                    addClickBury();
                    AdvertEntity.AdvertContent advertContent = mAdvert.getContent();
                    // Only a non-empty scheme is parsed and handed to JumpBll to open the target
                    // page.
                    if (null != advertContent && !TextUtils.isEmpty(advertContent.getScheme())) {
                        Uri uri = Uri.parse(advertContent.getScheme());
                        JumpBll.getInstance(getContext()).startMoudle(uri);
                    }
                }
            }
        });
        return this;
    }

    private void addClickBury() {
        // Only business info that is a Map is reported, under the advert's click id.
        if (mAdvert == null || mAdvert.getLog_msg() == null) {
            return;
        }
        Object clickBusinessInfo = mAdvert.getLog_msg().getClickBusinessInfo();
        if (clickBusinessInfo instanceof Map) {
            Map<String, Object> businessInfo = (Map<String, Object>) clickBusinessInfo;
            XrsBury.clickBury4id(mAdvert.getLog_msg().getClickId(), businessInfo);
        }

    }

    public void refreshAds(AdvertEntity advertEntity) {
        // With no advert, the picture is cleared to white and the base layout replaces the advert
        // layout.
        if (null == advertEntity) {
            mAdvert = null;
            mGeneralPictureAdsIv.setImageResource(R.color.white);
            mGeneralPageAdsOldRl.setVisibility(VISIBLE);
            mGeneralPageAdsCl.setVisibility(GONE);
            return;
        }
        // The advert is kept even without content, but the base layout is shown and the picture
        // cleared.
        if (advertEntity.getContent() == null) {
            mAdvert = advertEntity;
            mGeneralPictureAdsIv.setImageResource(R.color.white);
            mGeneralPageAdsOldRl.setVisibility(VISIBLE);
            mGeneralPageAdsCl.setVisibility(GONE);
            return;
        }
        mGeneralPageAdsOldRl.setVisibility(GONE);
        mGeneralPageAdsCl.setVisibility(VISIBLE);

        // Show tracking runs before the duplicate check, so every refresh with content can report
        // a show, including repeats of the same advert.
        addShowBury(advertEntity);

        AdvertEntity.AdvertContent advertContent = advertEntity.getContent();
        //重复广告
        if (null != mAdvert && null != mAdvert.getContent() && mAdvert.getContent().equals(advertContent)) {
            return;
        }
        mAdvert = advertEntity;

        if (mAdvert.getContent() == null) {
            mGeneralPictureAdsIv.setImageResource(R.color.white);
            return;
        }
        try {
            String imgUrl = mAdvert.getContent().getImg_url();
            Log.e("imgUrl", "imgUrl = " + imgUrl);
            // An empty URL returns without touching the ImageView, so the previously loaded
            // picture stays.
            if (TextUtils.isEmpty(imgUrl)) {
                return;
            }
            // White is shown as a placeholder while the image loads. Any exception from the loader
            // is only printed.
            ImageLoader.with(getContext()).load(imgUrl).placeHolder(R.color.white).into(mGeneralPictureAdsIv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addShowBury(AdvertEntity advertEntity) {
        // A show is reported only when the container is on screen and the picture is fully
        // visible, and only when the business info is a Map.
        if (mGeneralPageAdsCl == null || advertEntity.getLog_msg() == null) {
            return;
        }

        boolean isViewExposed = isViewExposed(mGeneralPictureAdsIv);
        boolean shown = mGeneralPageAdsCl.isShown();
        if (shown && isViewExposed) {
            Object objMap = advertEntity.getLog_msg().getShowBusinessInfo();
            if (objMap instanceof Map) {
                Map<String, Object> businessMap = (Map<String, Object>) objMap;
                XrsBury.showBury4id(advertEntity.getLog_msg().getShowId(), businessMap);
            }
        }
    }

    /**
     * True only when the view has a non-zero size and its entire area is visible. Example: a
     * 100x100 view whose visible rectangle is 100x60 gives 6000 < 10000, so the result is false.
     */
    public static boolean isViewExposed(View view) {
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }

        Rect viewRect = new Rect();
        if (!view.getGlobalVisibleRect(viewRect)) {
            return false;
        }

        // 将可见矩形限制在屏幕范围内
        viewRect.intersect(0, 0,
                view.getResources().getDisplayMetrics().widthPixels,
                view.getResources().getDisplayMetrics().heightPixels);

        // 检查可见矩形是否覆盖整个View
        return viewRect.width() * viewRect.height() >= view.getWidth() * view.getHeight();
    }

    private void resetLayout() {
        if (mGeneralPictureAdsIv == null) {
            return;
        }
        // A fixed multiplier that turns the available height into the picture's width.
        double aspectRatio = 0.7938388625592417;
        //1、ScreenHeight 不变
        int screenHeight = XesScreenUtils.getScreenHeight();
        //2、titlebar -> 44
        int titleBarHeight = XesDensityUtils.dp2px(44);
        //3、tabbar -> 49
        int tabBarHeight = XesDensityUtils.dp2px(49);
        //4、下边距 25
        int bottomMargin = XesDensityUtils.dp2px(25);
        //5、按钮高度 40
        int buttonHeight = XesDensityUtils.dp2px(40);
        //6、按钮下部边距 20
        int buttonBottomMargin = XesDensityUtils.dp2px(20);
        //7、文案高度 36
        int gapTipHeight = XesDensityUtils.dp2px(36);

        int naviBarHeight = XesScreenUtils.getNavigationBarHeight(getContext());

        //图片高度 = 屏幕高度 - 导航栏 - tabbar - titlebar - 下边距 - 按钮高度 - 按钮下部边距 - 文案高度
        int ads_studycenter_height = screenHeight - naviBarHeight - tabBarHeight - titleBarHeight - bottomMargin - buttonHeight - buttonBottomMargin - gapTipHeight;

        // If nothing is left for the picture, its layout is left unchanged.
        if (ads_studycenter_height <= 0) {
            return;
        }
        int imgMargin = XesDensityUtils.dp2px(40);
        int ads_studycenter_width = XesScreenUtils.getSuggestWidth(getContext(), true) - imgMargin;
        int compute_width = (int) (ads_studycenter_height * aspectRatio);
        // Continuing the example: 1100 * multiplier ≈ 873 px. With an 800 px suggested width minus
        // 80 px of margin, 873 >= 720, so this branch runs. The overflow is 153 px, which is not
        // less than 56 px (28 dp), so the top margin becomes 56 px. When the computed width fits,
        // the else branch gives the picture that width and the full available height.
        if (compute_width >= ads_studycenter_width) {
            int minTopMargin = XesDensityUtils.dp2px(28);
            // If the width overflows by less than 28 dp, the layout is left unchanged.
            if ((compute_width - ads_studycenter_width) < minTopMargin) {
                return;
            }
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mGeneralPictureAdsIv.getLayoutParams();
            layoutParams.topMargin = minTopMargin;
            mGeneralPictureAdsIv.setLayoutParams(layoutParams);
        } else {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mGeneralPictureAdsIv.getLayoutParams();
            layoutParams.width = compute_width;
            layoutParams.height = ads_studycenter_height;
            mGeneralPictureAdsIv.setLayoutParams(layoutParams);
        }
    }

}
