/*
 * Runs chat for recorded playback. initView builds the list and input from mMode, the fixed
 * pattern and skinType, and hands both views the current SendMsg. addMsg turns each playback
 * entity into a LiveMsgEntity and adds it only while danmu is open and chat is not disabled. Two
 * event-bus observers flip those two flags. addMessage shows a teacher hint for 3000 ms in the
 * same way as the live variants. removeOverMsg and closeChatMessage change the list after seeks or
 * when chat is closed during playback. setSendMsg must be called before initView, because initView
 * reads sendMsg only when it builds the views.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IChatProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.BaseMsgHintView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.ChatMessageInputView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.ChatMessageVoiceInputView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.LiveMessageHalfView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.LiveMessageView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.LiveMessageVoiceView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.SendMsg;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.TutorHalfBodyMsgHintPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.TutorMsgHintPager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.CorrectUtils;

import org.json.JSONObject;

/**
 * 场景业务层录播
 */
public class ChatMessageRecordBll extends BaseChatMessageBll {
    /**
     * The hint this class added most recently. A new teacher message removes it before adding a
     * replacement.
     */
    private BaseMsgHintView tutorMsgHintPager;
    private DataStorage dataStorage;
    /**
     * Passed to both views in initView. A later setSendMsg call does not reach views that already
     * exist.
     */
    private SendMsg sendMsg;
    /**
     * Set to true when a "chat_question_status" event carries 1. While it is true, addMsg drops
     * every entity.
     */
    private boolean disableChat;
    /**
     * Starts true, so playback messages show until a "danmu_status" event says otherwise.
     */
    private boolean danmuOpen = true;
    private ILiveRoomProvider mLiveRoomProvider;
    /**
     * Fixed at construction. It chooses the view pair only in "in-class" mode.
     */
    private int pattern;

    public ChatMessageRecordBll(Context context, ILiveRoomProvider mLiveRoomProvider, IChatProvider chatProvider, BaseLivePluginDriver baseLivePluginDriver, int pattern) {
        super(context, chatProvider);
        this.mLiveRoomProvider = mLiveRoomProvider;
        this.pattern = pattern;
        // Each observer is registered with the driver under its own channel name. The flags change
        // only when events arrive on these channels.
        PluginEventBus.register(baseLivePluginDriver, "chat_message_provider", new QuestionStatus());
        PluginEventBus.register(baseLivePluginDriver, "chat_message", new DanmuStatus());
    }

    public void setDataStorage(DataStorage dataStorage) {
        this.dataStorage = dataStorage;
    }

    public void setSendMsg(SendMsg sendMsg){
        this.sendMsg = sendMsg;
    }

