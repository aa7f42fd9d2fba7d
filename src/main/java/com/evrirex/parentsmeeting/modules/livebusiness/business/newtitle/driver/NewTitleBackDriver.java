/*
 * Builds a NewTitleBll for playback when the playback module is created and registers it with
 * ProxUtil under the activity context. The helper gets 1 as its last argument and reads the
 * inherited liveGetInfo field; the onCreate arguments are not used.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.driver;

import android.app.Activity;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.bll.NewTitleBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;

public class NewTitleBackDriver extends LiveBackBaseBll {
    private NewTitleBll newTitleBll;

    public NewTitleBackDriver(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity newVideoLivePlayBackEntity, LiveGetInfo newLiveGetInfo, HashMap<String, Object> businessShareParamMap) {
        initTitleBll();
    }

    /**
     * Builds the helper only once but registers it on every call, so repeated onCreate calls leave
     * the same NewTitleBll in ProxUtil.
     */
    private void initTitleBll() {
        if (newTitleBll == null) {
            newTitleBll = new NewTitleBll(mContext, getLiveViewAction(), getLiveHttpAction(), liveGetInfo, 1);
        }
        ProxUtil.getProxUtil().put(mContext, NewTitleBll.class, newTitleBll);
    }
}
