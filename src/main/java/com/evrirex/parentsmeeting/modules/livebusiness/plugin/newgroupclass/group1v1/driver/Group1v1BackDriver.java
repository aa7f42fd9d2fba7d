/*
 * Drives the small-group 1v1 interaction during playback. Messages of type "163" become an open or
 * a close by comparing the playback position with the message's begin and end times, and
 * onOperation applies that to a lazily built action helper and speech-roll helper. For the 1v6
 * variant on the new stage, opening a new interaction saves the full-screen state, leaves full
 * screen, locks it and rolls the student animation; closing restores full screen and unlocks it.
 * The open and close paths share interactId, lastFullState and lastopen, and a mode change resets
 * interactId. Seeking out of range forces a close, lifecycle pause and resume are forwarded once
 * the helpers exist, and onDestroy tears both helpers down.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.driver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
 * 小组1v1回放插件驱动
 */
public class Group1v1BackDriver extends BaseLivePluginDriver implements IGroupSpeechRoll {
    /**
     * Created on the first onOperation by initBll and released in onDestroy; lifecycle and roll
     * callbacks are ignored while it is null.
     */
    private Group1v1Action mGroup1v1Action;

    /**
     * Read once when the instance is built. Together with getIs1v6Class() it selects the new-stage
     * path, which adds full-screen handling and the roll animation.
     */
    private boolean isNew = Group1V1Util.isOpenNew1V1Stage();

    /**
     * Built alongside the action helper; only the 1v6 new-stage path calls it, raising the stage
     * on a new interaction and lowering it on close.
     */
    private Group1v1Speech1v6RollBll mGroup1v1Speech1v6RollBll;
    /**
     * 上次推送的interactId
     */
    private String interactId;
    protected long questionStopTime;
    /**
     * Stays null when the provider is null, so the full-screen snapshot in onOperation checks it
     * before reading room data.
     */
    private DataStorage mDataStorage;
    /**
     * Full-screen state captured when a new 1v6 new-stage interaction opens, and replayed when it
     * closes.
     */
    private boolean lastFullState;
    /**
     * Set by an open and cleared by a close; a mode change clears interactId but not this.
     */
    private boolean lastopen;

