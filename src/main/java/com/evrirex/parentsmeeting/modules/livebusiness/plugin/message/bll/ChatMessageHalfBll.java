/*
 * Builds and rebuilds the chat message list and chat input for the live room, and shows a
 * short-lived hint when a teacher-side message arrives. initView removes and destroys any views it
 * made earlier, keeping the unsent input text, then picks a view pair from mMode and skinType.
 * onModeChange reruns initView, so a mode switch swaps the views in place. addMessage passes the
 * data to the base class first, then works out the sender type from the local_sender prefix to
 * decide on the hint. Both methods read the base-class fields mMode, pad, pkHeight and
 * liveMessageEntities.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll;

import android.content.Context;

import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IChatProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.BaseMsgHintView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.ChatMessageInputView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.ChatMessageVoiceInputView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.LiveMessageHalfView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.LiveMessageView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.LiveMessageVoiceView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.TutorHalfBodyMsgHintPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.TutorMsgHintPager;

import org.json.JSONObject;

/**
 * 场景业务层半身
 */
public class ChatMessageHalfBll extends BaseChatMessageBll {

    /**
     * The hint this class added most recently. Each qualifying message replaces it, so this class
     * keeps at most one hint from here in the provider at a time.
     */
    private BaseMsgHintView tutorMsgHintPager;

    public ChatMessageHalfBll(Context context, IChatProvider chatProvider) {
        super(context, chatProvider);
    }

    @Override
    public void initView() {
        // Tearing down the old list first means that repeated calls from onModeChange do not leave
        // two message views in the provider.
        if (mChatMessageView != null) {
            mChatProvider.removeView(mChatMessageView);
            mChatMessageView.onDestroy();
            mChatMessageView = null;
        }
        if (mInputView != null) {
            // The typed text is saved before the input view is destroyed, so that the setInputText
            // call further down can restore it into the new input view.
            mLastInputText = mInputView.getInputText();
            mChatProvider.removeView(mInputView);
            mInputView.onDestroy();
            mInputView = null;
        }
        // "in-class" gives the half-body list with a voice input in region "live_video". Otherwise
        // skinType 1 gives a voice list and voice input in region "ppt", and any other skin gives
        // the plain list and plain input in region "all".
        if ("in-class".equals(mMode)) {
            mChatMessageView = new LiveMessageHalfView(mContext, mChatProvider, liveMessageEntities);
            mInputView = new ChatMessageVoiceInputView(mContext, mChatProvider);
            ((ChatMessageVoiceInputView) mInputView).setSubjectIds(subjectIds);
            ((ChatMessageVoiceInputView) mInputView).setGradeIds(gradeIds);
            mInputView.setmRegion("live_video");
            // This branch records position 2, and the other branch records 0.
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
        // Both branches have assigned both views by this point, so these calls never see null.
        mChatMessageView.setMode(mMode);
        mChatMessageView.setInputAction(mInputView);
        mInputView.setInputText(mLastInputText);
        // The message list is added before the input view, and each gets its own pair of position
        // arguments.
        mChatProvider.addView(mChatMessageView, 1,0);
        mChatProvider.addView(mInputView, 0,1);
    }

    @Override
    public void onModeChange(String mode) {
        // initView reads mMode, so it runs only after the base class has handled the new mode.
        super.onModeChange(mode);
        initView();
    }

    @Override
    public void addMessage(JSONObject data) {
        super.addMessage(data);
        String msg = data.optString("msg");
        String localSender = data.optString("local_sender", "");
        String name = data.optString("name");
        // The prefix sets the type: "s" gives 2, "t" gives 1 and "f" gives 4. Anything else gives
        // 0, including a missing field, which defaults to "". For example, "t_01" gives 1, which
        // counts as a teacher.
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
        // A hint appears only for types 1 and 4, and only while the chat status filter type is not
        // 1.
        if (isTeacher(senderType) && mChatProvider.getChatStatus().getStatus().getFilterType() != 1) {
            // The previous hint is removed before a new one is created, so only the latest hint
            // stays on screen.
            if (tutorMsgHintPager != null) {
                mChatProvider.removeView(tutorMsgHintPager);
            }
            if("in-class".equals(mMode)){
                tutorMsgHintPager = new TutorHalfBodyMsgHintPager(mContext);
            }else{
                tutorMsgHintPager = new TutorMsgHintPager(mContext);
            }
            // The view is added before initParams sizes it. In-class hints use pad and the
            // provider, and the others use pkHeight.
            mChatProvider.addView(tutorMsgHintPager,2,0);
            if("in-class".equals(mMode)){
                tutorMsgHintPager.initParams(pad,mChatProvider);
            }else{
                tutorMsgHintPager.initParams(pkHeight);
            }
            // The runnable removes the hint that was held when it was posted, after 3000 ms. A
            // newer hint added within those 3000 ms is not removed by the older timer.
            final BaseMsgHintView postedHint = tutorMsgHintPager;
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mChatProvider.removeView(postedHint);
                }
            }, 3000);
            // The text is set after the timer is posted, so the 3000 ms count starts at posting
            // time, not when the text is shown.
            tutorMsgHintPager.setShowMsg(name, msg, senderType);
        }
    }

    /**
     * True only for sender types 1 ("t" prefix) and 4 ("f" prefix).
     */
    private boolean isTeacher(int type) {
        return type == 1 || type == 4;
    }
}
