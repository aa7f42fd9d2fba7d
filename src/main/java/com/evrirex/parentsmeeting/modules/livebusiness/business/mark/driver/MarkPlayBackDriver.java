/*
 * Wires the playback marking controls once the media controller is attached. It listens for the
 * sticky AttachMediaControllerEvent on LiveEventBus from onCreate until onDestroy. Depending on
 * the replay type, it binds either a single mark button or the previous and next mark buttons, the
 * mark-list openers and a seek-bar listener. MarkPlayBackBll is created lazily by whichever path
 * needs it first and receives mark creation, list show and hide, and mark skipping. curPosition is
 * the shared playback position: it is updated by position callbacks, user seek-bar drags, list
 * item clicks and mark skips, and passed into skipMark.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.mark.driver;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.mark.MarkPlayBackBll;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessBackFragment;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.BackMediaCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LivebackMediaCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.constants.FinishCourseMgr;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MarkPlayBackDriver extends LiveBackBaseBll {
    /**
     * Null until a path first needs it; createMarkPlayBackBll alone does not set the player or
     * controller, so each creating path sets them itself.
     */
    protected MarkPlayBackBll markPlayBackBll;
    private PlayerService playerService;

    private LivebackMediaCtr livebackMediaCtr;
    /**
     * The same instance is added in showPager and removed in hidePager. When the title bar
     * appears, hidePager closes the list and also detaches this listener.
     */
    private BackMediaCtr.OnTitleShowListener onTitleShowListener = new BackMediaCtr.OnTitleShowListener() {
        @Override
        public void onTitleShow(boolean isShow) {
            if (isShow) {
                hidePager();
            }
        }
    };

    public MarkPlayBackDriver(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity mVideoEntity,
                         LiveGetInfo liveGetInfo, HashMap<String, Object> businessShareParamMap) {
        super.onCreate(mVideoEntity, liveGetInfo, businessShareParamMap);
        // Registered here and unregistered in onDestroy; because the subscriber is sticky, an
        // attach event posted before registration is still delivered.
        LiveEventBus.getDefault(mContext).register(this);
    }

    //媒体控制栏挂载后设置打点按钮
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onAttachMediaControllerEvent(LiveBusinessBackFragment.AttachMediaControllerEvent mAttachMediaControllerEvent) {
        // New record-back with a mark container gets a single mark button and returns; otherwise
        // the checks fall through to the other branches.
        if (liveGetInfo.isNewRecordBack()) {
            View viewById = findViewById(R.id.live_business_new_record_fl_mark_container);
            if (viewById != null) {
                ImageView mark_image =
                        (ImageView) findViewById(R.id.live_business_new_record_media_bottom_mark_iv);
                viewById.setVisibility(View.VISIBLE);
                // The first click creates the bll and attaches the container and icon; every
                // click, including the first, adds a mark.
                viewById.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (markPlayBackBll == null) {
                            createMarkPlayBackBll();
                            // Fetched here because this branch returns before the common lookup
                            // near the end of the method.
                            livebackMediaCtr = ProxUtil.getProxUtil().get(activity, LivebackMediaCtr.class);
                            markPlayBackBll.setPlayerService(playerService);
                            markPlayBackBll.setLivebackMediaCtr(livebackMediaCtr);
                            markPlayBackBll.setPlaybackMarkView(viewById, mark_image);
                        }
                        markPlayBackBll.setPlaybackMark();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                return;
            }
        }

        if (liveGetInfo.isDDRecordBack()) {
            ImageView mark_image = (ImageView) findViewById(R.id.iv_liveback_halfbody_mark);
            if (mark_image != null) {
                // When the course is finished the icon is hidden and there is no return, so
                // execution continues into the generic mark-list wiring below.
                if (mAttachMediaControllerEvent.isFinishCourse() || liveGetInfo.isFinishCourse()) {
                    mark_image.setVisibility(View.GONE);
                } else {
                    String showType = liveGetInfo.getProperties(57, "showType");
                    boolean isHafbody = liveGetInfo.isHalfBodyLive();
                    // On non-half-body lives a showType of "2" in property 57 hides the button and
                    // returns, skipping all the generic wiring below.
                    if (!isHafbody && !TextUtils.isEmpty(showType) && TextUtils.equals(showType, "2")) {
                        mark_image.setVisibility(View.GONE);
                        return;
                    }
                    mark_image.setVisibility(View.VISIBLE);
                    mark_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (markPlayBackBll == null) {
                                createMarkPlayBackBll();
                                livebackMediaCtr = ProxUtil.getProxUtil().get(activity, LivebackMediaCtr.class);
                                markPlayBackBll.setPlayerService(playerService);
                                markPlayBackBll.setLivebackMediaCtr(livebackMediaCtr);
                                // The same image serves as both the container and the icon for
                                // this layout.
                                markPlayBackBll.setPlaybackMarkView(mark_image, mark_image);
                            }
                            markPlayBackBll.setPlaybackMark();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    return;
                }
            }
        }
        //菜单栏中的打点
        View viewById = findViewById(R.id.tv_video_mediacontroller_controls_view_mark);
        //listview 中的打点
        View markList = findViewById(R.id.iv_liveback_halfbody_mark_list);
        //上点
        View forwardSignView = this.findViewById(R.id.iv_forward_sign);
        //下点
        View nextSignView = this.findViewById(R.id.iv_next_sign);
        // Needs at least the menu mark or the list mark view. Otherwise nothing below runs,
        // including the seek-bar listener and initMarkListData.
        if (viewById == null && markList == null) {
            return;
        }
        if (forwardSignView != null) {
            forwardSignView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // While the seek bar is locked the click only shows a toast and is still
                    // tracked.
                    if (FinishCourseMgr.isLockSeekBar()) {
                        FinishCourseMgr.showToast();
                        // 点击埋点
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // Looked up once and then reused by later clicks.
                    if (contextLiveAndBackDebug == null) {
                        contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
                    }
                    if (contextLiveAndBackDebug != null) {
                        // Logs the switch with false for the previous mark; the next-mark handler
                        // passes true.
                        LiveRoomLog.teachermarkswitch(contextLiveAndBackDebug, false);
                    }
                    if (markPlayBackBll != null) {
                        // skipMark gets the current position and its result becomes the new
                        // curPosition, so the next click starts from the mark just reached; with
                        // no bll the click only logs.
                        curPosition = markPlayBackBll.skipMark(false, curPosition);
                    }

                    // 点击埋点
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        if (nextSignView != null) {
            nextSignView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FinishCourseMgr.isLockSeekBar()) {
                        FinishCourseMgr.showToast();
                        // 点击埋点
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (contextLiveAndBackDebug == null) {
                        contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
                    }
                    if (contextLiveAndBackDebug != null) {
                        LiveRoomLog.teachermarkswitch(contextLiveAndBackDebug, true);
                    }
                    if (markPlayBackBll != null) {
                        curPosition = markPlayBackBll.skipMark(true, curPosition);
                    }

                    // 点击埋点
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        if (markList != null) {
            markList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the controller before opening the list, then dismisses tips.
                    if (livebackMediaCtr != null) {
                        livebackMediaCtr.hide();
                    }
                    showPager();
                    dismissTips();
                    // 点击埋点
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        if (viewById != null) {
            viewById.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (livebackMediaCtr != null) {
                        livebackMediaCtr.hide();
                    }
                    showPager();
                    dismissTips();
                    // 点击埋点
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // Starts with the list closed and the title listener detached.
        hidePager();
        livebackMediaCtr = ProxUtil.getProxUtil().get(activity, LivebackMediaCtr.class);
        if(livebackMediaCtr != null){
            livebackMediaCtr.setSeekBarProgressChangeListener(new LivebackMediaCtr.SeekBarProgressChangeListener() {
                @Override
                public void onProgressChanged(int progress, boolean fromuser) {
                    if(!fromuser){
                        return;
                    }
                    // Progress uses a 0 to 1000000 scale: duration 600000 and progress 250000 give
                    // curPosition 150000. Non-user changes are ignored because onPositionChanged
                    // already tracks playback.
                    curPosition = (livebackMediaCtr.getDuration()*progress)/1000000l;
                }
            });
        }
        // Called only on the generic path; the earlier returns skip it.
        showTipsLayout();
        initMarkListData();
    }

    /**
     * The only creating path that installs the NotifyMarksDataListener. If the bll already exists,
     * no listener is added, but initData runs either way.
     */
    private void initMarkListData() {
        if (markPlayBackBll == null) {
            createMarkPlayBackBll();
            markPlayBackBll.setPlayerService(playerService);
            markPlayBackBll.setLivebackMediaCtr(livebackMediaCtr);
            markPlayBackBll.setNotifyMarksDataListener(new MarkPlayBackBll.NotifyMarksDataListener() {
                @Override
                public void onTeacherMarkData(boolean hasTeacherMark) {
                    // Waits 200 ms on the main handler before calling showTipsLayout.
                    LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showTipsLayout();
                        }
                    }, 200);
                }

                @Override
                public void onMarkPageListItemClick(boolean isPaused,long postion) {
                    // A list item click moves curPosition to that item, so previous and next
                    // skipping continue from it.
                    curPosition = postion;
                }
            });
        }
        markPlayBackBll.initData();
    }

    /**
     * 取消监听.
     */
    private void hidePager() {
        // Besides detaching the title listener, this also closes the mark list if the bll exists.
        if (markPlayBackBll != null) {
            markPlayBackBll.hideMarkList();
        }
        if (livebackMediaCtr != null) {
            livebackMediaCtr.removeOnTitleShowListener(onTitleShowListener);
        }
    }

    /**
     * 显示打点列表.
     */
    private void showPager() {
        // Creates the bll without the data listener or initData when a list opens before
        // initMarkListData has run.
        if (markPlayBackBll == null) {
            createMarkPlayBackBll();
            markPlayBackBll.setPlayerService(playerService);
            markPlayBackBll.setLivebackMediaCtr(livebackMediaCtr);
        }
        markPlayBackBll.showMarkList();
        if (livebackMediaCtr != null) {
            livebackMediaCtr.addOnTitleShowListener(onTitleShowListener);
        }
    }

    protected void createMarkPlayBackBll() {
        // Replaces any existing instance, so callers check for null first.
        markPlayBackBll = new MarkPlayBackBll(mContext, getLiveViewAction(), liveGetInfo, getmHttpManager());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so events stop after destroy.
        LiveEventBus.getDefault(mContext).unregister(this);
    }

    @Override
    public void initView() {
        super.initView();
        // Read later by every path that creates markPlayBackBll.
        playerService = liveBackBll.getvPlayer();
    }

    long curPosition = 0;

    @Override
    public void onPositionChanged(long position) {
        super.onPositionChanged(position);
        // Keeps curPosition in step with real playback between user actions.
        curPosition = position;
    }

    @Override
    public void onModeChange(String oldMode, final String mode, String presenterStatus) {
        super.onModeChange(oldMode, mode, presenterStatus);
        // Acts only on an actual change: "in-class" calls showTipsLayout, and any other mode hides
        // the tips container when it exists.
        if (!oldMode.equals(mode)) {//模式发生变化时才处理
            LiveMainHandler.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if ("in-class".equals(mode)) {
                        showTipsLayout();
                    } else {
                        View layout = findViewById(R.id.live_business_media_back_bottom_mark_tips_container);
                        if (null == layout) {
                            return;
                        }
                        layout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private void showTipsLayout() {
    }

    public void dismissTips() {

    }
}
