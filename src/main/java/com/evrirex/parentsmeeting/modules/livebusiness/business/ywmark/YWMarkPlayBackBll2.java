/*
 * Runs the playback side list of marks: teacher marks (or courseware marks when the teacher list
 * is empty) and the pupil's own marks. getMarkListData loads both lists over HTTP on a worker
 * thread and waits on a two-count latch. It then posts setMarkListResult to the main thread, which
 * hands the lists to the pager and the teacher list to markPositionCalculator. Playback positions
 * go into the calculator through onPositionChanged, and it calls back onReportWatchCount,
 * onCompleteShowTips and onMarkFinish on this object. Item clicks seek the player, deletes go
 * through a confirm dialog and a server call, and short tips show over the video for 5 seconds.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.transition.TransitionManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.mark.entitiy.MarkRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.entity.YWMarkItemEntity2;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.http.YWMarkHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.http.YWMarkParse2;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.log.YWMarkLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.log.YwBackMarkLog;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LivebackMediaCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 描述：语文标记点回放-列表展示私有笔记
 */
public class YWMarkPlayBackBll2 extends BusinessBaseBll implements MarkPositionCalculator2.Listener {

    /*** 播放器控制类 */
    private PlayerService playerService;
    /**
     * Shown again after an item click has seeked the player and hidden the list.
     */
    private LivebackMediaCtr livebackMediaCtr;

    /**
     * Registered with this object as its listener in the constructor. It gets the teacher list in
     * setMarkListResult and every playback position in onPositionChanged.
     */
    private final MarkPositionCalculator2 markPositionCalculator = new MarkPositionCalculator2();

    /**
     * Created lazily on the loader thread in getMarkListData. Until then onReportWatchCount sends
     * nothing.
     */
    private YWMarkHttpManager markHttpManager;
    /**
     * Shared by both load callbacks and created by whichever succeeds first.
     */
    private YWMarkParse2 mYWMarkParse;

    protected final LiveHttpAction mHttpAction;
    protected YWMarkListPager2 markListPager;

    /**
     * Cleared and refilled by each successful teacher load. When it stays empty,
     * tryAddPageMarkList fills it from mKnowLedgeMarkList.
     */
    private final List<YWMarkItemEntity2> mTeacherMarkList = new ArrayList<>();
    private final List<YWMarkItemEntity2> mKnowLedgeMarkList = new ArrayList<>();// 课件默认标记点列表，老师标记点列表为空时使用
    /**
     * Replaced by a successful own-mark load or by onMarkSuccess, and shrunk when a delete
     * succeeds on the server.
     */
    private final List<YWMarkItemEntity2> mMyMarkList = new ArrayList<>();

    /**
     * Only ever set to true, on a successful load, and never reset. A later failed load therefore
     * leaves the earlier success flag and list in place.
     */
    private boolean isTeacherRequestSuccess;
    private boolean isMyRequestSuccess;

    /**
     * Built once by initCompleteTipsView and reused for every tip.
     */
    private TextView completeTipsView;

    /**
     * Time of the last accepted showMarkList. Because it starts at 0, the first call always
     * passes.
     */
    private long ckicTime = 0;

    /**
     * The latches of the loads still waiting; releaseLatch drains them. Each load's callbacks
     * count down their own.
     */
    private final List<CountDownLatch> mPendingLatches = new CopyOnWriteArrayList<>();

    /**
     * Kept so onDestroy can unregister the same listener it registered.
     */
    private LiveVideoPoint.VideoSizeChange videoSizeChange;

    /**
     * Read once at construction, because onReportWatchCount may run many times during playback.
     */
    private final String addWatchTimeUrl;

    /**
     * getInfo must be non-null here, since its properties are read directly.
     */
    public YWMarkPlayBackBll2(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo, LiveHttpAction httpAction) {
        super(context, liveViewAction, getInfo);
        this.mHttpAction = httpAction;
        markPositionCalculator.setListener(this);
        // May resolve to null; the delete log below checks for that before use.
        contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        addWatchTimeUrl = getInfo.getProperties(233, "addWatchTime");
    }

    public void setPlayerService(PlayerService playerService) {
        this.playerService = playerService;
    }

