/*
 * Plays a light live room. The fragment uses its own video layout, adds a top media bar matched to
 * the current orientation, and asks a LightLiveVideoActivity host to prepare its floating window.
 * It then calls the big-live enter API with the plan id, the business id, the student course id
 * and the plan version read from the launch intent. On success, the response is parsed into a
 * LiveGetInfo that is saved in LiveRoomDataManager under the live type, student id and plan id,
 * and the top bar shows the lecture name.
 */
package com.evrirex.parentsmeeting.modules.livepublic.fragment;


import android.content.res.Configuration;
import android.os.Bundle;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.modules.livepublic.R;
import com.evrirex.parentsmeeting.modules.livepublic.widget.LightLiveMediaControllerTop;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.LiveVideoFragmentBase;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveBusinessResponseParser;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.manager.LiveRoomDataManager;
import com.evrirex.parentsmeeting.share.business.biglive.config.BigLiveConfig;

import org.json.JSONObject;

/**
 * 轻直播的播放 Fragment。页面是老师的视频和顶部栏；进入时请求 enter 接口（intent 的 vSectionID、
 * vStuCourseID、type），把讲次信息存进 LiveRoomDataManager，顶部栏显示讲次名。
 */
public class LightLiveVideoFragment extends LiveVideoFragmentBase {
    private LightLiveMediaControllerTop mediaControllerTop;

    public LightLiveVideoFragment() {
        // Chosen in the constructor, before any lifecycle callback runs, through the base class
        // field mLayoutVideo.
        mLayoutVideo = R.layout.livepublic_fragment_lightlive_video;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The bar uses activity and mContentView, so it is built after the base class's
        // onActivityCreated has run.
        mediaControllerTop = new LightLiveMediaControllerTop(activity, null, null, false);
        // Orientation is read once here; nothing in this class updates the bar on rotation.
        mediaControllerTop.setLand(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        mContentView.addView(mediaControllerTop);
        // Only a host of type LightLiveVideoActivity is asked to create its pop view; other hosts
        // skip this step.
        if (activity instanceof LightLiveVideoActivity) {
            ((LightLiveVideoActivity) activity).createVideoPopViewIfNeed();
        }
        requestLiveInfo();
    }

    private void requestLiveInfo() {
        Bundle extras = activity.getIntent().getExtras();
        final String planId = extras.getString("vSectionID");
        // When the intent has no type, 3 is used. The same value picks the business id and is
        // passed to the parser and to the data manager.
        final int liveType = extras.getInt("type", 3);
        // Sets a static flag before the request, so the shared live-video configuration reports
        // light-live mode from this point on.
        LiveVideoConfig.isLightLive = true;
        new LiveHttpManager(activity).bigLiveEnter(XesConvertUtils.stringToInt(planId),
                LiveBusinessResponseParser.getBizIdFromLiveType(liveType),
                XesConvertUtils.stringToLong(extras.getString("vStuCourseID")), BigLiveConfig.getPlanVersion(), 0,
                new HttpCallBack(true) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        // A fresh LiveGetInfo with an empty LiveTopic, which parseLiveEnter fills
                        // from the response JSON.
                        LiveGetInfo getInfo = new LiveGetInfo(new LiveTopic());
                        new LiveBusinessResponseParser().parseLiveEnter((JSONObject) responseEntity.getJsonObject(),
                                getInfo, liveType, 0);
                        // Flagged complete after parsing and before it is saved to the data
                        // manager.
                        getInfo.setInitCmpl(true);
                        LiveRoomDataManager.getInstance().saveLiveInfo(liveType,
                                LiveAppUserInfo.getInstance().getStuId(), planId, getInfo);
                        // Only onPmSuccess is overridden, so on a failed call nothing is saved and
                        // the bar gets no name.
                        mediaControllerTop.setFileName(getInfo.getName());
                    }
                });
    }
}