    @Override
    public void initView() {
        if (mChatMessageView != null) {
            mChatProvider.removeView(mChatMessageView);
            mChatMessageView.onDestroy();
            mChatMessageView = null;
        }
        if (mInputView != null) {
            mLastInputText = mInputView.getInputText();
            mChatProvider.removeView(mInputView);
            mInputView.onDestroy();
            mInputView = null;
        }
        // The in-class view pair depends on pattern. 22, 6, 11 and 15 give the half-body list with
        // a voice input in region "live_video". 13 and 25 give plain views in region "all". 1
        // decides by skinType, still in region "all". Any other value gives a voice list with a
        // voice input in region "live_video".
        if ("in-class".equals(mMode)) {

            mChatViewPosition = 2;
            if (22 == pattern) {
                mInputView = new ChatMessageVoiceInputView(mContext,mChatProvider);
                ((ChatMessageVoiceInputView) mInputView).setSubjectIds(subjectIds);
                ((ChatMessageVoiceInputView)mInputView).setGradeIds(gradeIds);
                mInputView.setmRegion("live_video");
                mChatMessageView = new LiveMessageHalfView(mContext, mChatProvider, liveMessageEntities);

            } else if (13 == pattern || 25 == pattern) {
                mInputView = new ChatMessageInputView(mContext,mChatProvider);
                mInputView.setmRegion("all");
                mChatMessageView = new LiveMessageView(mContext, mChatProvider, liveMessageEntities);

            } else if (1 == pattern) {
                if(skinType == 1){
                    // This voice input gets no subject or grade ids, unlike the other voice-input
                    // branches.
                    mInputView = new ChatMessageVoiceInputView(mContext,mChatProvider);
                    mInputView.setmRegion("all");
                    mChatMessageView = new LiveMessageVoiceView(mContext, mChatProvider, liveMessageEntities);

                }else{
                    mInputView = new ChatMessageInputView(mContext,mChatProvider);
                    mInputView.setmRegion("all");
                    mChatMessageView = new LiveMessageView(mContext, mChatProvider, liveMessageEntities);

                }

            } else if (6 == pattern || 11 == pattern || 15 == pattern) {
                mInputView = new ChatMessageVoiceInputView(mContext,mChatProvider);
                ((ChatMessageVoiceInputView) mInputView).setSubjectIds(subjectIds);
                ((ChatMessageVoiceInputView)mInputView).setGradeIds(gradeIds);
                mInputView.setmRegion("live_video");
                mChatMessageView = new LiveMessageHalfView(mContext, mChatProvider, liveMessageEntities);

            }else{
                mInputView = new ChatMessageVoiceInputView(mContext,mChatProvider);
                ((ChatMessageVoiceInputView) mInputView).setSubjectIds(subjectIds);
                ((ChatMessageVoiceInputView)mInputView).setGradeIds(gradeIds);
                mInputView.setmRegion("live_video");
                mChatMessageView = new LiveMessageVoiceView(mContext, mChatProvider, liveMessageEntities);
            }
        } else {
            // Outside class, only skinType matters: 1 gives voice views in region "ppt", and any
            // other value gives plain views in region "all".
            if(skinType == 1){
                mChatMessageView = new LiveMessageVoiceView(mContext, mChatProvider, liveMessageEntities);
                mInputView = new ChatMessageVoiceInputView(mContext,mChatProvider);
                ((ChatMessageVoiceInputView) mInputView).setSubjectIds(subjectIds);
                ((ChatMessageVoiceInputView)mInputView).setGradeIds(gradeIds);
                mInputView.setmRegion("ppt");
            }else{
                mChatMessageView = new LiveMessageView(mContext, mChatProvider, liveMessageEntities);
                mInputView = new ChatMessageInputView(mContext,mChatProvider);
                mInputView.setmRegion("all");
            }
            mChatViewPosition = 0;
        }
        // Puts back the text saved when the old input view was torn down.
        mInputView.setInputText(mLastInputText);
        if(mChatMessageView != null){
            mChatMessageView.setMode(mMode);
            mChatMessageView.setInputAction(mInputView);
            mChatMessageView.setSendMsg(sendMsg);
            // The message list is added before the input view, the same order as the live
            // variants.
            mChatProvider.addView(mChatMessageView, 1,0);
        }
        mChatProvider.addView(mInputView, 0,1);
        mInputView.setSendMsg(sendMsg);
    }

    @Override
    public void onModeChange(String mode) {
        super.onModeChange(mode);
        // initView reads mMode, so it runs after the base handling of the new mode.
        initView();
    }