    /**
     * Only fetches storage and logs the stage flag; the helpers are not created until an operation
     * arrives.
     */
    public Group1v1BackDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        if (mLiveRoomProvider != null) {
            mDataStorage = mLiveRoomProvider.getDataStorage();
        }
        Group1V1LogUtil.log2HuaTuo(ContextManager.getContext(), "Group1V1Stage",
                "Group1v1BackDriver>>>isNew=" + isNew);
    }

    /**
     * Adds an overlay to the live_video region with two buttons that call onOperation directly:
     * the first sends pub true to open, the second sends pub false to close.
     */
    private void addTest(Context mContext) {
        EmptyRelePlugView view = new EmptyRelePlugView(mContext);
        LiveViewRegion region = new LiveViewRegion("live_video");
        mLiveRoomProvider.addView(this, view, "group_1v1_test", region);
        LinearLayout layout = new LinearLayout(mContext);
        Button button = new Button(mContext);
        button.setText("功能一");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject object = new JSONObject();
                try {
                    object.put("interactId", "111111");
                    object.put("pub", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onOperation(object);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        layout.addView(button);
        button = new Button(mContext);
        button.setText("功能一收起");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject object = new JSONObject();
                try {
                    object.put("pub", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onOperation(object);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        layout.addView(button);

        // Places the button row 200 pixels below the top of the overlay.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 200;
        view.addView(layout, layoutParams);
    }

    /**
     * Each helper is built only when null, so repeated calls do nothing and a call after onDestroy
     * builds fresh instances. getIs1v6Class() is called here, so the subclass override decides
     * which variant the action helper receives.
     */
    private void initBll() {
        if (mGroup1v1Action == null) {
            mGroup1v1Action = new Group1v1Bll(isNew, getLiveRoomProvider(), this, true, getIs1v6Class());
        }
        if (mGroup1v1Speech1v6RollBll == null) {
            mGroup1v1Speech1v6RollBll = new Group1v1Speech1v6RollBll(this, getLiveRoomProvider(), true);
        }
    }

    /**
     * Destroys the roll helper before the action helper and nulls both. Lifecycle and roll
     * callbacks that arrive afterwards then do nothing.
     */
    @Override
    public void onDestroy() {
        Group1V1LogUtil.log2HuaTuo(ContextManager.getContext(), "Group1V1Stage", "Group1v1BackDriver>>>onDestroy");
        if (mGroup1v1Speech1v6RollBll != null) {
            mGroup1v1Speech1v6RollBll.onDestroy();
        }
        mGroup1v1Speech1v6RollBll = null;

        if (mGroup1v1Action != null) {
            mGroup1v1Action.onDestroy();
        }
        mGroup1v1Action = null;
    }

    /**
     * The 1v6 subclass overrides this to return true; every variant branch in this class goes
     * through this method.
     */
    public boolean getIs1v6Class() {
        return false;
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {
        Group1V1LogUtil.log2HuaTuo(ContextManager.getContext(), "Group1V1Stage",
                "Group1v1BackDriver>>>ircTypeKey=" + ircTypeKey + "，message=" + message);
        switch (ircTypeKey) {
            case "163":
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    JSONObject properties = jsonObject.optJSONObject("properties");

                    //公共逻辑 处理开关
                    long startTime = jsonObject.optLong("beginTime");
                    long endTime = jsonObject.optLong("endTime");
                    // Playback time is in milliseconds and is divided by 1000 before the
                    // comparison. With begin 100, end 160 and position 130500 ms, current is 130,
                    // so pub becomes true. At 160000 ms pub becomes false, because the end is
                    // exclusive.
                    long currentTime = mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime() / 1000;
                    // A message without properties still produces an open or a close, but one that
                    // carries no interaction id.
                    if (properties == null) {
                        properties = new JSONObject();
                    }
                    // Any pub value in the message is overwritten. The two branches cover every
                    // position, so pub is always set.
                    if (currentTime >= startTime && currentTime < endTime) {
                        properties.put("pub", true);
                    } else if (currentTime < startTime || currentTime >= endTime) {
                        properties.put("pub", false);
                    }
                    onOperation(properties);
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
            case "mode":
                try {
                    JSONObject modeObj = new JSONObject(message);
                    String newMode = modeObj.optString("mode");
                    // Only a real change of mode counts. The action helper is told, and interactId
                    // is cleared, so the next open is treated as new even with the same id and
                    // repeats the full-screen save and the roll.
                    if (!TextUtils.equals(mLiveRoomProvider.getDataStorage().getRoomData().getOldMode(), newMode)) {
                        if (mGroup1v1Action != null) {
                            mGroup1v1Action.onModeChange();
                        }
                        interactId = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Applies an open or a close decided by pub. The helpers are created first, so the first
     * message also builds them.
     */
    private void onOperation(JSONObject data) {
        initBll();
        if (mGroup1v1Action == null) {
            return;
        }
        // In training mode the call returns before touching any state, so neither open nor close
        // is applied.
        String mode = mLiveRoomProvider.getDataStorage().getRoomData().getMode();
        boolean inTraningMode = LiveBussUtil.isInTraningMode(mode);
        if (inTraningMode) {
            Group1V1LogUtil.log2HuaTuo(ContextManager.getContext(), "Group1V1Stage",
                    "Group1v1BackDriver>>>当前是辅导态");
            return;
        }
        // A missing pub reads as false and takes the close path.
        boolean open = data.optBoolean("pub");
        Group1V1LogUtil.log2HuaTuo(ContextManager.getContext(), "Group1V1Stage",
                "Group1v1BackDriver>>>open=" + open + ",getIs1v6Class()="
                        + getIs1v6Class() + "isNew=" + isNew + ",interactId=" + interactId);
        if (open) {
            lastopen = true;
            String tempInteractId = data.optString("interactionId");
            Group1V1LogUtil.log2HuaTuo(ContextManager.getContext(), "Group1V1Stage",
                    "Group1v1BackDriver>>>tempInteractId=" + tempInteractId);
            if (getIs1v6Class() && isNew) {
                // Only the first open of a given id does the full-screen and roll work; later
                // messages for the same interaction skip straight to start.
                if (!TextUtils.equals(interactId, tempInteractId)) {
                    if (mDataStorage != null) {
                        RoomData roomData = mDataStorage.getRoomData();
                        if (roomData != null) {
                            lastFullState = roomData.isFullScreen();
                        }
                    }
                    // Leaves full screen and disables switching back while the interaction is
                    // shown; the close path turns switching back on.
                    FullChangeEventBridge.videoFull(Group1v1Driver.class, false);
                    FullChangeEventBridge.fullEnable(Group1v1Driver.class, false);

                    /**
                     * 弹起看奖台
                     */
                    if (mGroup1v1Speech1v6RollBll != null) {
                        mGroup1v1Speech1v6RollBll.rollStudentAnimation();
                    }
                }
            }
            // Stored after the comparison, so the check above sees the previous id.
            interactId = tempInteractId;
            // Start runs on every open message, not only for a new id. Its flag is true only for
            // the 1v6 new-stage variant.
            if (getIs1v6Class() && isNew) {
                mGroup1v1Action.start(interactId, true);
            } else {
                mGroup1v1Action.start(interactId, false);
            }
            // The logged event type depends only on the class variant, not on isNew.
            if(getIs1v6Class()){
                GroupClass1v1Log.start(mDLLogger, GroupClass1v1Log.EventType_1v6);
            }else {
                GroupClass1v1Log.start(mDLLogger, GroupClass1v1Log.EventType_3v3);
            }
        } else {
            // Close runs even when nothing was open, for example on the synthetic close sent after
            // a seek.
            mGroup1v1Action.close();
            if (getIs1v6Class() && isNew) {
                // Restores the state saved at open, only when an interaction is currently open.
                if (lastopen) {
                    FullChangeEventBridge.videoFull(Group1v1Driver.class, lastFullState);
                }
                // Full-screen switching is turned back on at every close, while the saved state is
                // replayed only after an open.
                FullChangeEventBridge.fullEnable(Group1v1Driver.class, true);
                /**
                 * 收起看奖台
                 */
                if (mGroup1v1Speech1v6RollBll != null) {
                    mGroup1v1Speech1v6RollBll.group1v1SpeechEnd();
                }
            }
            // Resetting both fields makes the next open count as a new interaction.
            interactId = null;
            lastopen = false;
        }
    }

    @Override
    public void onSeekRangeOut() {
        super.onSeekRangeOut();
        Group1V1LogUtil.log2HuaTuo(ContextManager.getContext(), "Group1V1Stage", "onSeekRangeOut");
        try {
            JSONObject properties = new JSONObject();
            properties.put("pub", false);
            onOperation(properties);
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
        if (mGroup1v1Action != null) {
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

    @Override
    public void rollStudentAnimationEnd() {
        if (mGroup1v1Action != null) {
            mGroup1v1Action.rollStudentAnimationEnd();
        }
    }

}