    public void setLiveBackMediaCtr(LivebackMediaCtr livebackMediaCtr) {
        this.livebackMediaCtr = livebackMediaCtr;
    }

    /**
     * Used for the pager's construction and for logging deletions.
     */
    private LiveAndBackDebug contextLiveAndBackDebug;

    /**
     * Rejects calls within 1 second of the last accepted one. On first use it builds and attaches
     * the pager, and on later uses reuses it. It then either loads data or replays cached lists.
     */
    public void showMarkList() {
        // 快速点击
        if (isFastClick()) {
            return;
        }
        // Listeners are attached only here, so the pager is wired exactly once.
        if (null == markListPager) {
            markListPager = new YWMarkListPager2(mContext, contextLiveAndBackDebug, mGetInfo);
            int widthBig = 260;
            int heightBig = RelativeLayout.LayoutParams.MATCH_PARENT;
            RelativeLayout.LayoutParams lParamsBig = new RelativeLayout.LayoutParams(XesDensityUtils.dp2px(widthBig), heightBig);
            lParamsBig.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            // Same layer level as the tips view, sized 260dp wide and full height against the
            // right edge.
            mViewManager.addView(new LiveVideoLevel(11), markListPager.getRootView(), lParamsBig);
            markListPager.setOnRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A retry reloads both lists, not only the one that failed.
                    getMarkListData();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            markListPager.setOnItemClickListener(new YWMarkListPager2.OnItemClickListener() {
                @Override
                public void onItemClick(YWMarkItemEntity2 markItemEntity, int position, int itemType) {
                    // Show type 112 seeks to a teacher mark's start offset. Types 113 and 111 seek
                    // to an own mark's offset, and 111 also logs the click. Other values do
                    // nothing.
                    int itemShowType = markItemEntity.getShowType();
                    switch (itemShowType) {
                        case 112:
                            itemClickTeacher(markItemEntity, position);
                            break;
                        case 113:
                            itemClickMy(markItemEntity, position);
                            break;
                        case 111:
                            itemClickMy(markItemEntity, position);
                            YwBackMarkLog.clickItemMyMark(mContext);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onItemDelete(final YWMarkItemEntity2 itemEntity, final int pos) {
                    // With a null mGetInfo the else branch runs, giving the second wording plus
                    // the dark style.
                    ConfirmAlertDialog dialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
                    if (mGetInfo != null && mGetInfo.isHalfBodyLive()) {
                        dialog.initInfo("确认删除该标记点吗？");
                    } else {
                        dialog.initInfo("确定删除该标记点？");
                        if (mGetInfo == null || !mGetInfo.isBigLivePrimarySchool()) {
                            dialog.setDarkStyle();
                        }
                    }
                    // The entity's position is looked up when the dialog opens, not at confirm
                    // time. It is -1 when the pager is missing.
                    int curEntityPos;
                    if (null != markListPager) {
                        curEntityPos = markListPager.getCurEntityPos(itemEntity);
                    } else {
                        curEntityPos = -1;
                    }
                    dialog.showDialog();
                    final int deletePos = curEntityPos;
                    dialog.setVerifyBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != markListPager && null != itemEntity) {
                                // The row leaves the pager before the server answers. If the
                                // request fails or errors, deleteMyMarkPointFailure puts it back
                                // using the same pos and entity.
                                if (deletePos > -1) {
                                    markListPager.deleteMyPos(itemEntity, pos);
                                    // 请求删除接口
                                    deleteMarkPoint(pos, itemEntity);
                                }
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    if (null != contextLiveAndBackDebug) {
                        // Logged when the dialog opens, so cancelled deletes are logged too. The
                        // position is 1-based, so a missing entity logs "0".
                        LiveRoomLog.deleteMarker(contextLiveAndBackDebug, String.valueOf(itemEntity.getVideoTime()), itemEntity.getFormatTimeOffset(), String.valueOf(curEntityPos + 1));
                    }
                }

                @Override
                public void onItemModify(YWMarkItemEntity2 markItemEntity, int position, View v) {
                    YwBackMarkLog.clickItemMyMarkEdit(mContext);
                    if (mObserver != null) {
                        mObserver.onItemClickModify(markItemEntity, v, position);
                    }
                }

            });
        }
        // 显示标记点列表
        markListPager.show();
        // A load runs only if no teacher load has succeeded and no own marks are cached. For
        // example, a failed teacher load beside two cached own marks just replays the cache
        // without retrying.
        if (!hasRequestTeacherMark && XesEmptyUtils.isEmpty(mMyMarkList)) {
            getMarkListData();
        } else {
            setMarkListResult();
        }

        YWMarkLog.showMarkList(mContext);
    }

    /**
     * Highlights the row and seeks to offset times 1000 (offset 75 gives 75000), using long
     * arithmetic. It resumes playback if paused, hides the list and shows the controller.
     */
    private void itemClickMy(YWMarkItemEntity2 markItemEntity, int position) {
        if (markListPager != null) {
            markListPager.updateSelectMyPos(position);
        }
        if (playerService != null) {
            playerService.seekTo(markItemEntity.getOffset() * 1000L);
            if (!playerService.isPlaying()) {
                playerService.start();
            }
        }
        hideMarkList();
        if (livebackMediaCtr != null) {
            livebackMediaCtr.show();
        }
    }

    /**
     * Set after the first successful teacher load and never cleared. It gates reloading in
     * showMarkList and refreshing in onCourseWarePoint.
     */
    private boolean hasRequestTeacherMark;

    /**
     * Reached only from the pager's item listener, so markListPager is already set when it is used
     * below.
     */
    private void itemClickTeacher(YWMarkItemEntity2 markItemEntity, int position) {
        if (markItemEntity != null) {
            if (playerService != null) {
                playerService.seekTo(markItemEntity.getStartOffset() * 1000L);
                if (!playerService.isPlaying()) {
                    playerService.start();
                }
            }
        }
        markListPager.updateSelectTeacherPos(position, false);
        hideMarkList();
        if (livebackMediaCtr != null) {
            livebackMediaCtr.show();
        }
        // A tip appears only when both label and title are present.
        if (markItemEntity != null && !TextUtils.isEmpty(markItemEntity.getLabel()) && !TextUtils.isEmpty(markItemEntity.getTitle())) {
            String msg = String.format("开始学习“【%s】%s”知识点！", markItemEntity.getLabel(), markItemEntity.getTitle());
            showTips(msg);
        }
        if (null != markItemEntity) {
            YWMarkLog.clickMarkItem(mContext, markItemEntity.getId());
        }
    }

    /**
     * Shows the loading state at once. The blocking wait runs on a new thread so the main thread
     * never waits on the network.
     */
    protected void getMarkListData() {
        if (null != markListPager) {
            markListPager.showLoading();
        }
        new Thread() {
            @Override
            public void run() {
                super.run();

                if (null == markHttpManager) {
                    markHttpManager = new YWMarkHttpManager(mHttpAction);
                }
                // One count per request. Each callback counts down on success, error and failure
                // alike, so the wait ends once both requests have finished, whatever their
                // outcome. Each load has its own latch, handed to its two requests: a list opened
                // again while a load still waits starts another, and the teacher answers of both
                // loads must not post the list before the pupil's marks arrive.
                final CountDownLatch latch = new CountDownLatch(2);
                // Registered so that releaseLatch in onDestroy can free this thread if the
                // requests never answer.
                mPendingLatches.add(latch);
                loadYWTeacherMark(latch);
                loadYWMyMark(latch);
                try {
                    // Returns when both callbacks have counted down or releaseLatch has drained
                    // the latch. An interrupt also falls through, and the result is still posted.
                    latch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Removed once waiting ends, so releaseLatch only sees loads still in progress.
                mPendingLatches.remove(latch);
                // The pager is a view, so the result is applied on the main thread through
                // LiveMainHandler.
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setMarkListResult();
                    }
                });
            }
        }.start();
    }

