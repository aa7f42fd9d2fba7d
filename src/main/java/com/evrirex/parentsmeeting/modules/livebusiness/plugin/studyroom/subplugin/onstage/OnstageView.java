/*
 * Turns student, audio, video, energy and animation events into item refreshes on a
 * ContainerViewOnstage, each tagged with an integer payload. Per-user events refresh one item by
 * uid, and own-user events use Util.getMyUidLong. Study duration refreshes all items with payload
 * 6. Video events pass through only while the shared video mode is 1, and round start and end
 * toggle the container's round state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.onstage;

import android.content.Context;
import android.view.SurfaceView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveState;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.common.VideoListViewBase;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget.ContainerViewOnstage;

import java.util.List;

public class OnstageView extends VideoListViewBase {

    private ContainerViewOnstage containerOnstage;

    /**
     * Fetched once when the view is built, so the mode checks below read this instance.
     */
    private final LiveState liveState = LiveStateManager.get().getLiveState();

    public OnstageView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.livebusiness_study_room_onstage;
    }

    @Override
    public void initViews() {
        super.initViews();
        containerOnstage = findViewById(R.id.study_room_onstage_view);
    }


    @Override
    public void onMuteVideo(long uid, boolean mute) {
        // Video mute and surface changes use payload 1 and are ignored outside video mode 1.
        if (liveState.getVideoMode() == 1) {
            containerOnstage.notifyItemChange(uid, 1);
        }
    }

    @Override
    public void onSurfaceViewCreated(long uid, SurfaceView surfaceView) {
        if (liveState.getVideoMode() == 1) {
            containerOnstage.notifyItemChange(uid, 1);
        }
    }

    @Override
    public void onMuteAudio(long uid, boolean mute) {
        // Audio mute, RTC state and speaking level all map to payload 2; the mute flag, state and
        // level values are not passed on.
        containerOnstage.notifyItemChange(uid, 2);
    }

    @Override
    public void onRTCStateChange(long uid, int rtcState) {
        containerOnstage.notifyItemChange(uid, 2);
    }

    @Override
    public void onMuteStateChange(boolean muteLocal, boolean muteAll) {
        // The local and global mute flags are ignored, and only the current user's item is
        // refreshed.
        containerOnstage.notifyItemChange(Util.getMyUidLong(), 2);
    }

    @Override
    public void onSpeaking(long uid, int level) {
        containerOnstage.notifyItemChange(uid, 2);
    }

    @Override
    public void onMicStateChange(boolean onMic) {
        containerOnstage.notifyItemChange(Util.getMyUidLong(), 2);
    }

    @Override
    public void onLinkListChange(List<StudentEntity> studentLinkList) {
        // The whole list is replaced; OnstageSubPlugin passes null here when the video mode
        // becomes 2.
        containerOnstage.notifyDataSetChange(studentLinkList);
    }

    public void onRoundStart() {
        containerOnstage.onRoundStateChange(true);
    }

    public void onRoundEnd() {
        containerOnstage.onRoundStateChange(false);
    }

    @Override
    public void onEnergyChange(long uid, String newEnergy, boolean hasAnim) {
        // Payload 7 is used only for the current user with animation requested, otherwise 3. For
        // example, OnstageSubPlugin passes hasAnim false, so its calls always use 3.
        int payLoad = (Util.isMe(uid) && hasAnim) ? 7 : 3;
        containerOnstage.notifyItemChange(uid, payLoad);
    }

    @Override
    public void onGetMyMedal(int medalLevel) {
        // The level argument is not forwarded; only payload 5 is sent for the current user's item.
        containerOnstage.notifyItemChange(Util.getMyUidLong(), 5);
    }

    @Override
    public void onUpdateStudyDuration() {
        containerOnstage.notifyAllItemChange(6);
    }

    @Override
    public void refreshMySelf() {
        // Payload 0 targets the current user's item here, and onShowLottie also sends 0 for types
        // it does not map.
        containerOnstage.notifyItemChange(Util.getMyUidLong(), 0);
    }

    @Override
    public void onShowLottie(long uid, int type, boolean isFullGesture) {
        // The mapping is: type 5 gives 8; type 3 gives 9 with a full gesture, else 11; type 4
        // gives 10 with a full gesture, else 12; any other type keeps 0.
        int payload = 0;
        if (type == 5) {
            payload = 8;
        } else if (type == 3) {
            if (isFullGesture) {
                payload = 9;
            } else {
                payload = 11;
            }
        } else if (type == 4) {
            if (isFullGesture) {
                payload = 10;
            } else {
                payload = 12;
            }
        }

        containerOnstage.notifyItemChange(uid, payload);
    }
}
