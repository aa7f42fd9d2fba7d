/*
 * Drives the playback chat panel in the 1v6 layout. It builds and tears down the message list and
 * input views through the chat provider, and converts playback message entities into list entries.
 * initView runs again on every mode change: it keeps the typed text, destroys the old views, and
 * in "in-class" mode builds a pad or phone pair, then links the list to the input and adds both.
 * The remaining methods pass state changes to whichever views exist at the time.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IChatProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.ChatMessageVoiceInputView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.LiveMessage1v6View;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.LiveMessage1v6padView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.Message1v6PadInputView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.SendMsg;
import com.evrirex.parentsmeeting.modules.livebusiness.util.CorrectUtils;

public class ChatMessageBack1v6Bll extends BaseChatMessageBll {

    private SendMsg sendMsg;
    private ILiveRoomProvider mLiveRoomProvider;
    /**
     * Built only in pad in-class mode and null otherwise, so every caller checks it first.
     */
    private Message1v6PadInputView message1v6PadInputView;

    public ChatMessageBack1v6Bll(Context context, ILiveRoomProvider mLiveRoomProvider,IChatProvider mChatProvider) {
        super(context, mChatProvider);
        this.mLiveRoomProvider = mLiveRoomProvider;
    }

    /**
     * Both views receive this only inside initView, so it must be set before the views are built;
     * a later call does not reach views that already exist.
     */
    public void setSendMsg(SendMsg sendMsg) {
        this.sendMsg = sendMsg;
    }

    @Override
    public void initView() {
        if (mChatMessageView != null) {
            mChatProvider.removeView(mChatMessageView);
            mChatMessageView.onDestroy();
            mChatMessageView = null;
        }
        if (message1v6PadInputView != null) {
            mChatProvider.removeView(message1v6PadInputView);
            message1v6PadInputView.onDestroy();
            message1v6PadInputView = null;
        }

        if (mInputView != null) {
            // Keeps the unsent text so that the rebuilt input view gets it back below.
            mLastInputText = mInputView.getInputText();
            mChatProvider.removeView(mInputView);
            mInputView.onDestroy();
            mInputView = null;
        }

        // Any other mode leaves all three views null, so the attach block below is skipped and no
        // chat views are added.
        if ("in-class".equals(mMode)) {
            mChatProvider.getChatStatus().updateFilterType(0);
            if (pad) {
                mChatMessageView = new LiveMessage1v6padView(mContext, mChatProvider, liveMessageEntities);

                mInputView = new ChatMessageVoiceInputView(mContext, mChatProvider);
                ((ChatMessageVoiceInputView) mInputView).setSubjectIds(subjectIds);
                ((ChatMessageVoiceInputView) mInputView).setGradeIds(gradeIds);
                mInputView.setmRegion("live_video");
                mChatViewPosition = 0;
                // Added before the list and input views below, and wired to the same input view.
                add1v6PadView();
            } else {
                mChatMessageView = new LiveMessage1v6View(mContext, mChatProvider, liveMessageEntities);

                mInputView = new ChatMessageVoiceInputView(mContext, mChatProvider);
                ((ChatMessageVoiceInputView) mInputView).setSubjectIds(subjectIds);
                ((ChatMessageVoiceInputView) mInputView).setGradeIds(gradeIds);
                mInputView.setmRegion("ppt");
                mChatViewPosition = 0;
            }
        }
        // Linking runs only after both views exist, so the list view gets its input action, mode
        // and sender in one place for both layouts.
        if (mChatMessageView != null && mInputView != null) {
            mChatMessageView.setMode(mMode);
            mChatMessageView.setInputAction(mInputView);
            mChatMessageView.setSendMsg(sendMsg);
            mInputView.setInputText(mLastInputText);
            mInputView.setSendMsg(sendMsg);
            mChatProvider.addView(mChatMessageView, 1, 0);
            mChatProvider.addView(mInputView, 0, 1);
        }
    }

    private void add1v6PadView() {
        message1v6PadInputView = new Message1v6PadInputView(mContext, mChatProvider, liveMessageEntities);
        message1v6PadInputView.setInputAction(mInputView);
        mChatProvider.addView(message1v6PadInputView, 1, 3);
    }

    @Override
    public void onModeChange(String mode) {
        // The base handler runs before the rebuild, which chooses its views from mMode.
        super.onModeChange(mode);
        initView();
    }

    public void addMsg(LiveBackMessageEntity liveBackMessage) {

        // Appending "" turns a null text into the string "null" instead of passing null on.
        String text = liveBackMessage.getText() + "";
        String headImg = liveBackMessage.getHeadImg();
        String sender;
        // A from value of 0 replaces the server's sender name with the fixed local label.
        if (liveBackMessage.getFrom() == 0) {
            sender = "我";
        } else {
            sender = liveBackMessage.getSender();
        }
        LiveMsgEntity liveMsgEntity = new LiveMsgEntity();
        liveMsgEntity.setId(liveBackMessage.getId());
        liveMsgEntity.setType(liveBackMessage.getType());
        liveMsgEntity.setSenderName(sender);
        liveMsgEntity.setText(text);
        liveMsgEntity.setHeadUrl(headImg);
        liveMsgEntity.setTitleId(String.valueOf(liveBackMessage.getTitleId()));
        // EvenNum is filled from the continue-rights count, while the label image below is chosen
        // from getEvenNum, parsed with 0 as the fallback for non-numeric text.
        liveMsgEntity.setEvenNum(liveBackMessage.getContinueRights() + "");
        liveMsgEntity.setEvenImagePath(CorrectUtils.getPsRightLabel(mLiveRoomProvider.getModule("140"), XesConvertUtils.tryParseInt(liveBackMessage.getEvenNum(),0)));
        liveMsgEntity.setEventHeight(CorrectUtils.getIconHeightInfo(mLiveRoomProvider.getModule("140")));
        liveMsgEntity.setLightboardName(liveBackMessage.getLightboardName());
        liveMsgEntity.setLightboardLevel(liveBackMessage.getLightboardLevel());
        addMessage(liveMsgEntity);
    }

    public void removeOverMsg(long position) {

        // Does nothing when no list view exists, as outside in-class mode.
        if (mChatMessageView != null) {
            mChatMessageView.removeMessage(position);
        }
    }

    public void changeChatState(boolean chatState) {
        // Chat state applies only to the pad layout, so phone views never see it.
        if (!pad) {
            return;
        }
        if (message1v6PadInputView != null) {
            message1v6PadInputView.changeChatState(chatState);
        }
        if (mChatMessageView != null && mChatMessageView instanceof LiveMessage1v6padView) {
            ((LiveMessage1v6padView) mChatMessageView).changeChatState(chatState);
            // Turning chat off also clears the message on display.
            if (!chatState) {
                ((LiveMessage1v6padView)mChatMessageView).removeShowingMsg();
            }
        }
    }

    public void notifyAdapter() {
        if (mChatMessageView == null) {
            return;
        }
        // Only the phone list view is refreshed here; the pad view is left as it is.
        if (mChatMessageView instanceof LiveMessage1v6View) {
            ((LiveMessage1v6View) mChatMessageView).refreshList();
        }
    }
}
