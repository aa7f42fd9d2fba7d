/*
 * Connects the honour-ranking panel to the live room's media controls and lifecycle. onCreate
 * registers on the EventBus and takes the media controller and its bottom bar from the data map.
 * onLiveInited then creates the HonourRankBll and makes the bottom bar's rank button open the
 * panel. Bottom-bar child clicks, title show changes and a ForceCloseContributePageEvent all close
 * it. onDestroy unregisters from the EventBus, so the registration in onCreate must stay paired
 * with it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank;

import android.app.Activity;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.event.ForceCloseContributePageEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.RegMediaPlayerControl;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc 荣誉榜
 */
public class HonourRankDriver extends LiveBaseBll {
    /**
     * This and controllerBottom come from the onCreate data map; if either is null, no rank button
     * is wired.
     */
    private LiveMediaController mediaController;
    private BaseLiveMediaControllerBottom controllerBottom;
    /**
     * Created in onLiveInited; showPager and hidePager do nothing before that.
     */
    private HonourRankBll honourRankBll;

    public HonourRankDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    public HonourRankDriver(Activity context, String liveId, int courseType) {
        super(context, liveId, courseType);
    }

    @Override
    public void onCreate(HashMap<String, Object> data) {
        super.onCreate(data);
        EventBus.getDefault().register(this);
        // A missing key yields null, which setLiveMediaController tolerates; a value of another
        // type would fail the cast.
        mediaController = (LiveMediaController) data.get("mMediaController");
        controllerBottom = (BaseLiveMediaControllerBottom) data.get("liveMediaControllerBottom");
    }

    /**
     * Makes the rank container in the bottom bar visible and clickable. It returns without change
     * when either control or the container is missing.
     */
    private void setLiveMediaController(final LiveMediaController mediaController, BaseLiveMediaControllerBottom controllerBottom) {
        if(mediaController==null||controllerBottom==null){
            return;
        }
        //荣誉榜
        final View rankContainer = controllerBottom.findViewById(R.id.live_business_fl_rank_container);
        if (rankContainer == null) {
            return;
        }
        rankContainer.setVisibility(View.VISIBLE);
        rankContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until live info is present, a click only shows a wait message.
                if (mGetInfo == null) {
                    XesToastUtils.showToast(activity, "请稍等");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The debug logger is looked up lazily and cached in the inherited field, and the
                // ranking click is logged only when one is found.
                if (contextLiveAndBackDebug == null) {
                    contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
                }
                if (contextLiveAndBackDebug != null) {
                    LiveRoomLog.ranking(contextLiveAndBackDebug);
                }
                // The media controller is hidden before the panel opens.
                mediaController.hide();
                showPager();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 隐藏荣誉榜
     */
    private void hidePager() {
        if (honourRankBll != null) {
            honourRankBll.hideRankList();
        }
    }

    /**
     * 显示荣誉榜
     */
    private void showPager() {
        if (honourRankBll != null) {
            honourRankBll.showRankList();
        }
    }


    @Override
    public void onLiveInited(LiveGetInfo liveGetInfo) {
        super.onLiveInited(liveGetInfo);
        // The guard keeps the existing panel on a repeated onLiveInited, but the button and the
        // listeners below are registered again on each call.
        if (honourRankBll == null) {
            honourRankBll = new HonourRankBll(mContext, getLiveViewAction(), mGetInfo, getLiveHttpAction());
        }
        setLiveMediaController(mediaController, controllerBottom);
        //点击底部时，关闭排行榜
        BaseLiveMediaControllerBottom.RegMediaChildViewClick regMediaViewClick
                = ProxUtil.getProxUtil().get(activity, BaseLiveMediaControllerBottom.RegMediaChildViewClick.class);
        if (regMediaViewClick != null) {
            // Any click on a bottom-bar child view closes the panel.
            regMediaViewClick.regMediaViewClick(new BaseLiveMediaControllerBottom.MediaChildViewClick() {
                @Override
                public void onMediaViewClick(View view) {
                    hidePager();
                }
            });
        }
        //点击media其它地方，关闭排行榜
        RegMediaPlayerControl regMediaPlayerControl = getInstance(RegMediaPlayerControl.class);
        // onTitleShow closes the panel whether the title is being shown or hidden.
        regMediaPlayerControl.addMediaPlayerControl(new LiveMediaController.SampleMediaPlayerControl() {

            @Override
            public void onTitleShow(boolean show) {
                hidePager();
            }
        });
    }


    /**
     * 关闭榜单页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void forceCloseContributePageEvent(final ForceCloseContributePageEvent forceCloseContributePageEvent) {
        // Null events are ignored; otherwise the hide is posted to run after a delay of 200
        // through postDelayed.
        if (forceCloseContributePageEvent == null) {
            return;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                hidePager();
            }
        }, 200);

    }

    private boolean isRecordedLive() {
        return mGetInfo != null && mGetInfo.isRecordedLive();
    }

    private boolean isHalfBodyLive() {
        return mGetInfo != null && mGetInfo.isHalfBodyLive();
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the EventBus subscription made in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onModeChange(String oldMode, String nowMode, boolean modeChange) {
        super.onModeChange(oldMode, nowMode, modeChange);
    }
}
