/*
 * Builds the chat panel for playback and turns replayed messages into display entries. initView
 * replaces any existing input and message views, keeping the typed text. It picks voice-style
 * views when skinType is 1 and plain ones otherwise, and both views share the base class's
 * liveMessageEntities and the SendMsg given to setSendMsg. addMsg converts a LiveBackMessageEntity
 * into a LiveMsgEntity for addMessage, and removeOverMsg asks the message view to drop messages
 * after a given time.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IChatProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.ChatMessageInputView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.ChatMessageVoiceInputView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.LiveMessageView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.LiveMessageVoiceView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.SendMsg;
import com.evrirex.parentsmeeting.modules.livebusiness.util.CorrectUtils;

public class ChatMessageBackTriBll extends BaseChatMessageBll {
    private SendMsg sendMsg;
    private ILiveRoomProvider mLiveRoomProvider;

    public ChatMessageBackTriBll(Context context, ILiveRoomProvider mLiveRoomProvider, IChatProvider chatProvider) {
        super(context, chatProvider);
        this.mLiveRoomProvider = mLiveRoomProvider;
    }

    /**
     * Set this before initView, which hands it to both views. A later call does not reach views
     * that are already built.
     */
    public void setSendMsg(SendMsg sendMsg) {
        this.sendMsg = sendMsg;
    }

    @Override
    public void initView() {
        // Old views are removed from the provider and destroyed before new ones are made, so
        // repeated calls leave a single pair. The input text is saved first so it carries over.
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
        if(skinType == 1){
            mInputView = new ChatMessageVoiceInputView(mContext, mChatProvider);
            mInputView.setmRegion("all");
            mChatMessageView = new LiveMessageVoiceView(mContext, mChatProvider, liveMessageEntities);
        }else{
            mInputView = new ChatMessageInputView(mContext, mChatProvider);
            mInputView.setmRegion("all");
            mChatMessageView = new LiveMessageView(mContext, mChatProvider, liveMessageEntities);
        }
        mInputView.setInputText(mLastInputText);
        mInputView.setSendMsg(sendMsg);
        // The input view goes in at 0,1 and the message view at 1,0. The message view also
        // receives the current mode and the input view as its input action.
        mChatProvider.addView(mInputView, 0, 1);
        if (mChatMessageView != null) {
            mChatMessageView.setMode(mMode);
            mChatMessageView.setInputAction(mInputView);
            mChatMessageView.setSendMsg(sendMsg);
            mChatProvider.addView(mChatMessageView, 1, 0);
        }
    }

    public void addMsg(LiveBackMessageEntity message) {
        String text = "" + message.getText();
        String headImg = message.getHeadImg();
        String sender;
        // A from value of 0 marks the student's own message, which is shown with the sender name
        // "我".
        boolean isMyMsg = message.getFrom() == 0;
        if (isMyMsg) {
            sender = "我";
        } else {
            sender = message.getSender();
        }
        LiveMsgEntity liveMsgEntity = new LiveMsgEntity();
        liveMsgEntity.setId(message.getId());
        liveMsgEntity.setType(message.getType());
        liveMsgEntity.setSenderName(sender);
        liveMsgEntity.setText(text);
        liveMsgEntity.setHeadUrl(headImg);
        liveMsgEntity.setTitleId(String.valueOf(message.getTitleId()));
        liveMsgEntity.setEvenNum(message.getContinueRights() + "");
        // An even number that does not parse as an int is treated as 0.
        liveMsgEntity.setEvenImagePath(CorrectUtils.getPsRightLabel(mLiveRoomProvider.getModule("140"), XesConvertUtils.tryParseInt(message.getEvenNum(), 0)));
        liveMsgEntity.setEventHeight(CorrectUtils.getIconHeightInfo(mLiveRoomProvider.getModule("140")));
        liveMsgEntity.setLightboardName(message.getLightboardName());
        liveMsgEntity.setLightboardLevel(message.getLightboardLevel());
        addMessage(liveMsgEntity);
    }

    /**
     * Does nothing until initView has built a message view.
     */
    public void removeOverMsg(long time) {
        if (mChatMessageView != null) {
            mChatMessageView.removeMessage(time);
        }
    }
}
