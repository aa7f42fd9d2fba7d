/*
 * During playback, builds the correction-book logic and a VideoTitleBll when the playback entity
 * is created. It registers both with ProxUtil, keyed by the activity context and their class. Both
 * are built from the inherited liveGetInfo field and the driver's view and HTTP actions.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.correct;

import android.app.Activity;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.correct.bll.CorrectBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.bll.VideoTitleBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;

/**
 * 纠错本
 */
public class CorrecBacktDriver extends LiveBackBaseBll {
    private CorrectBll mCorrectBll;
    //排名
    private VideoTitleBll videoTitleBll;

    public CorrecBacktDriver(Activity context, LiveBackBll businessBll) {
        super(context, businessBll);
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity mVideoEntity, LiveGetInfo liveGetInfo, HashMap<String, Object> businessShareParamMap) {
        // Both helpers read the inherited liveGetInfo field, not the onCreate parameter of the
        // same name.
        initCorrect();
        initLeiDui();
    }

    /**
     * 初始化业务模块
     */
    private void initCorrect() {
        if (mCorrectBll == null) {
            // Created once, and registered only on that first creation, so a repeated onCreate
            // reuses the existing instance.
            mCorrectBll = new CorrectBll(mContext, getLiveViewAction(), getLiveHttpAction(), liveGetInfo);
            ProxUtil.getProxUtil().put(mContext, CorrectBll.class, mCorrectBll);
        }

    }

    /**
     * 雷达初始化
     */
    private void initLeiDui() {
        if (videoTitleBll == null) {
            // The playback driver passes 1 as the last argument, where the live driver passes 0.
            videoTitleBll = new VideoTitleBll(mContext, getLiveViewAction(), getLiveHttpAction(), liveGetInfo, 1);
        }
        // Unlike initCorrect, this registers on every call, even when the instance already
        // existed.
        ProxUtil.getProxUtil().put(mContext, VideoTitleBll.class, videoTitleBll);
    }
}
