/*
 * Turns live-room messages into open and close steps for a speech session, handled by a business
 * object and a roll-animation object. Both objects are created lazily on the first "1v1_speech"
 * payload. The fields interactId, lastopen and lastFullState carry state from an open to the
 * matching close, so a close undoes only what an open did. When the class reports 1v6 and the
 * new-stage flag is set, an open also records and leaves fullscreen and runs the roll animation,
 * and a close restores them. Lifecycle events are forwarded to the business object once it exists.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.driver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleOwner;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.datastorage.RoomData;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.fullmodechange.FullChangeEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.groupclass.GroupClassActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.bll.Group1v1Action;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.bll.Group1v1Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.bll.Group1v1Speech1v6RollBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.bll.IGroupSpeechRoll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.log.Group1V1LogUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.log.GroupClass1v1Log;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.util.Group1V1Util;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连麦
 *
 */
public class Group1v1Driver extends BaseLivePluginDriver implements IGroupSpeechRoll {
    /**
     * Taken from the provider in the constructor and left null when the provider is null. It is
     * read only on a 1v6 open, to save the fullscreen state.
     */
    private DataStorage mDataStorage;

    private Group1v1Action mGroup1v1Action;
    private Group1v1Speech1v6RollBll mGroup1v1Speech1v6RollBll;
    /**
     * Id of the current session. An open compares it with the incoming id to detect a new session.
     * It is cleared on close and on a real mode change, so the next open always counts as new.
     */
    private String interactId;
    /**
     * Fullscreen state saved just before a 1v6 open forces the video out of fullscreen, and
     * restored when that session closes.
     */
    private boolean lastFullState;
    /**
     * Evaluated once per instance. Together with getIs1v6Class() it selects the 1v6 branches in
     * onOperation and is passed into Group1v1Bll.
     */
    private boolean isNew = Group1V1Util.isOpenNew1V1Stage();

    public Group1v1Driver(ILiveRoomProvider mLiveRoomProvider, Bundle mSaveBundle) {
        super(mLiveRoomProvider, mSaveBundle);
        if (mLiveRoomProvider != null) {
            mDataStorage = mLiveRoomProvider.getDataStorage();
        }
        Group1V1LogUtil.log2HuaTuo(ContextManager.getContext(), "Group1V1Stage", "Group1v1Driver>>>isNew=" + isNew);
    }