    /**
     * Pushes whatever the lists and success flags hold now. It is used after a load, on reopening,
     * after courseware marks arrive and after a new own mark.
     */
    private void setMarkListResult() {
        if (null != markListPager) {
            markListPager.updateResult(mTeacherMarkList, mMyMarkList, isTeacherRequestSuccess, isMyRequestSuccess);
        }
        if (null != markPositionCalculator) {
            // 设置教师标记点位置计算器
            markPositionCalculator.setMarkList(mTeacherMarkList);
        }
    }

    public void hideMarkList() {
        if (null != markListPager) {
            markListPager.hide();
        }
    }

    /**
     * Only accepted calls move the timestamp. Taps at T, T+600 and T+1200 ms give accept, reject,
     * accept, because 1200 is at least 1000 past T.
     */
    private boolean isFastClick() {
        if (System.currentTimeMillis() - ckicTime < 1000) {
            // 快速点击
            return true;
        }
        ckicTime = System.currentTimeMillis();
        return false;
    }

    /**
     * The calculator is updated first, so the teacher highlight follows the position it has just
     * worked out. Here the flag passed is false.
     */
    public void onPositionChanged(long position) {
        markPositionCalculator.onPositionChanged(position);
        if (null != markListPager) {
            markListPager.updateSelectTeacherPos(markPositionCalculator.getCurrentMarkPosition(), false);
        }
    }

