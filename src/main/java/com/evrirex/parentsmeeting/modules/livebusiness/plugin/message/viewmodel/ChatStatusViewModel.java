/*
 * Holds one shared ChatStatusEntity and publishes its changes through chatStatus. Each post
 * carries one of the code constants, which names the field that changed. initStatus must run
 * before any update, because every update reads or writes statusEntity. Most updates are queued on
 * LiveMainHandler with a delay of DELAY times the number of updates still pending, so updates made
 * in a burst run one after another in call order. updateLastSendTime is the exception and applies
 * at once.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.viewmodel;

import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.base.BaseViewModel;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.ChatStatusEntity;

public class ChatStatusViewModel extends BaseViewModel {

    /**
     * Codes sent with each StatusData so observers know which field changed. INIT marks the first
     * snapshot from initStatus.
     */
    public static final int INIT = 0;

    public static final int OPEN_CHAT = 1;

    public static final int DISABLE = 2;

    public static final int ANSWER_QUESTION = 3;

    public static final int FILTER_TYPE = 4;

    public static final int RIGHT_LABEL = 5;

    public static final int LAST_SEND_TIME = 6;

    public static final int TEAMID = 7;

    public static final int GROUPID = 8;

    private final int DELAY = 100;

    /**
     * Number of scheduled updates that have not run yet. It is read before the increment, so three
     * back-to-back calls get delays of 0, 100 and 200, and each runnable decrements it when it
     * runs.
     */
    private int count;

	/**
	 * Pattern passed on to setOpenChat by both open-chat updates.
	 */
	private int mPattern;

	ChatStatusEntity statusEntity;

	public StateChatStatusData<ChatStatusEntity> chatStatus = new StateChatStatusData<>();

	public ChatStatusEntity getStatus() {
		return statusEntity;
	}

	public void initStatus(ChatStatusEntity entity, int pattern) {
		this.mPattern = pattern;
		this.statusEntity = entity;
		chatStatus.postChange(entity, ChatStatusViewModel.INIT);
	}

    public void updateOpenChat(boolean status, String liveMode) {
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The comparison runs when the runnable executes, not when it is scheduled, so it
                // sees the state left by earlier queued updates. An update that changes nothing
                // posts nothing and leaves the tip flag alone.
                if (statusEntity.isOpenChat(liveMode) != status) {
                    statusEntity.setOpenChat(status, "openchat", liveMode, mPattern);
                    statusEntity.setNeedMessageTip(true);
                    chatStatus.postChange(statusEntity, ChatStatusViewModel.OPEN_CHAT);
                }

                count--;
            }
        }, DELAY * count++);
	}

    /**
     * Same as updateOpenChat except that it passes "openchat_f" as the source key to setOpenChat.
     */
    public void updateOpenChatF(boolean status, String liveMode) {
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (statusEntity.isOpenChat(liveMode) != status) {
                    statusEntity.setOpenChat(status, "openchat_f", liveMode, mPattern);
                    statusEntity.setNeedMessageTip(true);
                    chatStatus.postChange(statusEntity, ChatStatusViewModel.OPEN_CHAT);
                }

                count--;
            }
        }, DELAY * count++);
    }

    public void refreshOpenChat() {
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Re-posts the current state with OPEN_CHAT without checking for a change. It then
                // clears the message-tip flag that the open-chat updates set.
                chatStatus.postChange(statusEntity, ChatStatusViewModel.OPEN_CHAT);
                statusEntity.setNeedMessageTip(false);
                count--;
            }
        }, DELAY * count++);
    }

	public void updateDisable(boolean status) {
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (statusEntity.isDisable() != status) {
                    statusEntity.setDisable(status);
                    chatStatus.postChange(statusEntity, ChatStatusViewModel.DISABLE);
                }

                count--;
            }
        }, DELAY * count++);
	}

	public void updateAnswerQuestion(int status, String inputHintText) {
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The status and the hint text change only together. A new hint text arriving with
                // an unchanged status is dropped.
                if (statusEntity.getAnswerQuestionStatus() != status) {
                    statusEntity.setAnswerQuestionStatus(status);
                    statusEntity.setChatInputHintText(inputHintText);
                    chatStatus.postChange(statusEntity, ChatStatusViewModel.ANSWER_QUESTION);
                }

                count--;
            }
        }, DELAY * count++);
	}

    public void updateFilterType(int type) {
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (statusEntity.getFilterType() != type) {
                    statusEntity.setFilterType(type);
                    chatStatus.postChange(statusEntity, ChatStatusViewModel.FILTER_TYPE);
                }
                count--;
            }
        }, DELAY * count++);
    }

    public void updateRightLabel(int label) {
        // A negative label returns before anything is scheduled, so count is untouched.
        if (label < 0) {
            return;
        }

        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                statusEntity.setRightLabel(label);
                chatStatus.postChange(statusEntity, ChatStatusViewModel.RIGHT_LABEL);
                count--;
            }
        }, DELAY * count++);
    }

    public void updateLastSendTime(long time) {
        // Runs synchronously and does not wait behind queued updates. The increment and decrement
        // cancel out, so count ends where it started.
        ++count;
        statusEntity.setLastSendTime(time);
        chatStatus.postChange(statusEntity, ChatStatusViewModel.LAST_SEND_TIME);
        --count;
    }

    public void updateTeamId(String teamId) {
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The team id and the group id are set and posted even when the value is
                // unchanged.
                statusEntity.setTeamId(teamId);
                chatStatus.postChange(statusEntity, ChatStatusViewModel.TEAMID);
                count--;
            }
        }, DELAY * count++);
    }

    public void updateGroupId(String groupId) {
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                statusEntity.setGroupId(groupId);
                chatStatus.postChange(statusEntity, ChatStatusViewModel.GROUPID);
                count--;
            }
        }, DELAY * count++);
    }
}
