/*
 * Chat input for the 1v6 room layout that keeps the voice input behaviour and changes only where
 * the input panel sits. relayoutInputView sets the margins of rlMessageContent from two rectangles
 * that mProvider supplies. When the keyboard or the emoji panel is up, the margins drop to zero;
 * otherwise they frame the mRegion area inside the whole video area. The left and right margins
 * can be animated over 500 ms.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IMsgProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.utils.ViewAnimationUtil;

/**
 * Description : 新版面1v6 直播间的信息输入频道
 */
public class ChatMessage1v6InputView extends ChatMessageVoiceInputView {

    public ChatMessage1v6InputView(Context context, IMsgProvider mProvider) {
        super(context, mProvider);
    }

    /**
     * 软键盘弹起的同时调整聊天界面
     *
     * @param isKeyBoardShow
     */
    @Override
    protected void relayoutInputView(boolean isKeyBoardShow, boolean isAnim) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rlMessageContent.getLayoutParams();
        // One rectangle is for the region named by mRegion and the other is for the key "all"; the
        // hide branch subtracts one from the other to get the margins.
        Rect removerRect = mProvider.getAnchorPointViewRect(mRegion);
        Rect allVideoRect = mProvider.getAnchorPointViewRect("all");
        //用于方便动画初始化上次的值
        int mLastLeftMargin = layoutParams.leftMargin;
        int lastRightMargin = layoutParams.rightMargin;
        int lastBottomMargin = layoutParams.bottomMargin;
        if (isKeyBoardShow || switchFSPanelLinearLayout.getVisibility() == VISIBLE) {
            //键盘弹起 || 表情版弹起->边距为0
            if (mLastLeftMargin != 0 || lastRightMargin != 0 || lastBottomMargin != 0) {
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
                layoutParams.bottomMargin = 0;
                rlMessageContent.setLayoutParams(layoutParams);
                if (isAnim) {
                    ValueAnimator leftAnim = ValueAnimator.ofInt(mLastLeftMargin, 0).setDuration(500);
                    ValueAnimator rightAnim = ValueAnimator.ofInt(lastRightMargin, 0).setDuration(500);
                    ViewAnimationUtil.setMarginAnimation(leftAnim, rlMessageContent, 1);
                    ViewAnimationUtil.setMarginAnimation(rightAnim, rlMessageContent, 0);
                }
            }
        } else if (!isKeyBoardShow && switchFSPanelLinearLayout.getVisibility() == GONE) {
            //键盘收起 && 表情版关闭 -> 边距遮住底部视频
            layoutParams.leftMargin = removerRect.left;
            // Example: a region with left 100, right 900 and bottom 600, inside an area with right
            // 1000 and bottom 700, gives left, right and bottom margins of 100 each.
            layoutParams.rightMargin = allVideoRect.right - removerRect.right;
            layoutParams.bottomMargin = allVideoRect.bottom - removerRect.bottom;
            rlMessageContent.setLayoutParams(layoutParams);
            // The left animator is paired with 1 and the right animator with 0, and both grow from
            // 0. The bottom margin is applied without animation.
            if (isAnim) {
                ValueAnimator leftAnim = ValueAnimator.ofInt(0, removerRect.left).setDuration(500);
                ValueAnimator rightAnim = ValueAnimator.ofInt(0, allVideoRect.right - removerRect.right).setDuration(500);
                ViewAnimationUtil.setMarginAnimation(leftAnim, rlMessageContent, 1);
                ViewAnimationUtil.setMarginAnimation(rightAnim, rlMessageContent, 0);
            }
        }
    }

}