    /**
     * 上报数据
     *
     * @param itemEntity 完成学习
     */
    @Override
    public void onReportWatchCount(final YWMarkItemEntity2 itemEntity) {
        // Sends only after the pager exists and a load has created the HTTP manager. Plan and mark
        // ids fall back to 0 on bad input, but bizId is parsed outside the try and must be
        // numeric.
        if (null != markListPager && null != markHttpManager) {
            int planId = 0;
            int markId = 0;
            try {
                planId = Integer.parseInt(mGetInfo.getId());
                markId = Integer.parseInt(itemEntity.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            markHttpManager.addWatchTime(addWatchTimeUrl, Integer.parseInt(mGetInfo.getBizId()), planId, markId, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    // The count is raised only in the local entity, and the highlight is refreshed
                    // with the flag true.
                    itemEntity.setWatchTimes(itemEntity.getWatchTimes() + 1);
                    if (null != markListPager) {
                        markListPager.updateSelectTeacherPos(markPositionCalculator.getCurrentMarkPosition(), true);
                    }
                }
            });
            // The mark id is logged as soon as the request is sent, whatever the server answers.
            // It is 0 if parsing failed.
            String videoTime = String.valueOf(markId);
            YWMarkLog.studyCountIncrement(mContext, videoTime);
        }
    }

    @Override
    public void onCompleteShowTips(YWMarkItemEntity2 itemEntity) {
        // Like the start tip, this needs both label and title, otherwise nothing is shown.
        if (null != itemEntity && !TextUtils.isEmpty(itemEntity.getLabel()) && !TextUtils.isEmpty(itemEntity.getTitle())) {
            String msg = String.format("恭喜你完成了“【%s】%s”知识点的学习！", itemEntity.getLabel(), itemEntity.getTitle());
            showTips(msg);
        }
    }

    /***
     * 观看完成上报。
     * watchTimeDuration，为实际观测时间，不是视频进度。
     * **/
    @Override
    public void onMarkFinish(String markId, long watchTimeDuration) {
        // 观看时长大于60时才上报
        if (watchTimeDuration > 60 && !TextUtils.isEmpty(markId)) {
            // Strictly more than 60 is needed: 60 is not logged but 61 is. The debug line below is
            // written every time.
            YWMarkLog.watchCountDuration(mContext, markId, watchTimeDuration);
        }
        XesLog.dt("YWMarkPlayBackBll", "观看完成上报:" + markId + ":" + watchTimeDuration);
    }

    /**
     * Cancelling the pending dismiss before re-posting gives each new tip a full 5000 ms, even
     * when it replaces one already showing.
     */
    private void showTips(String msg) {
        initCompleteTipsView();
        if (null != completeTipsView && !TextUtils.isEmpty(msg)) {
            completeTipsView.setText(msg);
            // The parent exists because initCompleteTipsView added the view to the layout before
            // any tip is shown.
            TransitionManager.beginDelayedTransition((ViewGroup) completeTipsView.getParent());
            completeTipsView.setVisibility(View.VISIBLE);
            completeTipsView.removeCallbacks(dismissRunnable);
            completeTipsView.postDelayed(dismissRunnable, 5000);
        }
    }

