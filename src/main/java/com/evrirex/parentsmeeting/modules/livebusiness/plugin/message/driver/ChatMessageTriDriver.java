/*
 * Chat driver that uses ChatMessageTriBll for its view logic and sets it up with mode, skin, grade
 * ids and subject ids. Before a message JSON is sent, it adds the course class name when the
 * plan's first grade id parses to a number from 8 to 13; the parsed grade is cached across calls.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll.ChatMessageTriBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.InitTypeEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播互动
 *
 *
 */
public class ChatMessageTriDriver extends ChatMessageDriver {

    public ChatMessageTriDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
    }

    /**
     * Unlike the record driver, this bll takes only context and driver, and initView runs here
     * right after setup.
     */
    @Override
    void initChatBll() {
        mMessageBll  = new ChatMessageTriBll(mLiveRoomProvider.getWeakRefContext().get(),ChatMessageTriDriver.this);
        InitTypeEntity initTypeEntity = new InitTypeEntity();
        initTypeEntity.setMode(mCurrentMode);
        initTypeEntity.setSkinType(mLiveRoomProvider.getDataStorage().getEnterConfig().getSkinType());
        mMessageBll.initData(initTypeEntity);
        mMessageBll.setGradeIds(mLiveRoomProvider.getDataStorage().getPlanInfo().getGradeIds());
        mMessageBll.setSubjectIds(mLiveRoomProvider.getDataStorage().getPlanInfo().getSubjectIds());
        mMessageBll.initView();
    }

    @Override
    public void addClassNameToJSONObject(JSONObject messageObj, ILiveRoomProvider provider) {
        super.addClassNameToJSONObject(messageObj, provider);
        String[] gradeIds = mLiveRoomProvider.getDataStorage().getPlanInfo().getGradeIds();
        if(gradeIds == null || gradeIds.length == 0)
            return;
        // -1 means not parsed yet; a failed parse keeps -1, so parsing is tried again on the next
        // message.
        if (gradeNum == -1) {
            try {
                gradeNum = Integer.parseInt(gradeIds[0]);
            } catch (Exception e) {

            }
        }
        // For example, a first grade id of "9" adds liveClassName, while "7" or "14" does not.
        if (gradeNum >= 8 && gradeNum <= 13) {
            String liveClassName = provider.getDataStorage().getCourseInfo().getClassName();
            try {
                messageObj.put("liveClassName", liveClassName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private int gradeNum = -1;
}
