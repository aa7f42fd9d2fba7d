/*
 * Online 3v3 half-height chat panel that posts system notices for filter changes and for the
 * teacher opening or closing chat. Unlike the 1v6 panels it keeps no previous filter type, so each
 * switch posts a single notice. A group-filter request without a group id shows a toast and posts
 * nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IMsgProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.ArrayList;

/**
 * 线上3v3聊天组件
 */
public class LiveMessage3v3View extends LiveMessageHalfView {

    public LiveMessage3v3View(Context context, IMsgProvider mProvider, ArrayList<LiveMsgEntity> liveMessageEntities) {
        super(context, mProvider, liveMessageEntities);
    }


    @Override
    protected void switchChatFilter(int type) {
        String txt;
        if (type == 1) {
            txt = "只看老师聊天消息";
        } else if (type == 2) {
            // Returns before any notice is added, so a student with no group sees only the toast.
            if (XesStringUtils.isEmpty(mProvider.getGroupId())) {
                BigLiveToast.showToast("未加入分组，不能查看队伍消息", true);
                return;
            } else {
                txt = "已切换到本队聊天室";
            }
        } else {
            txt = "已切换到全班聊天室";
        }
        SpannableStringBuilder filterStr = new SpannableStringBuilder(txt);
        addMessage(new LiveMsgEntity(3, "系统通知", filterStr));
    }





    @Override
    protected void changeChatOpenStatus(boolean open) {
        String prefixStr = "";
        // Only the exact mode "in-class" gets the first prefix; any other mode, including null,
        // gets the second.
        if ("in-class".equals(mode)) {
            prefixStr = "主讲";
        } else {
            prefixStr = "辅导";
        }
        // While a global ban is active, open and close changes post no notice.
        if (!mChatStatus.isDisable()) {// 全局禁言不弹系统通知
            String txt = prefixStr;
            if (open) {// 开启了发言功能
                txt += "老师开启了发言功能，你可以发言了";
            } else {// 关闭了发言功能
                txt += "老师关闭了发言功能，请认真听课";
            }
            SpannableStringBuilder txtFilter = new SpannableStringBuilder(txt);
            addMessage(new LiveMsgEntity(3, "系统通知",
                    txtFilter));
        }
    }

    @Override
    public boolean is3v3() {
        return true;
    }
}
