/*
 * Provides the common base for the item view holders of the personal "mine" page. The constructor
 * stores the context and calls the subclass's initViews at once, and subclasses fill their views
 * in onBindData. Shared helpers draw one tool entry (icon, red-dot badge, title with a bold count)
 * and handle a tap on it: a login check, routing by the form of the jump URL, click tracking, a
 * listener callback and a red-dot update. They also show a single advert banner whose height
 * follows the image's aspect ratio, with a tap that opens the advert's action URL.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.redpoint.DigitRedPointMsgManager;
import com.evrirex.common.redpoint.widget.DigitPointGroup;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.lib.frameutils.check.XesCheckUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.module.advertmanager.business.AdvertUmsManager;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertDetailEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertUmsEntity;
import com.evrirex.parentsmeeting.modules.personals.OtherModuleEnter;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.config.BuryConstants;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineToolEntity;
import com.evrirex.parentsmeeting.modules.personals.mine.listener.OnUpdateMineListener;

import java.util.HashMap;
import java.util.List;

/**
 * T is the item type each subclass binds. The listener field is optional and may stay null, so
 * every use checks it first.
 */
public abstract class AbsMineViewHolder<T> extends RecyclerView.ViewHolder {
    protected Context mContext;
    protected OnUpdateMineListener onUpdateMineListener;

    /**
     * initViews runs inside this constructor, before the subclass constructor body and before
     * subclass field initializers. A subclass field with an explicit initializer would therefore
     * overwrite any value that initViews set.
     */
    public AbsMineViewHolder(View itemView, Context context) {
        super(itemView);
        this.mContext = context;
        initViews(itemView);
    }

    public abstract void initViews(View view);

    public void setOnUpdateMineListener(OnUpdateMineListener onUpdateMineListener) {
        this.onUpdateMineListener = onUpdateMineListener;
    }

    public abstract void onBindData(int position, T data);

