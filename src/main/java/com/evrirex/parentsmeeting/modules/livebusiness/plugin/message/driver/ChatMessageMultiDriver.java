/*
 * Multi-subject message driver that reuses the lecture driver but swaps in a ChatMessageMultiBll
 * set to in-class mode with the room's skin, grade ids and subject ids. It also passes the boolean
 * carried by the "chat_show_video_tab" event on to that bll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll.ChatMessageMultiBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.InitTypeEntity;

/**
 * 多科方案message插件
 */

public class ChatMessageMultiDriver extends ChatMessageLecDriver {

    public ChatMessageMultiDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
    }

    @Override
    void initChatBll() {
        // The bll gets the room's weakly held Context. initView runs last, after the mode, skin,
        // grade ids and subject ids have all been set.
        mMessageBll = new ChatMessageMultiBll(mLiveRoomProvider.getWeakRefContext().get(), this);
        InitTypeEntity mInitTypeEntity = new InitTypeEntity();
        mInitTypeEntity.setMode("in-class");
        mInitTypeEntity.setSkinType(mLiveRoomProvider.getDataStorage().getEnterConfig().getSkinType());
        mMessageBll.initData(mInitTypeEntity);
        mMessageBll.setGradeIds(mLiveRoomProvider.getDataStorage().getPlanInfo().getGradeIds());
        mMessageBll.setSubjectIds(mLiveRoomProvider.getDataStorage().getPlanInfo().getSubjectIds());
        mMessageBll.initView();
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        super.onChanged(pluginEventData);
        // The parent handles every event first. The instanceof check keeps the cast from failing
        // if mMessageBll holds some other bll type.
        if ("chat_show_video_tab".equals(pluginEventData.getOperation()) && mMessageBll instanceof ChatMessageMultiBll) {
            ((ChatMessageMultiBll) mMessageBll).showVideoTab(pluginEventData.getBoolean
                    ("chat_show_video_tab"));
        }
    }
}
