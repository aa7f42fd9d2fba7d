/*
 * Pad version of the half-height chat panel. It sizes the message list from screen dimensions,
 * posts the same filter notices as the phone 1v6 panel and clears the visible messages on the main
 * thread. A chatEnable flag, changed only through changeChatState, makes both addMessage overloads
 * drop incoming messages while chat is off.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.SpannableStringBuilder;
import android.view.Display;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IMsgProvider;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 1v6Pad聊天布局
 */
public class LiveMessage1v6padView extends LiveMessageHalfView {
    private boolean chatEnable = true;

    /**
     * 上一次的过滤类型，如切换到老师时，出现这个值
     */
    private int lastFilterType;

    public LiveMessage1v6padView(Context context, IMsgProvider mProvider, ArrayList<LiveMsgEntity> liveMessageEntities) {
        super(context, mProvider, liveMessageEntities);
    }


    @Override
    protected void initRecycleLayout() {

        mProvider.getAnchorPointViewRect("ppt");
        mProvider.getAnchorPointViewRect("all");

        // The height uses the shorter side of the Activity display, and the width uses the screen
        // width.
        int allWidth = XesScreenUtils.getScreenWidth();

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mRecycleView.getLayoutParams();
        Point point = new Point();
        // mContext must be an Activity here; any other Context fails the cast.
        Activity curActivity = ((Activity) mContext);
        Display display = curActivity.getWindowManager().getDefaultDisplay();
        display.getSize(point);
        int allHeight = Math.min(point.x, point.y);
        // Half the shorter side high, 19.36% of the width wide, with a 15.69% bottom margin. E.g.
        // 1920x1200 gives height 600, width 371 and margin 188.
        int msgHeight = (int) (allHeight * 0.5f);
        int msgwidth = (int) (allWidth * 0.1936f);
        int bottomMargin = (int) (allHeight * 0.1569f);

        layoutParams.height = msgHeight;
        layoutParams.width = msgwidth;

        layoutParams.bottomMargin = bottomMargin;

        mRecycleView.setLayoutParams(layoutParams);


    }

    @Override
    protected void switchChatFilter(int type) {
        SpannableStringBuilder filterStr;
        if (type == 1) {
            filterStr = new SpannableStringBuilder("只看老师");
            addMessage(new LiveMsgEntity(3, "系统通知", filterStr));
        } else {
            if (lastFilterType == 1) {
                filterStr = new SpannableStringBuilder("关闭只看老师");
                addMessage(new LiveMsgEntity(3, "系统通知", filterStr));
            }
            String txt = type == 2 ? "查看本组聊天消息" : "查看本班聊天消息";
            filterStr = new SpannableStringBuilder(txt);
            addMessage(new LiveMsgEntity(3, "系统通知", filterStr));
        }
        lastFilterType = type;
    }


    @Override
    public void addMessage(JSONObject transpondData) {
        // While chat is disabled, incoming messages are dropped, not queued; the filter notices
        // above go through this gate too.
        if (!chatEnable) {
            return;
        }
        super.addMessage(transpondData);
    }

    @Override
    public void addMessage(LiveMsgEntity msgEntity) {
        if (!chatEnable) {
            return;
        }
        super.addMessage(msgEntity);
    }

    /**
     * Only flips the gate; messages already shown stay on screen.
     */
    public void changeChatState(boolean enable) {
        this.chatEnable = enable;


    }

    @Override
    public void removeShowingMsg() {
        // Clears showMessages, not the full history list, and does nothing if there is no adapter
        // yet or nothing is showing.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMsgAdapter == null || showMessages == null || showMessages.size() == 0) {
                    return;
                }
                showMessages.clear();
                mMsgAdapter.notifyDataSetChanged();
            }
        });

    }
}
