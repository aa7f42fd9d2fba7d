/*
 * Panel shown when chat is closed, inflated from live_business_ms_msg_close. Once initViews has
 * found the gap view and the root, setGapMarginHeight pushes the content down with a top margin,
 * and changeBg picks the root background from DataStorage.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.content.Context;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

/**
 * 大小班课结束聊天消息界面
 */
public class ChatMessageBackMsCloseChatView extends BaseLivePluginView {

    private View vGap;
    private View mMessageClosedRoot;

    public ChatMessageBackMsCloseChatView(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        // Because the panel is clickable, it consumes touches so they do not reach the views
        // underneath.
        setClickable(true);
        vGap = findViewById(R.id.v_live_business_message_gap);
        mMessageClosedRoot = findViewById(R.id.rl_livevideo_message_root);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_ms_msg_close;
    }

    public void setGapMarginHeight(int marginHeight) {
        // Does nothing before initViews has found the gap view. Heights of zero or less are
        // ignored and keep the previous margin.
        if (vGap == null) return;
        if (marginHeight > 0) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) vGap.getLayoutParams();
            layoutParams.topMargin = marginHeight;
            vGap.setLayoutParams(layoutParams);
        }
    }

    /**
     * 修改背景色
     *
     * @param dataStorage
     */
    public void changeBg(DataStorage dataStorage) {
        if (mMessageClosedRoot == null || dataStorage == null) {
            return;
        }
        // Rooms that LiveBussUtil.isPrimary accepts get COLOR_FFFFBE5; every other room gets
        // COLOR_F8F8F9.
        if (LiveBussUtil.isPrimary(dataStorage)) {
            mMessageClosedRoot.setBackgroundColor(getResources().getColor(R.color.COLOR_FFFFBE5));
        } else {
            mMessageClosedRoot.setBackgroundColor(getResources().getColor(R.color.COLOR_F8F8F9));
        }
    }

}