    /**
     * The icon is chosen in order: a non-empty remote URL loads with the placeholder shown while
     * loading and on error, then a resource id greater than zero, else the placeholder itself. A
     * null model returns at once and leaves all views as they were.
     */
    protected void setMineNode(MineToolEntity model, ImageView iconView, View divTip, DigitPointGroup digitPointGroup,
                               TextView nameTV, TextView subnameTV) {
        if (model == null) {
            return;
        }
        String icon = model.getIcon();
        int realResId = model.getIconResID();
        if (!TextUtils.isEmpty(icon)) {
            ImageLoader.with(mContext).load(icon).placeHolder(R.drawable.ic_personal_mine_zhanwei_icon).error(R
                    .drawable.ic_personal_mine_zhanwei_icon).into(iconView);
        } else if (realResId > 0) {
            iconView.setImageResource(realResId);
        } else {
            iconView.setImageResource(R.drawable.ic_personal_mine_zhanwei_icon);
        }
        // The plain dot view is always hidden here, so red-dot state is shown only through
        // digitPointGroup.
        divTip.setVisibility(View.GONE);
        //小红点
        digitPointGroup.setData(true, model.getRedPoint());
        String title = model.getTitle();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(TextUtils.isEmpty(title) ? ""
                : title);
        String number = model.getNumber();
        // A count is added only when it is non-empty and not "0". For example, title "Coupons" and
        // number "3" give "Coupons3", with the "3" bold and sized by the xes_dp_value_13
        // dimension. A null title starts the text from "".
        if (!TextUtils.isEmpty(number) && !"0".equals(number)) {
            spannableStringBuilder.append("");
            SpannableString numberSpanString = new SpannableString(number);
            numberSpanString.setSpan(new StyleSpan(Typeface.BOLD), 0, number.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            numberSpanString.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen
                    .xes_dp_value_13)), 0, number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(numberSpanString);
        }
        nameTV.setText(spannableStringBuilder);
        // The subtitle view is always hidden, whatever the model holds.
        subnameTV.setVisibility(View.GONE);

    }

    /**
     * Order matters here: navigation comes first, then tracking, then the listener, then the
     * red-dot update. Any exception is reported, not thrown, and that includes a null model
     * failing at getNeedLogin.
     */
    protected void clickMineTools(MineToolEntity model) {
        try {
            boolean isAlreadyLogin = AppBll.getInstance().isAlreadyLogin();
            int needLogin = model.getNeedLogin();
            // A non-zero needLogin with no login opens the login screen and stops there, with no
            // navigation, tracking or red-dot change.
            if (!isAlreadyLogin && needLogin != 0) {
                intentToLogin();
            } else {
                String jumpUrl = model.getJumpUrl();
                // An empty jump URL returns before tracking, the listener and the red dot, so such
                // a tap has no effect at all.
                if (TextUtils.isEmpty(jumpUrl)) {
                    return;
                }
                if (jumpUrl.startsWith("xeswangxiao://xrsApp") || XesCheckUtils.isURL(jumpUrl)) {
                    StartPath.start((Activity) mContext, jumpUrl, model.getLocalPageParam());
                } else {
                    EvriRexRouter.startModule(jumpUrl,
                            model.getLocalPageParam());
                }

                String clickBury = model.getClickBury();
                if (!TextUtils.isEmpty(clickBury)) {
                    // Tracking ids that begin with "click" use clickBury4id with an empty
                    // parameter map, and all other ids use clickBury.
                    if (clickBury.startsWith("click")) {
                        XrsBury.clickBury4id(clickBury, new HashMap<String, String>());
                    } else {
                        XrsBury.clickBury(clickBury);
                    }
                }
                if (onUpdateMineListener != null) {
                    onUpdateMineListener.onClickMineTool(model.getTypeId());
                }
                // The red dot is cleared only for entries that have one, using its functionId.
                // Which manager call is used depends on isRequest().
                if (model.getRedPoint() != null) {
                    if (DigitRedPointMsgManager.getInstance().isRequest()) {
                        DigitRedPointMsgManager.getInstance().updateRequest(true, true, new String[]{model.getRedPoint().functionId});
                    } else {
                        DigitRedPointMsgManager.getInstance().syncPushDigitRedPointStaus(true, model.getRedPoint()
                                .functionId);
                    }
                }
            }

        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }
    }

    /**
     * Opens login without an extra bundle.
     */
    protected void intentToLogin() {
        intentToLogin(null);
    }

    /**
     * The slide-in transition is applied only when the context is an Activity. For an activity
     * embedded in a parent activity, the transition is set on the parent.
     */
    protected void intentToLogin(Bundle bundle) {
        LoginEnter.openLogin(mContext, false, bundle);
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (activity != null) {
                if (activity.getParent() != null) {
                    activity.getParent().overridePendingTransition(R.anim.anim_slide_from_bottom_login, android.R.anim
                            .fade_out);
                } else {
                    activity.overridePendingTransition(R.anim.anim_slide_from_bottom_login, android.R.anim.fade_out);
                }
            }
        }
    }

    /**
     * Only the first detail entry is used. The container is hidden when the entity, its detail
     * list or that first image URL is missing or empty.
     */
    public void setAdvert(final AdvertEntity advertEntity, final View llOldLeadNew, final ImageView
            srivMine2BannerPos) {
        if (advertEntity == null || advertEntity.getDetailList() == null) {
            llOldLeadNew.setVisibility(View.GONE);
            return;
        }
        List<AdvertDetailEntity> detailList = advertEntity.getDetailList();
        if (detailList == null || detailList.size() <= 0 || TextUtils.isEmpty(detailList.get(0).getImageUrl())) {
            llOldLeadNew.setVisibility(View.GONE);
            return;
        }
        // The container is shown before the image loads, and onFail hides it again.
        llOldLeadNew.setVisibility(View.VISIBLE);
        ImageLoader.with(mContext).load(detailList.get(0).getImageUrl()).into(srivMine2BannerPos, new SingleConfig
                .BitmapListener() {
            @Override
            public void onSuccess(Drawable drawable) {
                // For a GIF, the first frame gives the dimensions. Any other drawable type leaves
                // the bitmap null, so the size stays unchanged.
                Bitmap bitmap = null;
                try {
                    if (drawable instanceof GifDrawable) {
                        bitmap = ((GifDrawable) drawable).getFirstFrame();
                    } else if (drawable instanceof BitmapDrawable) {
                        bitmap = ((BitmapDrawable) drawable).getBitmap();
                    }
                    if (bitmap != null && bitmap.getWidth() > 0) {
                        ViewGroup.LayoutParams layoutParams = srivMine2BannerPos.getLayoutParams();
                        int dpValue12 = mContext.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_12);
                        // The width is the suggested screen width minus the 12dp dimension on each
                        // side, and the height keeps the bitmap's ratio with integer division. For
                        // example, 1080 - 2*36 = 1008 wide, and a 750x300 bitmap gives
                        // 1008*300/750 = 403 high.
                        layoutParams.width = XesScreenUtils.getSuggestWidth(mContext, true) - dpValue12 * 2;
                        layoutParams.height = (layoutParams.width * bitmap.getHeight()) / bitmap.getWidth();
                        srivMine2BannerPos.setLayoutParams(layoutParams);
                    }
                } catch (Exception e) {
                    XrsCrashReport.postCatchedException(e);
                }
                // This runs even when sizing failed or no bitmap could be read, so a loaded image
                // is always shown.
                srivMine2BannerPos.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail() {
                llOldLeadNew.setVisibility(View.GONE);
            }
        });
        // The click handler is attached at once, whether or not the image later loads.
        intentAdvert(advertEntity, srivMine2BannerPos);
    }

    /**
     * The click handler reads the first detail when the tap happens, not at bind time, and does
     * nothing when there is no detail or it is null.
     */
    private void intentAdvert(final AdvertEntity advertEntity, View srivMine2BannerPos) {
        try {
            srivMine2BannerPos.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    if (advertEntity == null) {
                        return;
                    }
                    List<AdvertDetailEntity> detailList = advertEntity.getDetailList();
                    if (detailList != null && detailList.size() > 0) {
                        final AdvertDetailEntity advertDetailEntity = detailList.get(0);
                        if (advertDetailEntity == null) {
                            return;
                        }
                        final AdvertUmsEntity advertUmsEntity = advertEntity.getAdvertUmsEntity();
                        boolean isAlreadyLogin = AppBll.getInstance().isAlreadyLogin();
                        if (!isAlreadyLogin) {
                            if (advertDetailEntity.getJumpType() == -2) {//-2：需要登录才能访问的H5
                                // The click is added to LoginEnter's task list, and the action URL
                                // is passed to login as "source_url".
                                LoginEnter.getTaskList().add(new Runnable() {
                                    @Override
                                    public void run() {
                                        onClickAdvert(advertDetailEntity, advertUmsEntity);
                                    }
                                });
                                Bundle bundle = new Bundle();
                                bundle.putString("source_url", advertDetailEntity.getActionUrl());
                                intentToLogin(bundle);
                            } else {
                                onClickAdvert(advertDetailEntity, advertUmsEntity);
                            }
                        } else {
                            onClickAdvert(advertDetailEntity, advertUmsEntity);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Action URLs that start with "http", https included, open in the browser. Anything else is
     * parsed as a Uri and passed to JumpBll. Tracking runs only when both entities are non-null,
     * sends positionId in two places and sends "{}" for the last two fields.
     */
    private void onClickAdvert(AdvertDetailEntity advertDetailEntity, AdvertUmsEntity advertUmsEntity) {
        String actionUrl = advertDetailEntity.getActionUrl();
        if (actionUrl.startsWith("http")) {
            OtherModuleEnter.startBrowser(mContext, actionUrl);
        } else {
            JumpBll.getInstance(BaseApplication.getContext()).startMoudle(Uri.parse(actionUrl));
        }
        if (advertDetailEntity != null && advertUmsEntity != null) {
            AdvertUmsManager.umsAgent(mContext, "click", advertUmsEntity);
            BuryConstants.PersonalsLog.me_click_05_01_006(advertDetailEntity.getPositionId() + "", advertDetailEntity
                    .getPositionId() + "", advertDetailEntity.getType() + "", advertUmsEntity.getAd_id() + "",
                    advertUmsEntity.getMaterial_id() + "", "{}", "{}");
        }
    }
}
