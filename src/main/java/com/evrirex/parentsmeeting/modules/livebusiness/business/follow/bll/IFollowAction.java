package com.evrirex.parentsmeeting.modules.livebusiness.business.follow.bll;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.follow.entity.CreatorInfoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.follow.entity.FollowInfoLight;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import java.util.HashMap;

public interface IFollowAction {
    void initView();

    void onCreate(VideoLivePlayBackEntity mVideoEntity, LiveGetInfo liveGetInfo, HashMap<String, Object> businessShareParamMap);

    void onCreatorInfoInit(CreatorInfoEntity creatorInfo);

    void onDestroy();

    void onFollowStateInit(FollowInfoLight followInfoLight);

    void onOutActivityDestory();

    void onOutActivityDestroy();

    void onPlaySuccess();

    void setSourceId(String sourceId);
}
