/*
 * Drives the chat panel for recorded playback with danmu. It rebuilds the message-list and input
 * views each time the mode changes, and shows a three-second hint for tutor messages. It also
 * forwards playback messages to the danmu bridge. Two observers, registered in the constructor,
 * update the danmuOpen and disableChat flags from plugin events, and addMsg checks both flags
 * before forwarding anything. Call setSendMsg before initView so the new input view receives the
 * sender, and call setDataStorage before the first addMsg, because addMsg reads the storage's
 * playback flag.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll;

import android.content.Context;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.danmu.DanmuBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IChatProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.BaseMsgHintView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.ChatMessageInputView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.ChatMessageVoiceInputView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.LiveMessageView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.LiveMessageVoiceView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.SendMsg;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.TutorHalfBodyMsgHintPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.TutorMsgHintPager;

import org.json.JSONObject;

/**
 * 聊天信息(录播弹幕)
 */
public class ChatMessageRecordDanmuBll extends BaseChatMessageBll {
    /**
     * Read only by addMsg to fill the "isLive" entry, so it must be set before the first danmu
     * arrives.
     */
    DataStorage dataStorage;
    /**
     * Handed to each newly built input view at the end of initView; if it is set after initView,
     * the current input view keeps the old value.
     */
    SendMsg sendMsg;
    /**
     * Holds only the most recent hint view; each qualifying tutor message removes it before adding
     * a replacement.
     */
    private BaseMsgHintView tutorMsgHintPager;
    /**
     * Forwarding starts enabled and stays so until a "danmu_status" event carries a status other
     * than 1.
     */
    boolean danmuOpen = true;
    /**
     * Starts false, so chat is allowed until a "chat_question_status" event with status 1 arrives.
     */
    boolean disableChat;

    public ChatMessageRecordDanmuBll(Context context, IChatProvider chatProvider, BaseLivePluginDriver baseLivePluginDriver) {
        super(context, chatProvider);
        // Both observers are bound to the driver passed in, and their events only flip the two
        // flags above.
        PluginEventBus.register(baseLivePluginDriver, "chat_message_provider", new QuestionStatus());
        PluginEventBus.register(baseLivePluginDriver, "chat_message", new DanmuStatus());
    }

    public void setDataStorage(DataStorage dataStorage) {
        this.dataStorage = dataStorage;
    }

    public void setSendMsg(SendMsg sendMsg) {
        this.sendMsg = sendMsg;
    }

    @Override
    public void initView() {
        // Tears down the old views first so that a mode switch never leaves two message or input
        // views attached to the provider.
        if (mChatMessageView != null) {
            mChatProvider.removeView(mChatMessageView);
            mChatMessageView.onDestroy();
            mChatMessageView = null;
        }
        if (mInputView != null) {
            // Saves the unsent text so it can be restored into the replacement input view further
            // down.
            mLastInputText = mInputView.getInputText();
            mChatProvider.removeView(mInputView);
            mInputView.onDestroy();
            mInputView = null;
        }
        // In "in-class" mode only an input view is built and mChatMessageView stays null, which is
        // why the message-view setup below is guarded.
        if ("in-class".equals(mMode)) {
            mInputView = new ChatMessageVoiceInputView(mContext, mChatProvider);
            ((ChatMessageVoiceInputView) mInputView).setSubjectIds(subjectIds);
            ((ChatMessageVoiceInputView) mInputView).setGradeIds(gradeIds);
            mInputView.setmRegion("live_video");
            mChatViewPosition = 2;
        } else {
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
            mChatViewPosition = 0;
        }
        // Restores the text saved during teardown; on the first call it is whatever mLastInputText
        // already holds.
        mInputView.setInputText(mLastInputText);
        if (mChatMessageView != null) {
            mChatMessageView.setMode(mMode);
            mChatMessageView.setInputAction(mInputView);
            mChatProvider.addView(mChatMessageView, 1, 0);
        }
        // The input view is attached in every mode, and the sender is wired in only after it is
        // attached.
        mChatProvider.addView(mInputView, 0, 1);
        mInputView.setSendMsg(sendMsg);
    }

