/*
 * In a live class, creates the correction-book logic and a VideoTitleBll once the live info has
 * been initialised. It registers both with ProxUtil, keyed by the activity context and their
 * class. It mirrors the playback driver but is driven by onLiveInited and reads mGetInfo.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.correct;

import android.app.Activity;

import com.evrirex.parentsmeeting.modules.livebusiness.business.correct.bll.CorrectBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.bll.VideoTitleBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

/**
 * 纠错本
 */
public class CorrectDriver extends LiveBaseBll {
    private CorrectBll mCorrectBll;
    //排名
    private VideoTitleBll videoTitleBll;

    public CorrectDriver(Activity context, LiveBll2 businessBll) {
        super(context, businessBll);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        // The base handling runs first, and the two helpers then build from mGetInfo.
        super.onLiveInited(getInfo);
        initCorrect();
        initLeiDui();
    }

    /**
     * 初始化业务模块
     */
    private void initCorrect() {
        if (mCorrectBll == null) {
            // Guarded by the null check, so a second onLiveInited keeps the first instance and its
            // registration.
            mCorrectBll = new CorrectBll(mContext, getLiveViewAction(), getLiveHttpAction(), mGetInfo);
            ProxUtil.getProxUtil().put(mContext, CorrectBll.class, mCorrectBll);
        }
    }

    /**
     * 雷达初始化
     */
    private void initLeiDui() {
        if (videoTitleBll == null) {
            // The last argument is 0 here, where the playback driver passes 1.
            videoTitleBll = new VideoTitleBll(mContext, getLiveViewAction(), getLiveHttpAction(), mGetInfo, 0);
        }
        ProxUtil.getProxUtil().put(mContext, VideoTitleBll.class, videoTitleBll);
    }
}
