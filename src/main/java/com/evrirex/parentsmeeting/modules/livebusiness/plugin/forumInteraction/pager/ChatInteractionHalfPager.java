/*
 * Variant of ChatInteractionPager that, once the parent has found the counter layout, pins it to
 * the bottom-right of its parent with fixed dp margins and a fixed width.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager;

import android.content.Context;
import android.widget.RelativeLayout;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.interfaces.IChatInteraction;

public class ChatInteractionHalfPager extends ChatInteractionPager {

    public ChatInteractionHalfPager(Context context, IChatInteraction mAction) {
        super(context, mAction);
    }

    @Override
    public void initViews() {
        // super.initViews must run first because it assigns liangChengLayout, which layoutView
        // reads.
        super.initViews();
        layoutView();
    }

    public void layoutView() {
        // The cast requires the counter layout's parent in the inflated XML to be a
        // RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) liangChengLayout.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.bottomMargin = XesDensityUtils.dp2px(77);
        layoutParams.rightMargin = XesDensityUtils.dp2px(4);
        layoutParams.width = XesDensityUtils.dp2px(210);
        liangChengLayout.setLayoutParams(layoutParams);
    }
}
