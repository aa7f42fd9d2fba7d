/*
 * Shows a short-lived teacher chat hint in the half-body live layout. The constructor keeps the
 * view-attach helper and live info, then runs initData, which sizes the inflated view and anchors
 * it at the bottom right. initData adds the view at LiveVideoLevel 3 and posts its removal 3000 ms
 * later. setHalfBodyShowMsg fills the text view with a tinted role tag, the sender name and
 * emoji-parsed content, using the cached size from getMsgSize.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.lib.frameutils.check.XesRegexUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.emoji.EmojiLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.widget.FangZhengCuYuanTextView;

public class TutorHalfBodyMsgHintPager extends LiveBasePager {

    private FangZhengCuYuanTextView tvTutorMsg;

    private LiveViewAction liveViewAction;
    private LiveGetInfo liveGetInfo;

    private View mView;

    public TutorHalfBodyMsgHintPager(Context context, LiveViewAction liveViewAction, LiveGetInfo liveGetInfo) {
        super(context);
        this.liveViewAction = liveViewAction;
        this.liveGetInfo = liveGetInfo;

        // initData reads mView, which only initView sets, so initView must already have run for
        // the view to be laid out and attached here.
        initData();
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.live_business_halfbody_tutor_msg_hint, null);
        tvTutorMsg = mView.findViewById(R.id.tv_live_business_tutor_msg);
        return mView;
    }

    @Override
    public void initData() {
        int bottomMargin, topMargin;
        float pptHeight;
        int pptWidth;
        int margin;
        super.initData();
        LiveVideoPoint liveVideoPoint = LiveVideoPoint.getInstance();
        Point point = new Point();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getSize(point);
        int scale;
        // The shorter display side, so the phone margins come out the same in either orientation;
        // a 1920x1080 display gives 1080.
        int width = Math.min(point.x, point.y);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams
                .WRAP_CONTENT);
        // Pad layout: margins scale with pptHeight, BusinessLiveUtil adds the extra bottom and
        // right margins, and the width is 19.36% of pptWidth.
        if (liveVideoPoint.isPad()) {
            pptHeight = liveVideoPoint.pptHeight;
            topMargin = (int) (pptHeight * 0.5F);
            bottomMargin = (int) (pptHeight * 0.1569F + BusinessLiveUtil.getBottomMargin(liveGetInfo));
            params.rightMargin = BusinessLiveUtil.getRightMargin(liveGetInfo);
            scale = (int) (liveVideoPoint.pptWidth * 0.1936F);
            params.width = scale;
        } else {
            // Phone layout example: a short side of 1080 gives bottomMargin 135 and topMargin 615,
            // and a screen width of 1920 gives params.width 614.
            pptWidth = XesScreenUtils.getScreenWidth();
            margin = (int) (width * 0.125F);
            bottomMargin = margin;
            params.rightMargin = XesDensityUtils.dp2px(12);
            scale = (int) (pptWidth * 0.32F);
            params.width = scale;
            topMargin = (int) (width * 0.57);
        }
        // topMargin is never set on params; it is folded into the bottom margin. With the phone
        // example at density 3, dp2px(30) is 90, so the view sits 615 + 135 - 90 = 660 px above
        // the parent's bottom.
        params.bottomMargin = topMargin + bottomMargin - XesDensityUtils.dp2px(30);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mView.setLayoutParams(params);
        // Attached at level 3, where TutorMsgHintPager uses level 1.
        liveViewAction.addView(new LiveVideoLevel(3), mView);
        // The removal is posted once and nothing here cancels it, so the hint is taken down 3000
        // ms after initData regardless of later messages.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                liveViewAction.removeView(mView);
            }
        }, 3000);
    }

    /**
     * Does nothing when liveGetInfo is null. A name equal to a non-empty teacher name gets the
     * 【班主任】 tag and any other name gets 【主讲】. Only the tag is tinted; the name and ": " keep the
     * default color.
     */
    public void setHalfBodyShowMsg(String name, String content) {
        if (liveGetInfo == null) {
            return;
        }
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        SpannableString begin;
        if (!TextUtils.isEmpty(liveGetInfo.getTeacherName()) && liveGetInfo.getTeacherName().equals(name)) {
            begin = new SpannableString("【班主任】");
        } else {
            begin = new SpannableString("【主讲】");
        }
        begin.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_FFE990)), 0, begin.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Content first goes through chatSendContentDeal, then its emoji text is converted at
        // getMsgSize pixels; EmojiLoader renders the combined text into tvTutorMsg.
        SpannableStringBuilder builder = LiveMessageEmojiParser.convertToHtml(XesRegexUtils.chatSendContentDeal(content), mContext, getMsgSize());
        spannableString.append(begin).append(name).append(": ").append(builder);
        EmojiLoader.with(mContext).load(spannableString).into(tvTutorMsg);
    }

    /**
     * Cached emoji size; 0 means it has not been computed yet.
     */
    private int messageSize;

    /**
     * Computed once: the larger of 12 dp in pixels and a quarter of the screen width divided by
     * 13. A 1920 px width gives 480 / 13 = 36, and at density 3 the 12 dp side is also 36, so the
     * size is 36.
     */
    protected int getMsgSize() {
        if (messageSize == 0) {
            int screenWidth = (int) (XesScreenUtils.getScreenWidth() * 320.0F / 1280.0F);
            int tmp1 = screenWidth / 13;
            float xesFontSize = XesScreenUtils.getScreenDensity();
            int xesfontSize = (int) (12 * xesFontSize);
            messageSize = Math.max(xesfontSize, tmp1);
        }
        return messageSize;
    }

}
