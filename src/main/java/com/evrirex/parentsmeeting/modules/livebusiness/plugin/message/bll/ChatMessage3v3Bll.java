/*
 * Builds the chat message view and input view for a 3v3 class from mode, accompany and skin
 * settings. initView removes and destroys the old pair, saving any typed text, and picks the new
 * classes and filter type. It then links the two views and adds them to the provider. Every mode
 * change rebuilds the views. addMessage also shows a teacher or head-teacher message as a hint.
 * The hint style depends on the mode, at most one hint is shown at once, and each hint is removed
 * after 3000 ms.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll;

import android.content.Context;

import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IChatProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.BaseMsgHintView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.ChatMessageInputView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.ChatMessageVoiceInputView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.LiveMessage3V3TutorView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.LiveMessage3v3View;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.LiveMessageTutorView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.LiveMessageVoice3V3View;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.TutorHalfBodyMsgHintPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.TutorMsgHintPager;

import org.json.JSONObject;

public class ChatMessage3v3Bll extends BaseChatMessageBll {
    public ChatMessage3v3Bll(Context context, IChatProvider iChatProvider) {
        super(context, iChatProvider);
    }

    /**
     * The old views are removed before they are destroyed. The input text is read first, because
     * it is lost once the input view is destroyed.
     */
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
        if ("in-class".equals(mMode)) {
            // Filter type 2 is set when a group id is present, 0 otherwise.
            if (!XesStringUtils.isEmpty(mChatProvider.getGroupId())) {
                //分组讨论初始化消息状态问题
                mChatProvider.getChatStatus().updateFilterType(2);
            } else {
                mChatProvider.getChatStatus().updateFilterType(0);
            }
            mChatMessageView = new LiveMessage3v3View(mContext, mChatProvider, liveMessageEntities);
            mInputView = new ChatMessageVoiceInputView(mContext, mChatProvider);
            ((ChatMessageVoiceInputView) mInputView).setSubjectIds(subjectIds);
            ((ChatMessageVoiceInputView) mInputView).setGradeIds(gradeIds);
            mInputView.setmRegion("live_video");
            // Only the in-class layout uses position 2; every other branch sets 0.
            mChatViewPosition = 2;
        } else {
            if (isAccompany) {
                mChatProvider.getChatStatus().updateFilterType(0);
                mChatMessageView = new LiveMessageTutorView(mContext, mChatProvider, liveMessageEntities);
                mInputView = new ChatMessageVoiceInputView(mContext, mChatProvider);
                ((ChatMessageVoiceInputView) mInputView).setSubjectIds(subjectIds);
                ((ChatMessageVoiceInputView) mInputView).setGradeIds(gradeIds);
                mInputView.setmRegion("ppt");
                mChatViewPosition = 0;
            } else {
                // Only skin type 1 resets the filter type to 0 here; the other skin keeps whatever
                // filter type the chat status already had.
                if (skinType == 1) {
                    mChatProvider.getChatStatus().updateFilterType(0);
                    mChatMessageView = new LiveMessageVoice3V3View(mContext, mChatProvider, liveMessageEntities);
                    mInputView = new ChatMessageVoiceInputView(mContext, mChatProvider);
                    ((ChatMessageVoiceInputView) mInputView).setSubjectIds(subjectIds);
                    ((ChatMessageVoiceInputView) mInputView).setGradeIds(gradeIds);
                    mInputView.setmRegion("ppt");
                } else {
                    mChatMessageView = new LiveMessage3V3TutorView(mContext, mChatProvider, liveMessageEntities);
                    // A plain text input, so subject and grade ids are not passed and
                    // showInputView(1) does nothing.
                    mInputView = new ChatMessageInputView(mContext, mChatProvider);
                    mInputView.setmRegion("all");
                }
                mChatViewPosition = 0;
            }
        }
        // Both views are non-null here, since every branch assigns them.
        mChatMessageView.setMode(mMode);
        mChatMessageView.setInputAction(mInputView);
        mInputView.setInputText(mLastInputText);
        mChatProvider.addView(mChatMessageView, 1, 0);
        mChatProvider.addView(mInputView, 0, 1);
    }

    @Override
    public void onModeChange(String mode) {
        super.onModeChange(mode);
        initView();
    }

    /**
     * Read only by the next initView or the next hint placement.
     */
    public void setAccompany(boolean isAccompany) {
        this.isAccompany = isAccompany;
    }

    private BaseMsgHintView tutorMsgHintPager;

    @Override
    public void addMessage(JSONObject jsonObject) {
        // The message is added whatever its sender; the rest only decides on a hint. Example:
        // local_sender "f9" gives type 4 and a hint, while "x9" gives type 0 and none.
        super.addMessage(jsonObject);
        String content = jsonObject.optString("msg");
        String sourceNick = jsonObject.optString("local_sender", "");
        String name = jsonObject.optString("name");
        // sender prefix: s = student, t = teacher, f = head teacher
        int type;
        if (sourceNick.startsWith("s")) {
            type = 2;
        } else if (sourceNick.startsWith("t")) {
            type = 1;
        } else if (sourceNick.startsWith("f")) {
            type = 4;
        } else {
            type = 0;
        }
        if (isTeacher(type)) {
            // Filter type 1 suppresses hints, but the message is already in the list.
            if (mChatProvider.getChatStatus().getStatus().getFilterType() == 1) {
                return;
            }
            if (tutorMsgHintPager != null) {
                mChatProvider.removeView(tutorMsgHintPager);
            }
            // The hint style follows the mode: in class it is the half-body hint, which positions
            // itself from the provider.
            if ("in-class".equals(mMode)) {
                tutorMsgHintPager = new TutorHalfBodyMsgHintPager(mContext);
            } else {
                tutorMsgHintPager = new TutorMsgHintPager(mContext);
            }
            mChatProvider.addView(tutorMsgHintPager, 2, 0);
            if ("in-class".equals(mMode)) {
                tutorMsgHintPager.initParams(pad, mChatProvider);
            } else {
                int y;
                if (isAccompany) {
                    // Example: pkHeight 150 at density 3 gives y = 150 + 111 = 261 when
                    // accompanying.
                    int titleHieght = XesDensityUtils.dp2px(37);
                    y = pkHeight + titleHieght;
                } else {
                    y = pkHeight;
                }
                tutorMsgHintPager.initParams(y);
            }
            // The runnable removes only the hint it was posted for. A newer hint keeps its own
            // 3000 ms.
            final BaseMsgHintView hintView = tutorMsgHintPager;
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mChatProvider.removeView(hintView);
                }
            }, 3000);
            // The text is set after the hint is added and positioned.
            tutorMsgHintPager.setShowMsg(name, content, type);
        }
    }

    /**
     * Types 1 and 4 come from the "t" and "f" prefixes above.
     */
    private boolean isTeacher(int type) {
        return type == 1 || type == 4;
    }
}
