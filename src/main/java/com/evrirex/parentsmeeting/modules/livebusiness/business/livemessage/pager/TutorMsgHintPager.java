/*
 * Shows a short-lived teacher chat hint beside the video. The constructor only stores the helper
 * and live info; the caller later passes a top offset and width to initData(int, int), which
 * attaches the inflated view at level 1 and removes it 3000 ms later. setShowMsg builds a tag, a
 * separately colored name and emoji-parsed content, using the size cached by getMsgSize.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.lib.frameutils.check.XesRegexUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.emoji.EmojiLoader;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

public class TutorMsgHintPager extends LiveBasePager {

    private TextView tvTutorMsg;

    private LiveViewAction liveViewAction;
    private LiveGetInfo liveGetInfo;

    private View mView;

    public TutorMsgHintPager(Context context, LiveViewAction liveViewAction, LiveGetInfo liveGetInfo) {
        super(context);
        this.liveViewAction = liveViewAction;
        this.liveGetInfo = liveGetInfo;
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.live_business_tutor_msg_hint, null);
        tvTutorMsg = mView.findViewById(R.id.tv_live_business_tutor_msg);
        return mView;
    }

    /**
     * topMargin and width are pixels from the caller, and mView must already be inflated by
     * initView. The right margin is the gap between screenWidth and x4, so the hint's right edge
     * lines up with x4: screenWidth 1920 and x4 1600 give 320.
     */
    public void initData(int topMargin, int width) {
        LiveVideoPoint liveVideoPoint = LiveVideoPoint.getInstance();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams
                .WRAP_CONTENT);
        params.width = width;
        params.rightMargin = liveVideoPoint.screenWidth - liveVideoPoint.x4;
        // The extra dp2px(1) puts the hint just below the caller's top offset.
        params.topMargin = topMargin + XesDensityUtils.dp2px(1);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mView.setLayoutParams(params);
        // The view stays attached for 3000 ms; the removal posted below is not cancelled anywhere
        // here.
        liveViewAction.addView(new LiveVideoLevel(1), mView);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                liveViewAction.removeView(mView);
            }
        }, 3000);
    }

    /**
     * Returns early when liveGetInfo is null. A name matching the non-empty teacher name gets the
     * 【班主任】 tag and any other name gets 【主讲】; the tag and the name each get their own color span.
     */
    public void setShowMsg(String name, String content) {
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
        SpannableString nameSpan = new SpannableString(name + ": ");
        begin.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_D16B28)), 0, begin.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The span covers name.length() + 1 characters, the name and the colon, and leaves the
        // space uncolored. For "Li", nameSpan is "Li: " and indices 0 to 3 cover "Li:".
        nameSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_999999)), 0, name.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Content is cleaned by chatSendContentDeal before its emoji text is converted at the
        // cached size.
        SpannableStringBuilder builder = LiveMessageEmojiParser.convertToHtml(XesRegexUtils.chatSendContentDeal(content), mContext, getMsgSize());
        spannableString.append(begin).append(nameSpan).append(builder);
        EmojiLoader.with(mContext).load(spannableString).into(tvTutorMsg);
    }

    private int messageSize;

    /**
     * Computed on first use only: max(12 dp in px, screenWidth * 320 / 1280 / 13). A 1280 px width
     * at density 2 gives 320 / 13 = 24 against 24, so the size is 24.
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
