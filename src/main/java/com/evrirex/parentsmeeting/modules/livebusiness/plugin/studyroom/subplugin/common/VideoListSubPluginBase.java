/*
 * Base for study-room sub-plugins that drive a video list view from shared room state. It
 * registers with LiveStateManager and StudentStateManager, a block listener, a time ticker, and
 * the "event_study_room" plugin bus. It relays each change to the VideoListViewBase built by
 * createView. Most relays are posted to the Android main thread and skip, some with a debug log,
 * when the view is null. Several are also dropped when responseCallback() returns false. onDestroy
 * undoes the four manager registrations.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.common;

import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.StudyRoomDebugLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.ITimeTicker;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.IllegalBlockListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateChangeListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentStateChangeListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.AbsSubPlugin;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public abstract class VideoListSubPluginBase extends AbsSubPlugin implements LiveStateChangeListener,
        StudentStateChangeListener,
        Observer<PluginEventData> {
    /**
     * Set once from createView and never replaced. The null checks below therefore cover callbacks
     * that run before construction finishes, or a createView that returns null.
     */
    protected final VideoListViewBase mPager;
    /**
     * The listener and ticker are stored so the same instance reaches both register and
     * unregister. A fresh method reference at each call would be a different object and could not
     * be matched for removal.
     */
    private final IllegalBlockListener mBlockListener = this::onBlocked;
    private final ITimeTicker mTimeTicker = this::onTick;

    public VideoListSubPluginBase(StudyRoomDriver driver) {
        super(driver);
        // Registration happens before mPager is assigned, so a callback that arrives in between
        // sees null. The main-thread posting and the null checks handle that case.
        LiveStateManager.get().registerLiveStateListener(this);
        StudentStateManager.get().registerStudentStateListener(this);
        LiveStateManager.get().registerIllegalBlockListener(mBlockListener);
        LiveStateManager.get().registerTimeTicker(mTimeTicker);
        PluginEventBus.register(mDriver, "event_study_room", this);// 获取我获得的勋章

        // createView runs inside this base constructor, before the subclass's field initializers
        // and constructor body. An override therefore must not rely on subclass fields.
        mPager = createView();
    }

    protected abstract VideoListViewBase createView();

    @Override
    public void onDestroy() {
        super.onDestroy();
        LiveStateManager.get().unregisterLiveStateListener(this);
        StudentStateManager.get().unregisterStudentStateListener(this);
        LiveStateManager.get().unregisterIllegalBlockListener(mBlockListener);
        LiveStateManager.get().unregisterTimeTicker(mTimeTicker);
    }

    /**
     * 视频模式切换后按当前连麦列表刷新
     */
    @Override
    public void onVideoModeChange(int curMode, int toMode) {
        // The posted task ignores the mode values and reads the linked list from LiveStateManager
        // when it runs. The view gets the list as it stands at that moment.
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mPager == null) {
                StudyRoomDebugLog.logStatic("onVideoModeChange mPager是空");
                return;
            }

            mPager.onLinkListChange(LiveStateManager.get().getLiveState().getLinkedList());
        });
    }

    @Override
    public void onLinkListChange(final List<StudentEntity> linkList) {
        // Link-list updates, permission changes, video mutes and RTC state changes are dropped
        // when responseCallback() is false. Mic, stage, audio mute, volume and mute-state updates
        // are relayed without that check.
        if (!responseCallback()) {
            return;
        }

        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mPager == null) {
                StudyRoomDebugLog.logStatic("onLinkListChange mPager是空");
                return;
            }
            mPager.onLinkListChange(linkList);
        });
    }

    @Override
    public void onPrivateCallChange(final boolean isPrivateChatting, final List<Pair<String, String>> formerlyPair,
                                    Pair<String, String> target) {
        // Only the chatting flag and the former pairs are forwarded; target is not passed to the
        // view.
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mPager == null) {
                StudyRoomDebugLog.logStatic("onPrivateCallChange mPager是空");
                return;
            }
            mPager.onPrivateCallChange(isPrivateChatting, formerlyPair);
        });
    }

    @Override
    public void permissionStateChange(final boolean camera, final boolean mic) {
        if (!responseCallback()) {
            return;
        }

        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mPager == null) {
                StudyRoomDebugLog.logStatic("permissionStateChange mPager是空");
                return;
            }
            mPager.permissionStateChange(camera, mic);
        });
    }

    @Override
    public void onMicStateChange(final boolean open) {
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mPager == null) {
                StudyRoomDebugLog.logStatic("onMicStateChange mPager是空");
                return;
            }
            mPager.onMicStateChange(open);
        });
    }

    @Override
    public void onStageStateChange(final boolean onStage) {
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mPager == null) {
                StudyRoomDebugLog.logStatic("onStageStateChange mPager是空");
                return;
            }
            mPager.onstageStateChange(onStage);
        });
    }

    /**
     * Push-stream, round-energy and total-energy changes are not relayed to the view here.
     */
    @Override
    public void onPushStreamChange(boolean pushStream) {

    }

    @Override
    public void onMuteVideo(final long uid, final boolean mute) {
        if (!responseCallback()) {
            return;
        }

        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mPager == null) {
                StudyRoomDebugLog.logStatic("onMuteVideo mPager是空");
                return;
            }
            mPager.onMuteVideo(uid, mute);
        });
    }

    @Override
    public void onMuteAudio(final long uid, final boolean mute) {
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mPager == null) {
                StudyRoomDebugLog.logStatic("onMuteAudio mPager是空");
                return;
            }
            mPager.onMuteAudio(uid, mute);
        });
    }

    @Override
    public void onRTCStateChange(final long uid, final int state) {
        if (!responseCallback()) {
            return;
        }

        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mPager == null) {
                StudyRoomDebugLog.logStatic("onRTCStateChange mPager是空");
                return;
            }
            mPager.onRTCStateChange(uid, state);
        });
    }

    @Override
    public void onUserVolumeChange(final long uid, final int value) {
        // Volume updates are the only relay that returns without a debug log when the view is
        // null.
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mPager == null) {
                return;
            }
            mPager.onSpeaking(uid, value);
        });
    }

    @Override
    public void onMuteStateChange(final boolean mute, final boolean all) {
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mPager == null) {
                StudyRoomDebugLog.logStatic("onMuteStateChange mPager是空");
                return;
            }
            mPager.onMuteStateChange(mute, all);
        });
    }

    @Override
    public void onRoundEnergyChange(long uid, String energy) {

    }

    @Override
    public void onTotalEnergyChange(long uid, String energy, boolean isShowAnim) {

    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        // Only the "study_room_get_my_metal" operation is handled, and its "metal" int goes to
        // onGetMyMedal. Unlike the other relays, this one calls the view directly instead of
        // posting to the main thread.
        if (TextUtils.equals(pluginEventData.getOperation(), "study_room_get_my_metal")) {
            int metal = pluginEventData.getInt("metal");
            if (mPager != null) {
                mPager.onGetMyMedal(metal);
            }
        }
    }

    /**
     * The ban status itself is not forwarded; the view only gets a refreshMySelf call on the main
     * thread.
     */
    public void onBlocked(boolean status) {
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mPager != null) {
                mPager.refreshMySelf();
            }
        });
    }

    /**
     * Each tick becomes one onUpdateStudyDuration call, posted to the main thread.
     */
    public void onTick() {
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mPager != null) {
                mPager.onUpdateStudyDuration();
            }
        });
    }
}
