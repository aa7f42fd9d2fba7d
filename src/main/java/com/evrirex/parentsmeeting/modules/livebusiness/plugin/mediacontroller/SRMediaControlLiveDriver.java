/*
 * Control bar driver for a live study room that shows camera, microphone and message buttons and
 * keeps a running count of students in the room. Button taps go out through StudyRoomBridge with
 * this class as the source. Button state comes back as events on the "event_study_room" and
 * "media_control_bar" channels, which onChanged handles. One "local_userList" message seeds the
 * student count, and "local_other_join" and "local_quit" messages then adjust it; those two are
 * ignored until the first list has been processed. A user counts as a student only when its id is
 * non-empty and starts with "s".
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base.BaseBusinessAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base.BaseMediaControlDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.LiveSRMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.bridge.StudyRoomBridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:直播-自习室
 */
public class SRMediaControlLiveDriver extends BaseMediaControlDriver {
    LiveSRMediaControlView mediaView;

    /**
     * Running number of student ids; only onMessage writes it, and it is shown through
     * mediaView.setStudentCount.
     */
    protected int userCount;
    /**
     * Stays true until the first "local_userList" message is handled, so join and quit deltas are
     * not applied to a count that was never seeded.
     */
    boolean isFirst = true;


    public SRMediaControlLiveDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        initViews();

        // Registers on the two channels whose events onChanged handles; onDestroy unregisters
        // both.
        PluginEventBus.register(this, "media_control_bar", this);
        PluginEventBus.register(this, "event_study_room", this);
    }

    @Override
    protected BaseMediaControlView getMediaView() {
        // Created lazily on the first call and reused, so the click callbacks below are attached
        // exactly once.
        if (mediaView == null) {
            mediaView = new LiveSRMediaControlView(mContext, this, mLiveRoomProvider.getDataStorage());
            mediaView.setButtonClickCallback(new LiveSRMediaControlView.ClickButtonCallback() {
                @Override
                public void onClickSwitchCamera(boolean share) {
                    // The share flag is not forwarded; the bridge is only told that a switch was
                    // requested.
                    StudyRoomBridge.onClickSwitchCamera(SRMediaControlLiveDriver.class);
                }

                @Override
                public void onClickOpenCamera(boolean open) {
                    StudyRoomBridge.onClickVideo(SRMediaControlLiveDriver.class, open);
                }

                @Override
                public void onClickOpenVoice(boolean open) {
                    StudyRoomBridge.onClickMic(SRMediaControlLiveDriver.class, open);
                }
            });
            mediaView.setBusinessClickListener(new BaseBusinessAction() {
                @Override
                public void selectMsgTypeOnClick() {
                    super.selectMsgTypeOnClick();
                    // Opens the message type popup after the base action has run.
                    mediaView.showMsgPopupWindow();
                }
            });
        }
        return mediaView;
    }

    public void initViews() {
        mLiveRoomProvider.addView(this, mediaView, "base", new LiveViewRegion("all"));
    }

    @Override
    public void onDestroy() {
        PluginEventBus.unregister("event_study_room", this);
        PluginEventBus.unregister("media_control_bar", this);
    }

    @Override
    public void onMessage(String ircCmd, String elsMsg) {
        // Recounts from scratch and replaces userCount rather than adding to it, e.g. users
        // ["s1","t2","s3",""] gives 2.
        if (TextUtils.equals(ircCmd, "local_userList")) {
            try {
                JSONObject jsonObject = new JSONObject(elsMsg);
                JSONArray users = jsonObject.optJSONArray("users");
                // With no "users" array, the count and the view are left as they were, but isFirst
                // is still cleared below.
                if (users != null) {
                    int studentCount = 0;
                    int len = users.length();
                    for (int i = 0; i < len; i++) {
                        String uid = users.optString(i);
                        if (!TextUtils.isEmpty(uid) && uid.startsWith("s")) {
                            studentCount++;
                        }
                    }
                    userCount = studentCount;
                    mediaView.setStudentCount(studentCount);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Cleared in finally, so even a message that fails to parse ends the waiting
                // phase, and later join and quit messages adjust whatever userCount holds.
                isFirst = false;
            }
        } else if (TextUtils.equals(ircCmd, "local_other_join") && !isFirst) {
            try {
                JSONObject jsonObject = new JSONObject(elsMsg);
                // optString returns an empty string when "onJoin" is missing, and the isEmpty
                // check then rejects it.
                String uid = jsonObject.optString("onJoin");
                if (!TextUtils.isEmpty(uid) && uid.startsWith("s")) {
                    // Each student join adds one, e.g. 3 shown becomes 4.
                    userCount++;
                    if (userCount > 0) {
                        mediaView.setStudentCount(userCount);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(ircCmd, "local_quit") && !isFirst) {
            try {
                JSONObject jsonObject = new JSONObject(elsMsg);
                String uid = jsonObject.optString("onQuit");
                if (!TextUtils.isEmpty(uid) && uid.startsWith("s")) {
                    // The count never drops below 1, e.g. when 1 student quits the count falls to
                    // 0 and is reset to 1 before display.
                    userCount--;
                    if (userCount <= 0) {
                        userCount = 1;
                    }
                    if (userCount > 0) {
                        mediaView.setStudentCount(userCount);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onChanged(PluginEventData eventData) {
        // The parent handles the event first; operations not listed below are ignored here.
        super.onChanged(eventData);
        String operation = eventData.getOperation();
        switch (operation) {
            // The camera-open and switch buttons follow hasPermission alone, while the voice
            // button needs both flags, e.g. hasPermission true and canSpeak false enables the
            // camera buttons but disables voice.
            case "study_room_permission_change": {
                boolean hasPermission = eventData.getBoolean("hasPermission");
                boolean canSpeak = eventData.getBoolean("canSpeak");
                if (mediaView != null) {//权限发生了变化
                    mediaView.enableOpenCameraButtons(hasPermission);
                    mediaView.enableSwitchCameraButtons(hasPermission);
                    mediaView.enableOpenVoiceButtons(hasPermission && canSpeak);
                }
                break;
            }
            // Sets the voice button's enabled and selected states independently from the two
            // flags.
            case "study_room_mute_mic": {
                boolean enable = eventData.getBoolean("enable");
                boolean select = eventData.getBoolean("select");
                if (mediaView != null) {
                    mediaView.enableOpenVoiceButtons(enable);
                    mediaView.selectOpenVoiceButton(select);
                }
                break;
            }
            case "study_room_enable_controller_switch": {
                boolean enable = eventData.getBoolean("enable");
                if (mediaView != null) {
                    mediaView.enableSwitchCameraButtons(enable);
                }
                break;
            }
            case "study_room_enable_controller_voice": {
                // The enable operations read the "enable" key. The open operations below read
                // "open" and set the selected state rather than enablement.
                boolean open = eventData.getBoolean("enable");
                if (mediaView != null) {
                    mediaView.enableOpenVoiceButtons(open);
                }
                break;
            }
            case "study_room_enable_controller_video": {
                boolean open = eventData.getBoolean("enable");
                if (mediaView != null) {
                    mediaView.enableOpenCameraButtons(open);
                }
                break;
            }
            case "study_room_open_controller_voice": {
                boolean open = eventData.getBoolean("open");
                if (mediaView != null) {
                    mediaView.selectOpenVoiceButton(open);
                }
                break;
            }
            case "study_room_open_controller_video": {
                boolean open = eventData.getBoolean("open");
                if (mediaView != null) {
                    mediaView.selectOpenCameraButton(open);
                }
                break;
            }
        }
    }
}
