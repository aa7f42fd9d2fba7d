/*
 * Connects the mark feature to the playback screen. onCreate reads the auto-mark spacing, keeps
 * the player service and registers on LiveEventBus. The sticky media-controller attach event then
 * binds the two mark buttons, hooks the title listener and creates YWMarkPlayBackBll2. Unless
 * refresh was clicked or the mode is in-training, it also creates YwBackMarkBll and shows the mark
 * list. Course-ware points are parsed into ywMarkPageList and forwarded to markPlayBackBll, or
 * kept until it exists. Position updates go to markPlayBackBll, and onDestroy releases both
 * helpers and unregisters.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.driver;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.YWMarkPlayBackBll2;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.entity.YWMarkItemEntity2;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.http.YWMarkParse2;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.log.YwBackMarkLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.mark.BaseYwMarkBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.mark.YwBackMarkBll;
import com.evrirex.parentsmeeting.modules.livebusiness.core.CanvasCourseWarePointAction;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessBackFragment;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.MediaCtrClickEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.BackMediaCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LivebackMediaCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 云网回放标记管理
 */
public class YWMarkPlayBackDriver2 extends LiveBackBaseBll implements CanvasCourseWarePointAction {

    protected YWMarkPlayBackBll2 markPlayBackBll;
    /**
     * 打点管理器
     */
    private YwBackMarkBll mYwBackMarkBll;
    private LiveGetInfo mGetInfo;
    /**
     * 播放控件
     */
    private LivebackMediaCtr livebackMediaCtr;
    private LogToFile logToFile;
    private PlayerService playerService;
    /**
     * halfbody_mark
     */
    private View markButtonView;

    /**
     * 是否点击过刷新
     */
    private boolean hasClickRefresh = false;

