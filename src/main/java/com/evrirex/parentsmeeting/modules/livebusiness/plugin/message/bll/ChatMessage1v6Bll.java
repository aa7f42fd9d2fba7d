/*
 * Builds the chat message view and input view for a 1v6 class from mode, pad, accompany and skin
 * settings. initView first tears down any existing views, saving the typed text, and sets the chat
 * status filter type. It then creates the new pair, links them and adds both to the provider. A
 * mode change re-runs initView. addMessage also shows a teacher or head-teacher message as a hint
 * that is removed after 3000 ms. Only one hint is on screen at a time.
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
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.LiveMessage1V6TutorView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.LiveMessage1v6View;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.LiveMessage1v6padView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.LiveMessageTutorView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.LiveMessageVoice1V6View;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.Message1v6PadInputView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.TutorHalfBodyMsgHintPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.TutorMsgHintPager;

import org.json.JSONObject;

public class ChatMessage1v6Bll extends BaseChatMessageBll {

    public ChatMessage1v6Bll(Context context, IChatProvider iChatProvider) {
        super(context, iChatProvider);
    }

    /**
     * Extra pad input view that exists only after an "in-class" build with pad set; any other
     * build leaves it null.
     */
    private Message1v6PadInputView message1v6PadInputView;

    /**
     * Each old view is removed from the provider before it is destroyed. The input text is read
     * before its view is destroyed, because the text is lost once the view is gone.
     */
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
            mLastInputText = mInputView.getInputText();
            mChatProvider.removeView(mInputView);
            mInputView.onDestroy();
            mInputView = null;
        }
        // In class, a non-empty group id gives filter type 2 and an empty one gives 0. Every
        // branch outside class sets 0.
        if ("in-class".equals(mMode)) {
            if (!XesStringUtils.isEmpty(mChatProvider.getGroupId())) {
                //分组讨论初始化消息状态问题
                mChatProvider.getChatStatus().updateFilterType(2);
            } else {
                mChatProvider.getChatStatus().updateFilterType(0);
            }
            // Both in-class branches build a voice input and give it the stored subject and grade
            // ids; pad differs in its message view, its region and the extra pad view.
            if (pad) {
                mChatMessageView = new LiveMessage1v6padView(mContext, mChatProvider, liveMessageEntities);
                mInputView = new ChatMessageVoiceInputView(mContext, mChatProvider);
                ((ChatMessageVoiceInputView) mInputView).setSubjectIds(subjectIds);
                ((ChatMessageVoiceInputView) mInputView).setGradeIds(gradeIds);
                mInputView.setmRegion("live_video");
                mChatViewPosition = 0;
                // Must run after mInputView is created, because the pad view is wired to that
                // input view.
                add1v6PadView();
            } else {
                mChatMessageView = new LiveMessage1v6View(mContext, mChatProvider, liveMessageEntities);
                mInputView = new ChatMessageVoiceInputView(mContext, mChatProvider);
                ((ChatMessageVoiceInputView) mInputView).setSubjectIds(subjectIds);
                ((ChatMessageVoiceInputView) mInputView).setGradeIds(gradeIds);
                mInputView.setmRegion("ppt");
                // This class sets position 0 on every branch.
                mChatViewPosition = 0;
            }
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
                mChatProvider.getChatStatus().updateFilterType(0);
                if (skinType == 1) {
                    mChatMessageView = new LiveMessageVoice1V6View(mContext, mChatProvider, liveMessageEntities);
                    mInputView = new ChatMessageVoiceInputView(mContext, mChatProvider);
                    ((ChatMessageVoiceInputView) mInputView).setSubjectIds(subjectIds);
                    ((ChatMessageVoiceInputView) mInputView).setGradeIds(gradeIds);
                    mInputView.setmRegion("ppt");
                } else {
                    mChatMessageView = new LiveMessage1V6TutorView(mContext, mChatProvider, liveMessageEntities);
                    // A plain text input: it gets no subject or grade ids, and showInputView(1)
                    // has no effect on it.
                    mInputView = new ChatMessageInputView(mContext, mChatProvider);
                    mInputView.setmRegion("all");
                }
                mChatViewPosition = 0;
            }
        }
        // Every branch above assigns both views, so these calls have a message view and an input
        // view to work on.
        mChatMessageView.setMode(mMode);
        mChatMessageView.setInputAction(mInputView);
        // Restores the text saved during teardown; on the first build it is the empty default.
        mInputView.setInputText(mLastInputText);
        mChatProvider.addView(mChatMessageView, 1, 0);
        mChatProvider.addView(mInputView, 0, 1);
    }

    private void add1v6PadView() {
        message1v6PadInputView = new Message1v6PadInputView(mContext, mChatProvider, liveMessageEntities);
        message1v6PadInputView.setInputAction(mInputView);
        // The pad input view shares the message list and the input view, so it shows the same
        // history as the main message view.
        mChatProvider.addView(message1v6PadInputView, 1, 3);
    }

    /**
     * Takes effect only at the next initView.
     */
    public void setAccompany(boolean isAccompany) {
        this.isAccompany = isAccompany;
    }

    @Override
    public void onModeChange(String mode) {
        super.onModeChange(mode);
        // The base call passes the new mode to the old view just before initView destroys it and
        // builds a view for that mode.
        initView();
    }

    private BaseMsgHintView tutorMsgHintPager;

    /**
     * The message is always forwarded first; the code below only decides whether to also show a
     * hint. Example: local_sender "t01" gives type 1 and shows a hint, "s01" gives 2 and shows
     * none, and a missing key gives "" and type 0.
     */
    @Override
    public void addMessage(JSONObject jsonObject) {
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
            // With filter type 1 the message stays in the list but no hint pops up.
            if (mChatProvider.getChatStatus().getStatus().getFilterType() == 1) {
                return;
            }
            // Removing the previous hint keeps at most one on screen when teacher messages arrive
            // quickly.
            if (tutorMsgHintPager != null) {
                mChatProvider.removeView(tutorMsgHintPager);
            }
            // On pad the half-body hint positions itself from the provider; otherwise it is placed
            // by a y offset.
            if (pad) {
                tutorMsgHintPager = new TutorHalfBodyMsgHintPager(mContext);
            } else {
                tutorMsgHintPager = new TutorMsgHintPager(mContext);
            }
            mChatProvider.addView(tutorMsgHintPager, 2, 0);
            if (pad) {
                tutorMsgHintPager.initParams(pad, mChatProvider);
            } else {
                int y;
                if (isAccompany) {
                    // Example: pkHeight 200 at density 2 gives y = 200 + 74 = 274 with accompany,
                    // or 200 without.
                    int titleHieght = XesDensityUtils.dp2px(37);
                    y = pkHeight + titleHieght;
                } else {
                    y = pkHeight;
                }
                tutorMsgHintPager.initParams(y);
            }
            // The runnable removes the hint made by this call. A newer hint keeps its own 3000 ms.
            final BaseMsgHintView hintPager = tutorMsgHintPager;
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mChatProvider.removeView(hintPager);
                }
            }, 3000);
            // Filled after it is added and positioned, so the text goes into a view already placed
            // on screen.
            tutorMsgHintPager.setShowMsg(name, content, type);
        }
    }

    private boolean isTeacher(int type) {
        return type == 1 || type == 4;
    }
}