    /**
     * Adds an overlay to the "live_video" region with two buttons. The first sends onOperation a
     * publish payload with a fixed interactId, and the second sends a close payload with no id.
     */
    private void addTest(final Context mContext) {
        EmptyRelePlugView relativeLayout = new EmptyRelePlugView(mContext);
        LiveViewRegion liveViewRegion = new LiveViewRegion("live_video");
        mLiveRoomProvider.addView(Group1v1Driver.this, relativeLayout, "group_1v1_test", liveViewRegion);
        LinearLayout linearLayout = new LinearLayout(mContext);
        Button button1 = new Button(mContext);
        button1.setText("功能一");
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject1 = new JSONObject();
                try {
                    jsonObject1.put("interactId", "111111");
                    jsonObject1.put("pub", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onOperation(jsonObject1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        linearLayout.addView(button1);
        Button button2 = new Button(mContext);
        button2.setText("功能一收起");
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject1 = new JSONObject();
                try {
                    jsonObject1.put("pub", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onOperation(jsonObject1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        linearLayout.addView(button2);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Layout margins are in pixels, so the buttons sit 200 px below the top of the overlay.
        layoutParams.topMargin = 200;
        relativeLayout.addView(linearLayout, layoutParams);
    }

    /**
     * Builds each object only if it is null, so repeated calls reuse them. Because only
     * onOperation calls this, lifecycle callbacks and rollStudentAnimationEnd do nothing until the
     * first operation arrives.
     */
    private void initBll() {
        Group1V1LogUtil.log2HuaTuo(ContextManager.getContext(), "Group1V1Stage", "initBll");
        if (mGroup1v1Action == null) {
            mGroup1v1Action = new Group1v1Bll(isNew, getLiveRoomProvider(), this, false, getIs1v6Class());
        }
        if (mGroup1v1Speech1v6RollBll == null) {
            mGroup1v1Speech1v6RollBll = new Group1v1Speech1v6RollBll(this, getLiveRoomProvider(), false);
        }
    }


    /**
     * Destroys the roll object before the action and nulls both. A later onOperation would rebuild
     * them through initBll.
     */
    @Override
    public void onDestroy() {
        Group1V1LogUtil.log2HuaTuo(ContextManager.getContext(), "Group1V1Stage", "onDestroy");
        if (mGroup1v1Speech1v6RollBll != null) {
            mGroup1v1Speech1v6RollBll.onDestroy();
        }
        mGroup1v1Speech1v6RollBll = null;
        if (mGroup1v1Action != null) {
            mGroup1v1Action.onDestroy();
        }
        mGroup1v1Action = null;
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {
        Group1V1LogUtil.log2HuaTuo(ContextManager.getContext(), "Group1V1Stage", "onMessage>>>ircTypeKey=" + ircTypeKey + "，message=" + message);
        switch (ircTypeKey) {
            // The payload is nested under the same key as the message type, e.g.
            // {"1v1_speech":{"pub":true,"interactId":"..."}}.
            case "1v1_speech":
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    onOperation(jsonObject.optJSONObject("1v1_speech"));
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
            case "mode":
                try {
                    JSONObject modeObj = new JSONObject(message);
                    // Reacts only when the incoming mode differs from the stored old mode.
                    // Resending the same mode leaves the session and interactId untouched.
                    // lastopen is not reset here, so a later close still runs the undo steps.
                    if (!TextUtils.equals(mLiveRoomProvider.getDataStorage().getRoomData().getOldMode(), modeObj.optString("mode"))) {
                        if (mGroup1v1Action != null) {
                            mGroup1v1Action.onModeChange();
                        }
                        interactId = null;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
            default:
                break;
        }
    }

    /**
     * "pub" chooses the branch. optBoolean returns false when the key is missing or not a boolean,
     * so such a payload is treated as a close.
     */
    private void onOperation(JSONObject jsonObject) {
        initBll();
        if (mGroup1v1Action == null) {
            return;
        }
        // In training mode the whole message is ignored. Neither open nor close runs, and the
        // state fields keep their values.
        if (LiveBussUtil.isInTraningMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {//辅导态
            Group1V1LogUtil.log2HuaTuo(ContextManager.getContext(), "Group1V1Stage", "当前是辅导态");
            return;
        }
        boolean open = jsonObject.optBoolean("pub");
        Group1V1LogUtil.log2HuaTuo(ContextManager.getContext(), "Group1V1Stage", "Group1v1Driver>>>open=" + open + ",getIs1v6Class()=" + getIs1v6Class() + "isNew=" + isNew + ",interactId=" + interactId);
        if (open) {
            // Marks that a close must undo this open's side effects.
            lastopen = true;
            String tempInteractId = jsonObject.optString("interactId");
            Group1V1LogUtil.log2HuaTuo(ContextManager.getContext(), "Group1V1Stage", "Group1v1Driver>>>tempInteractId=" + tempInteractId);
            if (getIs1v6Class() && isNew) {//1v6来连麦
                // Runs only when the id changes. For example, with interactId null and an incoming
                // "111111", the fullscreen state is saved, fullscreen is turned off and disabled,
                // and the roll starts. A second open with "111111" skips this block but still
                // restarts the action below.
                if (!TextUtils.equals(interactId, tempInteractId)) {
                    if (mDataStorage != null) {
                        RoomData roomData = mDataStorage.getRoomData();
                        if (roomData != null) {
                            lastFullState = roomData.isFullScreen();
                        }
                    }
                    FullChangeEventBridge.videoFull(Group1v1Driver.class, false);
                    FullChangeEventBridge.fullEnable(Group1v1Driver.class, false);
                    if (mGroup1v1Speech1v6RollBll != null) {
                        mGroup1v1Speech1v6RollBll.rollStudentAnimation();
                    }
                }
            }
            // Stored before start() so the action and the publish event below both see the new id.
            interactId = tempInteractId;
            if (getIs1v6Class() && isNew) {//1v6来连麦
                mGroup1v1Action.start(interactId, true);
            } else {//1v1来连麦
                mGroup1v1Action.start(interactId, false);
            }
            // The log event type depends only on the class flag, not on isNew.
            GroupClassActionBridge.changeFrameActiveness(getClass(), true, false, true);
            if (getIs1v6Class()) {
                GroupClass1v1Log.start(mDLLogger, GroupClass1v1Log.EventType_1v6);
            } else {
                GroupClass1v1Log.start(mDLLogger, GroupClass1v1Log.EventType_3v3);
            }
            QuestionActionBridge.questionPublishEvent(getClass(), "1v1_speech", interactId, false);
        } else {
            // close() runs on every close payload, even with no prior open. The undo steps below
            // run only after an open.
            mGroup1v1Action.close();
            if (lastopen) {
                lastopen = false;
                if (getIs1v6Class() && isNew) {//1v6连麦结束
                    // Restores the state saved on open. If no RoomData was available then,
                    // lastFullState keeps its previous value, initially false.
                    FullChangeEventBridge.videoFull(Group1v1Driver.class, lastFullState);
                    FullChangeEventBridge.fullEnable(Group1v1Driver.class, true);
                    if (mGroup1v1Speech1v6RollBll != null) {
                        mGroup1v1Speech1v6RollBll.group1v1SpeechEnd();
                    }
                }
                GroupClassActionBridge.changeFrameActiveness(getClass(), false, false, false);
                // Uses interactId before it is cleared below, so the close event carries the
                // session's id.
                QuestionActionBridge.questionCloseEvent(getClass(), "1v1_speech", interactId, false, false);
            }
            interactId = null;
        }
    }

    /**
     * Forwards both resume callbacks, in this order, only after initBll has run.
     */
    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
        if (mGroup1v1Action != null) {
            mGroup1v1Action.onResume();
            mGroup1v1Action.onResume1();
        }
    }


    @Override
    protected void onLifecyclePause(LifecycleOwner owner) {
        super.onLifecyclePause(owner);
        if (mGroup1v1Action != null) {
            mGroup1v1Action.onPause1();
        }
    }

    /**
     * True from an open until the next close that follows it. It prevents repeated close payloads
     * from re-running the fullscreen and event undo steps.
     */
    boolean lastopen;

    /**
     * Callback from IGroupSpeechRoll, passed to the action. It is dropped if the action has not
     * been built or was destroyed.
     */
    @Override
    public void rollStudentAnimationEnd() {
        Group1V1LogUtil.log2HuaTuo(ContextManager.getContext(), "Group1V1Stage", "Group1v1Driver>>>rollStudentAnimationEnd");
        if (mGroup1v1Action != null) {
            mGroup1v1Action.rollStudentAnimationEnd();
        }
    }

    /**
     * Fixed to false here. Subclasses override it to take the 1v6 branches and the 1v6 log event
     * type.
     */
    public boolean getIs1v6Class() {
        return false;
    }
}