    public YWMarkPlayBackDriver2(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);
    }


    /**
     * Defaults to 5. onCreate replaces it with property 233 "autoMarkSpaceTime" when that is
     * numeric, and any parse failure keeps 5. onCourseWarePoint passes it to YWMarkParse2.
     */
    private int mAutoMarkSpaceTime = 5;

    @Override
    public void onCreate(VideoLivePlayBackEntity mVideoEntity, LiveGetInfo getInfo, HashMap<String, Object> businessShareParamMap) {
        super.onCreate(mVideoEntity, getInfo, businessShareParamMap);
        String autoMarkSpaceTime = getInfo.getProperties(233, "autoMarkSpaceTime");
        this.mGetInfo = getInfo;
        try {
            if (!TextUtils.isEmpty(autoMarkSpaceTime)) {
                mAutoMarkSpaceTime = Integer.parseInt(autoMarkSpaceTime);
            }
        } catch (Exception e) {
        }
        logToFile = new LogToFile(mContext, TAG);
        // markPlayBackBll receives playerService only when it is created, so this must run before
        // the attach event, which a bar attached before this business was made hands over here.
        playerService = liveBackBll.getvPlayer();
        LiveEventBus.getDefault(mContext).register(this);
    }

    /**
     * 标记初始化
     */
    private void initYwMarkBll() {
        // Built only once, so later attach events reuse the same manager and observer.
        if (mYwBackMarkBll != null) {
            return;
        }
        //打点管理回放
        mYwBackMarkBll = new YwBackMarkBll(mContext, getLiveHttpAction(), getLiveViewAction());
        // Mark failures show a toast and write to the file log. setEnable also makes sure the mark
        // button is visible.
        mYwBackMarkBll.initialize(mGetInfo, new BaseYwMarkBll.Observer() {
            @Override
            public void onMarkFailure(String method) {
                // 做相应的错误提示.
                BigLiveToast.showToast("标记失败，请重试", true);
                if (logToFile != null) {
                    logToFile.d("markFail:method=" + method);
                }
            }

            @Override
            public void dismissMediaControl() {
                if (livebackMediaCtr != null) {
                    livebackMediaCtr.hide();
                }
            }

            @Override
            public void setEnable(boolean b) {
                super.setEnable(b);
                if (markButtonView == null) {
                    return;
                }
                if (markButtonView.getVisibility() != View.VISIBLE) {
                    markButtonView.setVisibility(View.VISIBLE);
                }
            }
        });
        mYwBackMarkBll.setIsStartClass(true);
        // initMarkBackBll runs before this in the attach handler, so successful marks normally
        // find markPlayBackBll already created.
        mYwBackMarkBll.setBackCallBack(new YwBackMarkBll.CallBack() {
            @Override
            public void onMarkSuccess(YWMarkItemEntity2 entity, List<YWMarkItemEntity2> markItemEntityList, boolean needShowList) {
                if (markPlayBackBll != null && entity != null) {
                    markPlayBackBll.onMarkSuccess(entity, markItemEntityList, needShowList);
                }
            }
        });
    }

    /**
     * Sticky, so an attach event posted before onCreate registered is still delivered. It may
     * arrive more than once, and each time the click listeners are bound again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onAttachMediaControllerEvent(LiveBusinessBackFragment.AttachMediaControllerEvent event) {
        markButtonView = findViewById(R.id.iv_liveback_halfbody_mark);
        View markListView = findViewById(R.id.iv_liveback_halfbody_mark_list);
        if (markListView != null) {
            markListView.setVisibility(View.VISIBLE);
            markListView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (livebackMediaCtr != null) {
                        livebackMediaCtr.hide();
                    }
                    showPager();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        if (markButtonView != null) {
            markButtonView.setVisibility(View.VISIBLE);
            markButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mYwBackMarkBll != null) {
                        // When the manager refuses the click, only the tracking call runs.
                        if (!mYwBackMarkBll.checkCanClick()) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                    }
                    if (playerService == null || mGetInfo == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    YwBackMarkLog.clickMarkButton(mContext);
                    if (livebackMediaCtr != null) {
                        livebackMediaCtr.showLong();
                    }
                    if (mYwBackMarkBll != null) {
                        int bizId = Integer.parseInt(mGetInfo.getBizId());
                        // The id falls back to 0 if it is not a number.
                        int id = 0;
                        try {
                            id = Integer.parseInt(mGetInfo.getId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Milliseconds become whole seconds: 65400 ms gives 65.
                        long timeSec = playerService.getCurrentPosition() / 1000;
                        YWMarkItemEntity2 entity = mYwBackMarkBll.buildMyEntity(bizId, id, timeSec);
                        View v2 = markButtonView;
                        mYwBackMarkBll.showPopUpWindow(v2, entity, false);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // Found through ProxUtil from the activity. It may be null, and every use is null-checked.
        livebackMediaCtr = ProxUtil.getProxUtil().get(activity, LivebackMediaCtr.class);
        if (livebackMediaCtr != null) {
            livebackMediaCtr.addOnTitleShowListener(onTitleShowListener);
        }
        initMarkBackBll();
        // After a refresh click, later attach events neither create the mark manager nor open the
        // list.
        if (!hasClickRefresh) {
            if (!isInTraningMode()) {
                initYwMarkBll();
                showPager();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickRefresh(MediaCtrClickEvent event) {
        // Reset in onDestroy.
        hasClickRefresh = true;
    }

    private void initMarkBackBll() {
        //标记回放需要
        if (markPlayBackBll == null) {
            // Points that arrived before this object existed are handed over right after it is
            // created.
            markPlayBackBll = new YWMarkPlayBackBll2(mContext, getLiveViewAction(), liveGetInfo, getmHttpManager());
            markPlayBackBll.setPlayerService(playerService);
            if (XesEmptyUtils.isNotEmpty(ywMarkPageList)) {
                markPlayBackBll.onCourseWarePoint(ywMarkPageList);
            }
        }
        // The media controller and the observer are set again on every attach event, including for
        // an existing instance.
        markPlayBackBll.setLiveBackMediaCtr(livebackMediaCtr);
        markPlayBackBll.setObserver(new YWMarkPlayBackBll2.Observer() {

            @Override
            public void onItemClickModify(YWMarkItemEntity2 item, View itemView, int type) {
                if (mYwBackMarkBll != null) {
                    mYwBackMarkBll.showPopUpWindow(itemView, item, true, type);
                }
            }
        });
    }

    /**
     * 隐藏标记列表
     */
    private void hidePager() {
        if (markPlayBackBll != null) {
            markPlayBackBll.hideMarkList();
        }
    }

    /**
     * 显示标记列表
     */
    private void showPager() {
        if (markPlayBackBll != null) {
            markPlayBackBll.showMarkList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (livebackMediaCtr != null) {
            livebackMediaCtr.removeOnTitleShowListener(onTitleShowListener);
        }
        hasClickRefresh = false;
        if (markPlayBackBll != null) {
            markPlayBackBll.onDestroy();
        }
        if (mYwBackMarkBll != null) {
            mYwBackMarkBll.onDestroy();
        }
        LiveEventBus.getDefault(mContext).unregister(this);
    }

    private final BackMediaCtr.OnTitleShowListener onTitleShowListener = new BackMediaCtr.OnTitleShowListener() {
        @Override
        public void onTitleShow(boolean show) {
            // A visible title bar hides the mark list, and a hidden one closes any open mark
            // pop-up.
            if (show) {
                hidePager();
            } else {
                if (mYwBackMarkBll != null) {
                    mYwBackMarkBll.dismissPopUpWindow();
                }
            }
        }
    };

    @Override
    public void onModeChange(String oldMode, String newMode, String stage) {
        super.onModeChange(oldMode, newMode, stage);
        if (isInTraningMode()) {
            hidePager();
        }
    }

    protected boolean isInTraningMode() {
        // A null liveGetInfo compares "" and so counts as not in training.
        return "in-training".equals(liveGetInfo != null ? liveGetInfo.getMode() : "");
    }

    @Override
    public void onPositionChanged(long time) {
        super.onPositionChanged(time);
        if (markPlayBackBll != null) {
            markPlayBackBll.onPositionChanged(time);
        }
    }

    private final List<YWMarkItemEntity2> ywMarkPageList = new ArrayList<>();

    @Override
    public void onCourseWarePoint(List<VideoQuestionEntity> point) {
        //标记数据handle
        List<YWMarkItemEntity2> entityList = YWMarkParse2.handleVideoQuestionEntity(point, mAutoMarkSpaceTime);
        // Each batch replaces the previous points. The same list object is passed on, whether now
        // or when markPlayBackBll is created later.
        ywMarkPageList.clear();
        ywMarkPageList.addAll(entityList);
        if (markPlayBackBll != null) {
            markPlayBackBll.onCourseWarePoint(ywMarkPageList);
        }
    }
}
