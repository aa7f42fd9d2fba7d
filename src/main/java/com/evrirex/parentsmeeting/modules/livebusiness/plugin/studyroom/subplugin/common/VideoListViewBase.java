/*
 * Base view for study-room video lists. Every hook is an empty no-op, so a subclass overrides only
 * the events it displays. VideoListSubPluginBase posts nearly all of its calls to these hooks to
 * the main thread after its null checks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.common;

import android.content.Context;
import android.util.Pair;
import android.view.SurfaceView;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity;

import java.util.List;

public abstract class VideoListViewBase extends BaseLivePluginView {

    public VideoListViewBase(Context context) {
        super(context);
    }

    public void onLinkListChange(List<StudentEntity> linkStudents) {
    }

    /**
     * showVoiceUid receives the former pairs from onPrivateCallChange, not the new target.
     */
    public void onPrivateCallChange(boolean isPrivateChatting, List<Pair<String, String>> showVoiceUid) {

    }

    public void permissionStateChange(boolean camera, boolean mic) {

    }

    public void onMicStateChange(boolean open) {
    }

    public void onstageStateChange(boolean onStage) {

    }

    public void onMuteVideo(long uid, boolean mute) {

    }

    public void onMuteAudio(long uid, boolean mute) {

    }

    public void onRTCStateChange(long uid, int state) {

    }

    public void onSpeaking(long uid, int value) {

    }

    public void onSurfaceViewCreated(long uid, SurfaceView surfaceView) {

    }

    public void onMuteStateChange(boolean mute, boolean all) {
    }

    /**
     * level receives the "metal" int taken from the study-room plugin event.
     */
    public void onGetMyMedal(int level) {
    }

    public void onEnergyChange(long uid, String energy, boolean isShowAnim) {
    }

    public void onShowLottie(final long uid, final int type, final boolean isFullGesture) {
    }

    /**
     * Called after each ban-state change, with no status argument.
     */
    public void refreshMySelf() {
    }

    public void onUpdateStudyDuration() {
    }
}