    @Override
    public void addMessage(JSONObject data) {
        super.addMessage(data);
        String msg = data.optString("msg");
        String localSender = data.optString("local_sender", "");
        String name = data.optString("name");
        // Same mapping as the live variant: "s" gives 2, "t" gives 1, "f" gives 4, and anything
        // else, including the missing-field default "", gives 0.
        int senderType;// 根据 local_sender 前缀区分发送者类型
        if (localSender.startsWith("s")) {
            senderType = 2;
        } else if (localSender.startsWith("t")) {
            senderType = 1;
        } else if (localSender.startsWith("f")) {
            senderType = 4;
        } else {
            senderType = 0;
        }
        // A hint appears only for sender types 1 and 4, and only while the chat status filter type
        // is not 1.
        if (isTeacher(senderType) && mChatProvider.getChatStatus().getStatus().getFilterType() != 1) {
            if (tutorMsgHintPager != null) {
                mChatProvider.removeView(tutorMsgHintPager);
            }
            if("in-class".equals(mMode)){
                tutorMsgHintPager = new TutorHalfBodyMsgHintPager(mContext);
            }else{
                tutorMsgHintPager = new TutorMsgHintPager(mContext);
            }
            // The view is added first and then sized. In-class hints use pad and the provider, and
            // the others use pkHeight.
            mChatProvider.addView(tutorMsgHintPager,2,0);
            if("in-class".equals(mMode)){
                tutorMsgHintPager.initParams(pad,mChatProvider);
            }else{
                tutorMsgHintPager.initParams(pkHeight);
            }
            // The runnable removes the hint created here after 3000 ms, leaving any newer one in
            // place.
            final BaseMsgHintView hintPager = tutorMsgHintPager;
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mChatProvider.removeView(hintPager);
                }
            }, 3000);
            // The text is set after the timer is posted, so the 3000 ms count starts when the
            // timer is posted.
            tutorMsgHintPager.setShowMsg(name, msg, senderType);
        }
    }

    /**
     * Copies the playback fields into a LiveMsgEntity and passes it to addMessage. The whole
     * entity is skipped if danmu is off or chat is disabled.
     */
    public void addMsg(LiveBackMessageEntity entity){
        if(danmuOpen && !disableChat){
            // String concatenation always produces a String here, even when getText returns null.
            String text =""+entity.getText();
            String headImg = entity.getHeadImg();
            String sender = entity.getSender();
            // A from value of 0 marks the local user's own message, and it is labelled "我" instead
            // of the stored sender name.
            if (entity.getFrom() == 0) {
                sender = "我";
            }
            LiveMsgEntity msgEntity = new LiveMsgEntity();
            msgEntity.setId(entity.getId());
            msgEntity.setType(entity.getType());
            msgEntity.setSenderName(sender);
            msgEntity.setText(text);
            msgEntity.setHeadUrl(headImg);
            msgEntity.setTitleId(String.valueOf(entity.getTitleId()));
            msgEntity.setEvenNum("" + entity.getContinueRights());
            // The label image comes from module "140" and the entity's even number parsed as an
            // int. Text that cannot be parsed counts as 0.
            msgEntity.setEvenImagePath(CorrectUtils.getPsRightLabel(mLiveRoomProvider.getModule("140"),XesConvertUtils.tryParseInt(entity.getEvenNum(),0)));
            msgEntity.setEventHeight(CorrectUtils.getIconHeightInfo(mLiveRoomProvider.getModule("140")));
            msgEntity.setLightboardName(entity.getLightboardName());
            msgEntity.setLightboardLevel(entity.getLightboardLevel());
            addMessage(msgEntity);
        }
    }

    /**
     * 消息被快进跳过之后移除消息
     */
    public void removeOverMsg(long position) {
        // Does nothing before initView has created a list.
        if(mChatMessageView != null){
            mChatMessageView.removeMessage(position);
        }
    }

    /**
     * 关闭聊天消息
     */
    public void closeChatMessage(boolean isClose,boolean isPlayback){
        // Acts only during playback. Closing sets the list to GONE so it takes no layout space. On
        // a half-body list it also clears the message currently on display.
        if(mChatMessageView != null && isPlayback) {
            mChatMessageView.setCloseChatPlayback(isClose);
            mChatMessageView.setVisibility(isClose ? View.GONE : View.VISIBLE);
            if (mChatMessageView instanceof LiveMessageHalfView) {
                ((LiveMessageHalfView) mChatMessageView).removeShowingMsg();
            }
        }
    }

    /**
     * True only for sender types 1 and 4.
     */
    private boolean isTeacher(int type) {
        return type == 1 || type == 4;
    }

    /**
     * Reacts only to "chat_question_status". A status of 1 disables addMsg, and any other value
     * enables it again.
     */
    class QuestionStatus implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData pluginEventData) {
            String operation = pluginEventData.getOperation();
            switch (operation) {
                case "chat_question_status":
                    int status = pluginEventData.getInt("chat_question_status");
                    disableChat = status == 1;
                    break;
            }
        }
    }

    /**
     * Reacts only to "danmu_status". A status of 1 opens danmu, and any other value closes it,
     * which stops addMsg.
     */
    class DanmuStatus implements Observer<PluginEventData> {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            String operation = pluginEventData.getOperation();
            switch (operation) {
                case "danmu_status":
                    int status = pluginEventData.getInt("danmu_status");
                    danmuOpen = status == 1;
                    break;
            }
        }
    }
}
