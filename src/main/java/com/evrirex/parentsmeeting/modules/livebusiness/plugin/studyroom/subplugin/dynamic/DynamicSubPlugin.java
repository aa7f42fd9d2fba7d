/*
 * Plays Lottie effect animations for the study room and turns camera gestures into animations. IRC
 * messages "52" and "53" trigger praise animations directly. An "interactive_dynamic_effect"
 * status flips the gesture switch, and the plugin event bus reports when the preview has ended.
 * setAiGesture starts recognition only when the switch is on, the preview has ended, a context
 * exists and the plugin is not destroyed. Gesture callbacks, delayed runnables and bus events
 * share the boolean flags below, and onDestroy sets isDestroyed so pending runnables skip their
 * work.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;

import com.garrora.ai.algo.gesture.entity.TalGestureType;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateChangeListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.SimpleLiveStateChangeListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.AbsSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.manager.DynamicEffectLottieManger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.statistics.DynamicLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.utils.AiGesture;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.view.GestureInteractionTipsView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.sendmsgtoteacher.SendMsgToTeacher;

import org.json.JSONObject;

public class DynamicSubPlugin extends AbsSubPlugin implements Observer<PluginEventData> {
    /**
     * Set only when the effect status is 1 before class ends; releaseAiGesture clears it again.
     */
    private boolean isOpenAIGesture;
    /**
     * Set by the preview-end event and never reset, so that event must arrive before recognition
     * can start.
     */
    private boolean isPreViewFinish;
    /**
     * Read only when the Lottie manager is first created, so it matters only if it arrives before
     * the first animation.
     */
    private boolean preloadSwitchOn;
    private DynamicEffectLottieManger mLottieManger;
    private boolean isDestroyed;
    /**
     * true while a gesture animation is playing
     */
    private boolean isRunningGestureDynamic;
    /**
     * last gesture that triggered an animation
     */
    private TalGestureType lastGestureType;
    /**
     * Gesture recognized while an animation was still running; together with lastGestureType it
     * selects the smaller animation.
     */
    private TalGestureType againGestureType;
    private Context mContext;
    private AiGesture mAiGesture;
    /**
     * whether the full screen animation is played
     */
    private boolean isFullGesture;
    private boolean mAfterClass;
    private boolean mDeviceUnavailable;//gesture recognition unavailable on this device
    /**
     * 0 for the full animation, 1 for the smaller one; sent to the teacher with each recognized
     * gesture.
     */
    private int mAnimType;
    /**
     * 2 for THUMB_UP, 1 for TWO; used for logging and the teacher notice.
     */
    private int mGestureType;
    private final LiveStateChangeListener liveStateChangeListener = new SimpleLiveStateChangeListener() {
        @Override
        public void onVideoModeChange(int videoMode, int lastMode) {
            videoModeChange();
        }
    };
    private GestureInteractionTipsView mInteractionTipsView;
    private DynamicLog mDynamicLog;

    public DynamicSubPlugin(StudyRoomDriver driver) {
        super(driver);
        // If any dependency is missing, nothing is registered, mContext stays null and mDynamicLog
        // stays null. setAiGesture then never starts recognition, and logging is skipped.
        if (liveRoomProvider != null && liveRoomProvider.getWeakRefContext().get() != null && mDataStorage != null && mDriver != null) {
            LiveStateManager.get().registerLiveStateListener(liveStateChangeListener);
            PluginEventBus.register(driver, "event_study_room", this);
            PluginEventBus.register(driver, "key_enter_dynamic_end_ai_gesture", this);
            PluginEventBus.register(driver, "key_ai_gesture_stop_send_show", this);
            mDynamicLog = new DynamicLog(liveRoomProvider.getDLLogger(), liveRoomProvider.getDataStorage());
            mContext = liveRoomProvider.getWeakRefContext().get();
        }
    }

    @Override
    public String[] registerIRCType() {
        return new String[]{
                "52",
                "53",
                "interactive_dynamic_effect"};
    }

    @Override
    public void onMessage(String type, JSONObject data) {
        super.onMessage(type, data);
        if (TextUtils.equals(type, "52")) {
            String stuId = data.optString("id");
            // A praise with retMsg 1 addressed to this user plays no animation.
            if (data.optInt("retMsg") == 1 && Util.isMe(stuId)) {
                return;
            }
            // Praise for another student is ignored while the plan operation is 11.
            if (!TextUtils.isEmpty(stuId) && !Util.isMe(stuId) && mDataStorage.getPlanInfo().getOperation() == 11) {
                return;
            }

            showDynamicLottie(5, data, true);
            praiseLog(data);
        } else if (TextUtils.equals(type, "53")) {
            showDynamicLottie(2, data, true);

        } else if (TextUtils.equals(type, "interactive_dynamic_effect")) {
            JSONObject effect = data.optJSONObject("interactive_dynamic_effect");
            if (effect != null) {
                // After class the switch is forced off whatever the status says.
                boolean isOpen = (effect.optInt("status") == 1 && !mAfterClass);
                // apply the gesture switch change with a delay
                if (isOpen != isOpenAIGesture) {
                    isOpenAIGesture = isOpen;
                    AppMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setAiGesture();
                        }
                    }, 2000);
                }
            }
        }
    }

    @Override
    public void onChanged(PluginEventData t) {
        // Events without an operation are dropped.
        if (t == null || TextUtils.isEmpty(t.getOperation())) {
            return;
        }
        if (t.getOperation().equals("key_enter_dynamic_end_ai_gesture")) {
            isPreViewFinish = true;
            preloadSwitchOn = t.getBoolean("preloadSwitchOn");
            setAiGesture();
        } else if (t.getOperation().equals("key_ai_gesture_stop_send_show")) {
            isRunningGestureDynamic = false;
        } else if (TextUtils.equals(t.getOperation(), "study_room_click_camera")) {
            // A muted camera click hides the tips, and setAiGestureTipsShow(false) then starts
            // recognition.
            setAiGestureTipsShow(!t.getBoolean("mute"));
        }
    }

    @Override
    public void onAfterClass() {
        mAfterClass = true;
        super.onAfterClass();
    }

    @Override
    public void onDestroy() {
        // Set before cleanup so delayed runnables and gesture callbacks that fire later do
        // nothing.
        isDestroyed = true;
        super.onDestroy();
        releaseAiGesture();
        LiveStateManager.get().unregisterLiveStateListener(liveStateChangeListener);
        PluginEventBus.unregister("key_enter_dynamic_end_ai_gesture", this);
        PluginEventBus.unregister("key_ai_gesture_stop_send_show", this);
        PluginEventBus.unregister("event_study_room", this);
    }

    /**
     * @param type          1: gesture enabled 2: message "53" 3: TWO gesture 4: THUMB_UP gesture 5: message "52"
     * @param dataJson
     * @param isFullGesture whether the full screen animation is shown
     */
    public void showDynamicLottie(int type, JSONObject dataJson, boolean isFullGesture) {
        // The manager is created on first use with the context and preloadSwitchOn values current
        // at that moment.
        if (mLottieManger == null) {
            mLottieManger =
                    new DynamicEffectLottieManger(liveRoomProvider, mContext, mDriver, mDataStorage.getUserInfo().getShowName(), preloadSwitchOn);
        }
        mLottieManger.showLottie(type, dataJson, isFullGesture);
    }

    private void setAiGesture() {
        if (isOpenAIGesture && isPreViewFinish && mContext != null && !isDestroyed) {
            // Type 1, the "gesture enabled" animation, plays each time all the conditions hold,
            // including on repeated calls.
            showDynamicLottie(1, null, true);
            if (mAiGesture == null) {
                mAiGesture = new AiGesture(mContext, liveRoomProvider, new AiGesture.CallBack() {
                    @Override
                    public void onSuccess(TalGestureType type) {
                        // While an animation runs, a new gesture is only remembered. The stop-show
                        // event clears the running flag so the next gesture can play.
                        if (!isRunningGestureDynamic) {
                            if (type == TalGestureType.THUMB_UP || type == TalGestureType.TWO) {
                                int lottieType;
                                // Captured before the running flag is set, so it holds the gesture
                                // seen during the previous animation.
                                final TalGestureType againType = againGestureType;
                                isRunningGestureDynamic = true;
                                if (type == TalGestureType.THUMB_UP) {
                                    lottieType = 4;
                                } else {
                                    lottieType = 3;
                                }
                                // repeating the same gesture shows the smaller animation
                                isFullGesture = !(type == lastGestureType && type == againType);
                                mAnimType = isFullGesture ? 0 : 1;
                                mGestureType = lottieType == 4 ? 2 : 1;
                                gestureInteractionLog(mGestureType);
                                showDynamicLottie(lottieType, null, isFullGesture);
                                lastGestureType = type;
                            }
                        } else {
                            againGestureType = type;
                        }
                    }

                    @Override
                    public void onInitFail() {
                        // Recognition cannot run here, so the tips view is shown in its
                        // unavailable state instead.
                        mDeviceUnavailable = true;
                        setAiGestureTips();
                    }
                });
            }

            // When tips can show, they appear first and recognition waits until a muted camera
            // click. Otherwise recognition starts after 2 seconds if the plugin is still alive.
            if (GestureInteractionTipsView.isEnableShow() || mDeviceUnavailable) {
                setAiGestureTips();
            } else {
                AppMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroyed && mAiGesture != null) {
                            mAiGesture.start();
                        }
                    }
                }, 2000L);

            }
        }
        // Turning the switch off stops recognition and hides the tips.
        if (!isOpenAIGesture) {
            releaseAiGesture();
        }
    }

    private void setAiGestureTips() {
        // Tips are tied to an existing recognizer; without one nothing is shown.
        if (isDestroyed || mContext == null || mAiGesture == null) {
            return;
        }
        // If neither condition holds, the tips view is neither created nor shown.
        if (mDeviceUnavailable || GestureInteractionTipsView.isEnableShow()) {
            if (mInteractionTipsView == null) {
                mInteractionTipsView = new GestureInteractionTipsView(mContext, liveRoomProvider, mDriver);
            }
            mInteractionTipsView.setDeviceUnavailable(mDeviceUnavailable);
            mInteractionTipsView.show(isOpenAIGesture);

        }
    }

    /**
     * Does nothing until a recognizer exists.
     */
    private void setAiGestureTipsShow(boolean enableShow) {
        if (mAiGesture != null) {
            if (mInteractionTipsView != null) {
                mInteractionTipsView.show(enableShow);
            } else {
                setAiGestureTips();
            }
            // Recognition starts only when tips are hidden, so tips and detection do not run
            // together.
            if (!enableShow) {
                mAiGesture.start();
            }
        }
    }

    private void releaseAiGesture() {
        // Cleared even with no recognizer, so a later status 1 counts as a change and reopens the
        // feature.
        isOpenAIGesture = false;
        if (mAiGesture != null) {
            mAiGesture.stop();
            mAiGesture = null;
            // Gesture history is reset, so the next session starts with full animations.
            againGestureType = null;
            lastGestureType = null;
        }
        if (mInteractionTipsView != null) {
            mInteractionTipsView.show(false);
            mInteractionTipsView = null;
        }
    }

    private void videoModeChange() {
        // Only visible tips are moved. The 600 ms delay gives the new video mode time to settle,
        // and the runnable rechecks the view and the destroyed flag.
        if (mInteractionTipsView != null && mInteractionTipsView.getVisibility() == View.VISIBLE) {
            AppMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mInteractionTipsView != null && !isDestroyed) {
                        mInteractionTipsView.changeLocation();
                    }
                }
            }, 600);
        }
    }

    private void praiseLog(JSONObject dataJson) {
        String id = dataJson.optString("id");
        if (Util.isMe(id)) {
            if (mDynamicLog != null) {
                // Logged type is 2 when the praise carries no id, otherwise 1.
                int type = TextUtils.isEmpty(id) ? 2 : 1;
                mDynamicLog.show("zbj_teacherpraise", type, true);
            }
        }

        // The teacher is notified only while this user is in the link or push list.
        if (Util.isMe(id) && LiveStateManager.get().getLiveState().inLinkOrPushList()) {
            sendPeerMessage("\u5ba2\u6237\u7aef\u6536\u5230\u8868\u626c\u901a\u77e5\u6559\u5e08\u7aef\uff1a", SendMsgToTeacher.sendNoticeReceivePraise());
        }
    }

    /**
     * Reports a recognized gesture.
     */
    private void gestureInteractionLog(int type) {
        // Same link-or-push-list condition as the praise notice; the notice carries the gesture
        // type and mAnimType.
        if (LiveStateManager.get().getLiveState().inLinkOrPushList()) {
            sendPeerMessage("\u4e92\u52a8\u52a8\u6548\u8bc6\u522b\u901a\u77e5\u6559\u5e08\u7aef\uff1a", SendMsgToTeacher.sendNoticeGestureInteraction(type, mAnimType));
        }
        if (mDynamicLog != null) {
            // Logged even when no teacher notice is sent.
            mDynamicLog.show("zbj_gesturerecognition", type, false);
        }
    }
}