    /**
     * Builds the tip once: white centred 14dp text with 8dp padding, added hidden at layer level
     * 11. It registers a video size listener that keeps the tip near the video's lower left.
     */
    private void initCompleteTipsView() {
        if (null == completeTipsView) {
            completeTipsView = new TextView(mContext);
            completeTipsView.setTextColor(Color.WHITE);
            completeTipsView.setGravity(Gravity.CENTER);
            int normalPadding = XesDensityUtils.dp2px(8.f);
            completeTipsView.setPadding(normalPadding, normalPadding, normalPadding, normalPadding);
            completeTipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.f);
            completeTipsView.setBackgroundResource(R.drawable.shape_corners_15dp_7f000000);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            completeTipsView.setVisibility(View.INVISIBLE);
            mViewManager.addView(new LiveVideoLevel(11), completeTipsView, lp);

            videoSizeChange = new LiveVideoPoint.VideoSizeChange() {
                @Override
                public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
                    // The tip sits 16dp in from the video's left margin and 106dp above y4. lp is
                    // updated on every change, but applied to the view only while the tip is
                    // visible.
                    lp.leftMargin = liveVideoPoint.getLeftMargin() + XesDensityUtils.dp2px(16f);
                    lp.topMargin = liveVideoPoint.y4 - XesDensityUtils.dp2px(106f);
                    if (completeTipsView.getVisibility() == View.VISIBLE) {
                        completeTipsView.setLayoutParams(lp);
                    }
                }
            };
            // Unregistered in onDestroy with the same videoSizeChange instance.
            LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext, videoSizeChange);
        }
    }

    /**
     * Hides the tip with the same transition used to show it. It is cancelled in onDestroy and
     * whenever a new tip is shown.
     */
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (completeTipsView != null) {
                TransitionManager.beginDelayedTransition((ViewGroup) completeTipsView.getParent());
                completeTipsView.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Starts the first load without the fast-click check or the pager that showMarkList needs.
     */
    public void initData() {
        getMarkListData();
    }

    /**
     * Frees any loader thread still waiting, cancels a pending tip dismiss and drops the video
     * size listener.
     */
    public void onDestroy() {
        releaseLatch();

        if (completeTipsView != null) {
            completeTipsView.removeCallbacks(dismissRunnable);
        }
        if (videoSizeChange != null) {
            LiveVideoPoint.getInstance().removeVideoSizeChange(mContext, videoSizeChange);
        }
    }

    /**
     * The plan id falls back to 0 if it cannot be parsed. On success the teacher list is replaced
     * and backfilled from courseware marks if empty. On error or failure the previous list and
     * flags are left as they were.
     */
    private void loadYWTeacherMark(final CountDownLatch latch) {
        int planId = 0;
        try {
            planId = Integer.parseInt(mGetInfo.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = mGetInfo.getProperties(233, "getNoteDetail");
        markHttpManager.getMarkList(url, Integer.parseInt(mGetInfo.getBizId()), planId, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                isTeacherRequestSuccess = true;
                if (null == mYWMarkParse) {
                    mYWMarkParse = new YWMarkParse2();
                }
                mTeacherMarkList.clear();
                List<YWMarkItemEntity2> markList = mYWMarkParse.parseTeacherMarkList(responseEntity);
                if (null != markList && !markList.isEmpty()) {
                    mTeacherMarkList.addAll(markList);
                }
                // Both the flag and the backfill come before countDown, so the waiting thread sees
                // the final list when it wakes.
                hasRequestTeacherMark = true;
                tryAddPageMarkList();
                latch.countDown();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                latch.countDown();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                latch.countDown();
            }
        });
    }

    /**
     * Works like the teacher load, but for the pupil's own marks from another URL, and with no
     * backfill and no loaded flag.
     */
    private void loadYWMyMark(final CountDownLatch latch) {
        int planId = 0;
        try {
            planId = Integer.parseInt(mGetInfo.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = mGetInfo.getProperties(233, "getUrl");
        markHttpManager.getNoSourceIdMarkList(url, Integer.parseInt(mGetInfo.getBizId()), planId, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                isMyRequestSuccess = true;
                if (null == mYWMarkParse) {
                    mYWMarkParse = new YWMarkParse2();
                }
                mMyMarkList.clear();
                List<YWMarkItemEntity2> myList = mYWMarkParse.parseMyMarkList(responseEntity);
                if (null != myList && !myList.isEmpty()) {
                    mMyMarkList.addAll(myList);
                }
                // Counted down last, after the list has been replaced.
                latch.countDown();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                latch.countDown();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                latch.countDown();
            }
        });
    }

    // 删除标记点
    protected void deleteMarkPoint(final int index, final YWMarkItemEntity2 itemEntity) {
        // If the ids cannot be parsed they keep their default values. The request is posted as
        // JSON to the delete URL.
        MarkRequestEntity requestEntity = new MarkRequestEntity();
        requestEntity.bizId = mGetInfo.getBizId();
        try {
            requestEntity.planId = Integer.parseInt(mGetInfo.getId());
            requestEntity.id = Long.parseLong(itemEntity.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = mGetInfo.getProperties(233, "delUrl");
        mHttpAction.sendJsonPost(url,requestEntity, new HttpCallBack(false) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Removes the entity from the cache as well, so replaying the cached lists does
                // not bring the row back; the pager dropped it already.
                if (XesEmptyUtils.isNotEmpty(mMyMarkList) && mMyMarkList.contains(itemEntity)) {
                    mMyMarkList.remove(itemEntity);
                }
                BigLiveToast.showToast("删除成功");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                BigLiveToast.showToast("删除失败，请重试");
                // Puts the row back in the pager, since it was removed before the request was
                // sent.
                if (markListPager != null) {
                    markListPager.deleteMyMarkPointFailure(index, itemEntity);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                BigLiveToast.showToast("删除失败，请重试");
                if (markListPager != null) {
                    markListPager.deleteMyMarkPointFailure(index, itemEntity);
                }
            }
        });
    }

    /**
     * Counts each registered latch down to zero so every waiting loader thread returns. The
     * copy-on-write list lets workers remove their latches while this loop runs.
     */
    private void releaseLatch() {
        for (CountDownLatch latch : mPendingLatches) {
            while (latch.getCount() > 0) {
                latch.countDown();
            }
        }
    }

    /***
     * 解析课件点读标记点
     * **/
    public void onCourseWarePoint(List<YWMarkItemEntity2> endbensLaps) {
        // Replaces the courseware list and copies it into the teacher list only if that list is
        // empty. The pager is refreshed only after a teacher load has succeeded.
        this.mKnowLedgeMarkList.clear();
        mKnowLedgeMarkList.addAll(endbensLaps);
        tryAddPageMarkList();
        if (hasRequestTeacherMark) {
            setMarkListResult();
        }
    }

    private void tryAddPageMarkList(){
        // Fills only an empty list. If 3 courseware marks were copied in and 4 arrive later, the
        // teacher list keeps the 3.
        if (mTeacherMarkList != null && mTeacherMarkList.size() <= 0) {
            this.mTeacherMarkList.addAll(mKnowLedgeMarkList);
        }
    }

    /**
     * Receives edit clicks from the pager; when it is null they are dropped after logging.
     */
    private Observer mObserver;

    public void setObserver(Observer observer) {
        this.mObserver = observer;
    }

    /**
     * Finds the new entity in dpList by equal offset and image. For offsets 10, 40 and 90 with
     * item offset 40 and the same image, position is 1. It then replaces the own-mark list and
     * refreshes, and scrolls only when isExShow is set and a match was found.
     */
    public void onMarkSuccess(YWMarkItemEntity2 itemEntity, List<YWMarkItemEntity2> dpList, boolean isExShow) {
        int position = -1;
        if (itemEntity != null && XesEmptyUtils.isNotEmpty(dpList)) {
            for (int i = 0; i < dpList.size(); i++) {
                YWMarkItemEntity2 entity = dpList.get(i);
                if (entity.getOffset() == itemEntity.getOffset()
                        && TextUtils.equals(entity.getImage(), itemEntity.getImage())) {
                    position = i;
                    break;
                }
            }
        }
        mMyMarkList.clear();
        mMyMarkList.addAll(dpList);
        setMarkListResult();
        if (isExShow && position > -1 && null != markListPager) {
            markListPager.showMyAndScrollToPos(position, isMyRequestSuccess, mMyMarkList);
        }
    }

    /**
     * Gets the entity, the clicked view and the pager's position whenever an own mark's edit
     * action is chosen.
     */
    public interface Observer {
        void onItemClickModify(YWMarkItemEntity2 entity, View view, int pos);
    }
}
