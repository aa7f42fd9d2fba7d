/*
 * Shows a tutor or lecturer chat line as a hint over a half-body layout. initParams sizes and
 * places the text from the PPT area on pads, or from the screen's shorter side on phones.
 * setShowMsg fills the text with a coloured role prefix, the sender name and emoji-rendered
 * content. initParams reads tvTutorMsg, so initViews must run before it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.lib.frameutils.check.XesRegexUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IMsgProvider;
import com.evrirex.parentsmeeting.widget.FangZhengCuYuanTextView;

public class TutorHalfBodyMsgHintPager extends BaseMsgHintView {

    private FangZhengCuYuanTextView tvTutorMsg;

    public TutorHalfBodyMsgHintPager(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_halfbody_tutor_msg_hint_new;
    }

    @Override
    public void initViews() {
        tvTutorMsg = (FangZhengCuYuanTextView) findViewById(R.id.tv_live_business_tutor_msg);

    }

    @Override
    public void initParams(boolean isPad, IMsgProvider mProvider) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tvTutorMsg.getLayoutParams();
        int marginBottom;
        int marginParent;
        // On a pad, the bottom margin is 0.5 plus 0.1569 of the PPT height and the maximum width
        // is 0.1936 of the PPT width. Example: a 1600x1000 PPT gives 500+156=656 and a width cap
        // of 309.
        if (isPad) {
            Rect PPTRect = mProvider.getAnchorPointViewRect("ppt");
            int gear1Height = (int) (PPTRect.height() * 0.5f);
            marginBottom = gear1Height + (int) (PPTRect.height() * 0.1569f);
            marginParent = (int) (PPTRect.width() * 0.1936f);
        } else {
            //手机：按屏幕较短边计算位置
            Point point = new Point();
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getSize(point);
            int px = XesScreenUtils.getScreenWidth();
            int minSide = Math.min(point.x, point.y);
            // Example: a shorter side of 1080 gives 615+135=750. The maximum width uses
            // XesScreenUtils' screen width instead of the display size.
            marginBottom = (int) (minSide * 0.57) + (int) (minSide * 0.125f);
            marginParent = (int) (px * 0.32f);
        }
        // marginParent caps the text width rather than setting a margin.
        tvTutorMsg.setMaxWidth(marginParent);
        // 30dp is taken off the bottom margin; for example, 750-90=660 at density 3.
        params.bottomMargin = marginBottom - XesDensityUtils.dp2px(30);
        tvTutorMsg.setLayoutParams(params);
    }

    @Override
    public void setShowMsg(String name, String content, int type) {
        SpannableStringBuilder spbMsg = new SpannableStringBuilder();
        String prefixStr = null;
        // Type 4 gets the 【班主任】 prefix and any other type gets 【主讲】. The colour span covers only
        // the prefix.
        if (type == 4) {
            prefixStr = "【班主任】";
        } else {
            prefixStr = "【主讲】";
        }
        SpannableString assiantString = new SpannableString(prefixStr);
        assiantString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_FFE990)), 0, prefixStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The content is cleaned by chatSendContentDeal and converted with getMsgSize as the emoji
        // size. The final text is prefix, name, ": ", then the message, and EmojiLoader places it
        // into the view.
        SpannableStringBuilder msgStr = LiveMessageEmojiParser.convertToHtml(XesRegexUtils.chatSendContentDeal(content), mContext, getMsgSize());
        spbMsg.append(assiantString).append(name).append(": ").append(msgStr);

        EmojiLoader.with(mContext).load(spbMsg).into(tvTutorMsg);
    }
}
