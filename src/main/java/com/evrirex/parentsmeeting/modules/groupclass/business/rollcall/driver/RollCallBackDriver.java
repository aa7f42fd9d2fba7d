/*
 * Drives the roll-call character during playback. initView starts a resource check through
 * RollCallBusiness, and that check's success callback runs init, which builds a fresh
 * RollCallPager and loads its actions. Until then pager is null and every show request does
 * nothing. Playback action codes 2002 and 2003 arrive through the listener and are posted to
 * showActionOutIn with -1 or 0, while showAction plays a chosen business action. Both show methods
 * attach the pager view, and rollCallBack detaches it when a sequence ends or fails.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.driver;

import android.app.Activity;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.http.RollCallBusiness;
import com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.listener.GroupRollCallBll;
import com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.listener.RollCallBack;
import com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.pager.RollCallPager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackActionListener;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.HashMap;

/**
 * * 直播业务控制类
 */
public class RollCallBackDriver extends LiveBackBaseBll implements GroupRollCallBll {
    RollCallBusiness mRollCallBusiness;
    RollCallPager pager;
    /**
     * Runs init once the resource folder exists, either at once or after a download and unzip.
     */
    AbstractBusinessDataCallBack callBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            init();//回调成功导入数据
        }
    };
    /**
     * Given to every new pager in init; it removes the view but keeps the pager, so the next show
     * call can reuse it.
     */
    public RollCallBack rollCallBack = new RollCallBack() {

        @Override
        public void onComplete() {
            if (pager != null) {
                removeView(pager.getRootView());
            }
        }
    };
    /**
     * Registered with liveBll in the constructor. Codes other than 2002 and 2003 are ignored, and
     * view work is deferred through post instead of running inside the listener call.
     */
    LiveBackActionListener listener = new LiveBackActionListener() {
        @Override
        public void onAction(int type) {
            if (type == 2002) {//上麦
                post(new Runnable() {
                    @Override
                    public void run() {
                        showActionOutIn(-1);
                    }
                });
            } else if (type == 2003) {//下麦
                post(new Runnable() {
                    @Override
                    public void run() {
                        showActionOutIn(0);
                    }
                });
            }
        }
    };

    public RollCallBackDriver(Activity context, LiveBackBll liveBll) {
        super(context, liveBll);
        // With a null liveBll no listener is set, so playback action codes never reach this
        // driver.
        if (liveBll != null) {
            liveBll.setLiveBackActionListener(listener);
        }
        putInstance(GroupRollCallBll.class, this);
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity mVideoEntity, LiveGetInfo liveGetInfo,
                         HashMap<String, Object> businessShareParamMap) {
        super.onCreate(mVideoEntity, liveGetInfo, businessShareParamMap);
    }

    @Override
    public void initView() {
        super.initView();
        // A new RollCallBusiness is made on each call, so its retry count starts again at zero.
        mRollCallBusiness = new RollCallBusiness(mContext);
        mRollCallBusiness.downloadResource(mContext, callBack, "https://static.example/files/image/english.zip");
    }

    public void init() {
        // Drops any earlier pager and its view, so at most one pager belongs to this driver; the
        // new pager's view is added only by a later show call.
        if (pager != null) {
            removeView(pager.getRootView());
            pager = null;
        }
        pager = new RollCallPager(mContext);
        pager.fillData();
        pager.setRollCallBack(rollCallBack);

    }

    @Override
    public void showAction(int action) {
        // Removing before adding means repeated show calls re-attach the same view rather than
        // adding it a second time.
        if (pager != null) {
            removeView(pager.getRootView());
            addView(pager.getRootView());
            pager.playAction(action);
        }
    }

    /**
     * Plays the entry and exit sequence; for example, code 2002 posts showActionOutIn(-1), which
     * re-attaches the view and calls playInOrOut(-1).
     */
    public void showActionOutIn(int action) {
        if (pager != null) {
            removeView(pager.getRootView());
            addView(pager.getRootView());
            pager.playInOrOut(action);
        }
    }

}