    @Override
    public void onModeChange(String mode) {
        super.onModeChange(mode);
        // Rebuilds after the base class records the new mode, because initView branches on mMode.
        initView();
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
        // Sender prefix maps to type: "s" gives 2, "t" gives 1, "f" gives 4, and anything else,
        // including a missing sender, stays 0; for example "t123" gives 1 and counts as a teacher.
        int messageType = 0;
        if (local_sender.startsWith("s")) {
            messageType = 2;
        } else if (local_sender.startsWith("t")) {
            messageType = 1;
        } else if (local_sender.startsWith("f")) {
            messageType = 4;
        }
        // A hint appears only for types 1 and 4, and only when the provider's filter type is not
        // 1.
        if (isTeacher(messageType) && mChatProvider.getChatStatus().getStatus().getFilterType() != 1) {
            if (tutorMsgHintPager != null) {
                // Removes the previous hint before adding a new one, so quick successive tutor
                // messages do not stack.
                mChatProvider.removeView(tutorMsgHintPager);
            }
            if ("in-class".equals(mMode)) {
                tutorMsgHintPager = new TutorHalfBodyMsgHintPager(mContext);
            } else {
                tutorMsgHintPager = new TutorMsgHintPager(mContext);
            }
            mChatProvider.addView(tutorMsgHintPager, 2, 0);
            if ("in-class".equals(mMode)) {
                tutorMsgHintPager.initParams(pad, mChatProvider);
            } else {
                tutorMsgHintPager.initParams(pkHeight);
            }
            // Captures this particular view so the delayed task removes it even if the field has
            // since been replaced; each newer hint gets its own three-second timer.
            final BaseMsgHintView hintView = tutorMsgHintPager;
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mChatProvider.removeView(hintView);
                }
            }, 3000);
            tutorMsgHintPager.setShowMsg(name, msg, messageType);
        }
    }

    //添加弹幕
    public void addMsg(LiveBackMessageEntity liveBackMessageEntity) {
        // Both gates must pass, so either a closed danmu switch or question status 1 drops the
        // message silently.
        if (danmuOpen && !disableChat) {
            // Appending "" turns a null text into the string "null" rather than a null reference.
            String msg = liveBackMessageEntity.getText() + "";
            String headImg = liveBackMessageEntity.getHeadImg();
            // From value 0 marks the viewer's own message, which is shown under the sender name
            // "我".
            boolean isMine = liveBackMessageEntity.getFrom() == 0;
            String sender = isMine ? "我" : liveBackMessageEntity.getSender();

            PluginEventData data = new PluginEventData(getClass(), "add_danmu");
            data.putString("name", sender);
            // Prefixes the sender with a full-width colon; sender "我" and text "hi" give "我：hi".
            data.putString("message", sender + "：" + msg);
            data.putString("imgPath", headImg);
            data.putBoolean("isMine", isMine);
            data.putInt("barrageType", 1);
            // Requires setDataStorage to have been called; the entry carries the storage's
            // playback flag.
            data.putBoolean("isLive", dataStorage.isPlayback());
            data.putInt("continueRights", liveBackMessageEntity.getContinueRights());
            DanmuBridge.addCommonDanmu(data);
        }
    }

    /**
     * Types 1 and 4 are teachers; 2, 3 and every other value, including the default 0, are not.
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

    public void removeOverMsg(long position) {

    }

    /**
     * Listens on "chat_message_provider"; only the "chat_question_status" operation changes state,
     * and other operations are ignored.
     */
    class QuestionStatus implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData pluginEventData) {
            String operation = pluginEventData.getOperation();
            switch (operation) {
                case "chat_question_status":
                    int status = pluginEventData.getInt("chat_question_status");
                    // Status 1 disables danmu forwarding, and any other value enables it again.
                    disableChat = status == 1;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Listens on "chat_message"; only the "danmu_status" operation changes state.
     */
    class DanmuStatus implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData pluginEventData) {
            String operation = pluginEventData.getOperation();
            switch (operation) {
                case "danmu_status":
                    int status = pluginEventData.getInt("danmu_status");
                    // Only status 1 opens danmu, and any other value closes it.
                    danmuOpen = status == 1;
                    break;
                default:
                    break;
            }
        }
    }
}
