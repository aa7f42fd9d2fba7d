/*
 * Chat driver variant whose initChatBll creates a ChatMessageHalfBll, initializes it with the
 * room's current mode and skin type, passes the plan's grade and subject ids, and then builds its
 * view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll.ChatMessageHalfBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.InitTypeEntity;

public class ChatMessageHalfDriver extends ChatMessageDriver {

    public ChatMessageHalfDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    @Override
    void initChatBll() {
        mMessageBll = new ChatMessageHalfBll(mLiveRoomProvider.getWeakRefContext().get(), this);
        InitTypeEntity initType = new InitTypeEntity();
        // The mode is the one the base constructor read from room data, unlike
        // ChatMessageLecDriver, which always passes "in-class".
        initType.setMode(mCurrentMode);
        initType.setSkinType(mLiveRoomProvider.getDataStorage().getEnterConfig().getSkinType());
        mMessageBll.initData(initType);
        mMessageBll.setGradeIds(mLiveRoomProvider.getDataStorage().getPlanInfo().getGradeIds());
        mMessageBll.setSubjectIds(mLiveRoomProvider.getDataStorage().getPlanInfo().getSubjectIds());
        // Runs after initData and the id setters, so the view is built with that data in place.
        mMessageBll.initView();
    }

}
