/*
 * Builds the chat panel once, choosing the message-list and input views by skin type. After the
 * base class handles an incoming chat message, it shows a three-second tutor hint for teacher
 * senders. addMessage decodes the sender prefix into a type, and isTeacher together with the
 * provider's filter type decides whether the hint appears. Only the latest hint is kept in a
 * field, and each hint is removed by its own delayed task.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll;

import android.content.Context;

import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IChatProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.BaseMsgHintView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.ChatMessageInputView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.ChatMessageVoiceInputView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.LiveMessageView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.LiveMessageVoiceView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.TutorMsgHintPager;

import org.json.JSONObject;

public class ChatMessageTriBll extends BaseChatMessageBll {
    /**
     * Only the latest hint view; replaced for each qualifying teacher message.
     */
    private BaseMsgHintView tutorMsgHintPager;

    public ChatMessageTriBll(Context context, IChatProvider chatProvider) {
        super(context, chatProvider);
    }

    @Override
    public void initView() {
        // Skin type 1 picks the voice-capable views, carries subject and grade ids and uses region
        // "ppt"; any other value picks the plain views with region "all".
        if (skinType == 1) {
            mChatMessageView = new LiveMessageVoiceView(mContext, mChatProvider, liveMessageEntities);
            mInputView = new ChatMessageVoiceInputView(mContext, mChatProvider);
            ((ChatMessageVoiceInputView) mInputView).setSubjectIds(subjectIds);
            ((ChatMessageVoiceInputView) mInputView).setGradeIds(gradeIds);
            mInputView.setmRegion("ppt");
        } else {
            mChatMessageView = new LiveMessageView(mContext, mChatProvider, liveMessageEntities);
            mInputView = new ChatMessageInputView(mContext, mChatProvider);
            mInputView.setmRegion("all");
        }
        // Both branches above create a message view, so it is non-null here.
        mChatMessageView.setMode(mMode);
        mChatMessageView.setInputAction(mInputView);
        mChatProvider.addView(mChatMessageView, 1, 0);
        mChatProvider.addView(mInputView, 0, 1);
    }

    /**
     * 添加视频聊天
     *
     * @param jsonObject
     */
    @Override
    public void addMessage(JSONObject jsonObject) {
        super.addMessage(jsonObject);
        String msg = jsonObject.optString("msg");
        String local_sender = jsonObject.optString("local_sender", "");
        String name = jsonObject.optString("name");
        // Prefix mapping: "s" gives 2, "t" gives 1, "f" gives 4, and anything else stays 0; for
        // example "f9" gives 4, which counts as a teacher.
        int messageType = 0;
        if (local_sender.startsWith("s")) {
            messageType = 2;
        } else if (local_sender.startsWith("t")) {
            messageType = 1;
        } else if (local_sender.startsWith("f")) {
            messageType = 4;
        }
        // The hint appears only for types 1 and 4, and only while the provider's filter type is
        // not 1.
        if (isTeacher(messageType) && mChatProvider.getChatStatus().getStatus().getFilterType() != 1) {
            // Removes the earlier hint first so successive teacher messages never stack.
            if (tutorMsgHintPager != null) {
                mChatProvider.removeView(tutorMsgHintPager);
            }
            tutorMsgHintPager = new TutorMsgHintPager(mContext);
            mChatProvider.addView(tutorMsgHintPager, 2, 0);
            tutorMsgHintPager.initParams(pkHeight);
            // Captures this view so the task removes exactly this hint three seconds later, even
            // after a newer hint has replaced the field.
            final BaseMsgHintView hintPager = tutorMsgHintPager;
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mChatProvider.removeView(hintPager);
                }
            }, 3000);
            tutorMsgHintPager.setShowMsg(name, msg, messageType);
        }
    }

    /**
     * Types 1 and 4 count as teacher; 2, 3 and every other value do not.
     */
    private boolean isTeacher(int messageType) {
        switch (messageType) {
            case 1:
            case 4:
                return true;
            case 2:
            case 3:
            default:
                return false;
        }
    }
}
