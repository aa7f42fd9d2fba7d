/*
 * Clickable panel inflated from live_business_ms_msg_back. The only thing that can be adjusted is
 * the top margin of its gap view, which setGapMarginHeight sets after initViews has run.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.content.Context;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * 大小班课结束聊天消息界面
 */
public class ChatMessageBackMsTutorView extends BaseLivePluginView {

    private View vGap;

    public ChatMessageBackMsTutorView(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        // Consuming touches keeps taps from falling through to the views behind the panel.
        setClickable(true);
        vGap = findViewById(R.id.v_live_business_message_gap);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_ms_msg_back;
    }

    public void setGapMarginHeight(int marginHeight) {
        // Ignored until initViews has run, and also for heights of zero or less, which keep the
        // margin from the layout.
        if (vGap == null) return;
        if (marginHeight > 0) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) vGap.getLayoutParams();
            layoutParams.topMargin = marginHeight;
            vGap.setLayoutParams(layoutParams);
        }
    }
}
