/*
 * Drives the on-stage video list shown in the ppt area: it places an OnstageView there on
 * construction and forwards round, energy, video-mode and animation events to it. responseCallback
 * reports true only while the video mode is 1. IRC messages of types 12 and 9 start and end a
 * round, and most view updates are posted to the Android main thread.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.onstage;

import android.text.TextUtils;

import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.common.VideoListSubPluginBase;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.common.VideoListViewBase;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONObject;

public class OnstageSubPlugin extends VideoListSubPluginBase {

    public OnstageSubPlugin(StudyRoomDriver provider) {
        super(provider);

        // mPager is registered in the ppt region, and the casts below rely on it being the
        // OnstageView built by createView.
        liveRoomProvider.addView(provider, mPager, "onstage_view", new LiveViewRegion("ppt"));

        // This catches up when the plugin is built while a round is already running, since no
        // round-start message will arrive for it.
        if (LiveStateManager.get().getLiveState().isRoundStart()) {
            AndroidSchedulers.mainThread().scheduleDirect(((OnstageView) mPager)::onRoundStart);
        }
    }

    @Override
    protected VideoListViewBase createView() {
        return new OnstageView(getContext());
    }

    @Override
    public boolean responseCallback() {
        return LiveStateManager.get().getLiveState().getVideoMode() == 1;
    }

    @Override
    public String[] registerIRCType() {
        return new String[]{"12", "9"};
    }

    @Override
    public void onMessage(String type, JSONObject object) {
        super.onMessage(type, object);
        switch (type) {
            case "12"://回合开始
                AndroidSchedulers.mainThread().scheduleDirect(((OnstageView) mPager)::onRoundStart);
                break;
            case "9"://回合结束
                // The view ends the round first, then the round energy held in StudentStateManager
                // is cleared; both steps run on the main thread.
                AndroidSchedulers.mainThread().scheduleDirect(() -> {
                    ((OnstageView) mPager).onRoundEnd();
                    StudentStateManager.get().clearRoundEnergy();
                });
                break;
        }
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        super.onChanged(pluginEventData);
        // Unlike the IRC path, this call runs on the caller's thread without posting.
        if (TextUtils.equals(pluginEventData.getOperation(), "study_room_round_start")) {
            ((OnstageView) mPager).onRoundStart();
        }
    }

    @Override
    public void onRoundEnergyChange(final long uid, final String energy) {
        // The null check happens on the main thread, and passing false for hasAnim gives payload 3
        // in OnstageView.
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mPager!=null){
                mPager.onEnergyChange(uid, energy, false);
            }
        });
    }

    @Override
    public void onVideoModeChange(int oldMode, final int videoMode) {
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            // Only a switch to mode 2 acts, handing the pager a null link list; other modes change
            // nothing here.
            if (videoMode == 2) {
                mPager.onLinkListChange(null);
            }
        });
    }

    @Override
    public void onShowLottie(long uid, int type, boolean isFullGesture) {
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mPager == null) {
                return;
            }
            //上下讲台模式
            if (LiveStateManager.get().getLiveState().getVideoMode() == 1 && Util.isOnStage(uid)) {
                mPager.onShowLottie(uid, type, isFullGesture);
            }
        });
    }
}
