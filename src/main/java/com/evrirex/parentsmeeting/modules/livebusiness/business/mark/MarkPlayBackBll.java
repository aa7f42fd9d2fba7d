/*
 * Manages mark points in a recorded-lesson player. It loads the mark list from the server and
 * shows it in a slide-in pager. It deletes marks with a rollback on failure, jumps backward and
 * forward between teacher marks, and creates new marks by screenshotting the player, uploading the
 * image and posting it. markItemEntityList holds every loaded mark, and teacherMarkList is rebuilt
 * from it by setTeacherMarkData after each load or successful delete; skipMark reads only
 * teacherMarkList. Creating a mark runs setPlaybackMark, getScreenShortBitmap, uploadImage and
 * createMark, then ends in markSucceed or markFail; setPlayerService must be called before
 * setPlaybackMark, which uses the player without a null check.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.mark;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.mark.entitiy.MarkItemEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.mark.entitiy.MarkRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.mark.http.MarkHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.mark.http.MarkParse;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LivebackMediaCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.studyreport.business.PlayerView;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCutImage;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Relies on mContext, mGetInfo and mViewManager from BusinessBaseBll; every request body is a
 * MarkRequestEntity built from mGetInfo's bizId and its id parsed as an integer plan id.
 */
public class MarkPlayBackBll extends BusinessBaseBll {

    private static final String TAG = "MarkPlayBackBll";

    private ImageView ivMark;        // 标记
    private View viewMarkContainer;

    /**
     * True during the 15-second cooldown started by a mark attempt; updateMarkEnable reads it to
     * dim and disable the mark button.
     */
    private boolean isCounting;     // 断写标记CD时间

    /**
     * One instance is built in the constructor so that the same object posted in startDelayTime
     * can be removed again in stopCountTime.
     */
    private Runnable mRunnable;

    private XesCloudUploadBusiness mCloudUploadBusiness;
    private LiveAndBackDebug contextLiveAndBackDebug;

    /**
     * Rejects a second mark attempt until the current screenshot, upload and create chain ends in
     * markSucceed or markFail; this is separate from the cooldown flag.
     */
    private boolean isMarking;

    protected final LiveHttpAction mHttpAction;

    /**
     * 标记点操作类
     */
    private MarkHttpManager markHttpManager;

    /**
     * 标记点解析类
     */
    private MarkParse markParse;

    /**
     * 标记点列表页面
     */
    protected MarkListPager markListPager;

    /**
     * 标记点数据列表，包含老师标记和截图标记
     */
    protected List<MarkItemEntity> markItemEntityList;

    /**
     * 老师标记的问题答案列表
     */
    protected List<MarkItemEntity> teacherMarkList = new ArrayList<>();

    /**
     * Loaded lazily by initAnimation; the end of the slide-out animation hides relativeLayout.
     */
    private Animation mAnimSlideIn;
    private Animation mAnimSlideOut;
    /** 根布局 */
    private View relativeLayout;
    /** 动画布局 */
    private View animrelativeLayout;


    private LivebackMediaCtr livebackMediaCtr;
    private PlayerService playerService;
    /**
     * Time in milliseconds of the last skip click that isFastClick accepted.
     */
    private long ckicTime = 0;
    /**
     * Set by getMartItem when a "previous" jump has no earlier teacher mark and should go to the
     * start of the video; skipMark reads it and resets it.
     */
    private boolean seekToZero = false;
    NotifyMarksDataListener notifyMarksDataListener;

    /**
     * onTeacherMarkData reports whether at least one teacher mark exists; onMarkPageListItemClick
     * passes the clicked entry's teacher flag and its offset in seconds.
     */
    public interface NotifyMarksDataListener {
        void onTeacherMarkData(boolean teacherMark);

        void onMarkPageListItemClick(boolean teacherMark, long offset);
    }

    /**
     * The proxy lookup supplies the logging helper used by LiveRoomLog calls; it may be null, and
     * each logging site checks for that.
     */
    public MarkPlayBackBll(Context context, LiveViewAction liveViewAction, LiveGetInfo liveGetInfo, LiveHttpAction mHttpAction) {
        super(context, liveViewAction, liveGetInfo);
        this.mHttpAction = mHttpAction;
        contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        mRunnable = new Runnable() {
            @Override
            public void run() {
                setIsCounting(false);
            }
        };
    }

    public void setPlayerService(PlayerService playerService) {
        this.playerService = playerService;
    }

    public void setLivebackMediaCtr(LivebackMediaCtr livebackMediaCtr) {
        this.livebackMediaCtr = livebackMediaCtr;
    }

    /**
     * Fetches the marks in the background without showing the pager, so teacherMarkList is filled
     * and skipMark can work before the list is ever opened.
     */
    public void initData() {
        if (markHttpManager == null) {
            markHttpManager = new MarkHttpManager(mHttpAction);
        }

        MarkRequestEntity markRequestEntity = new MarkRequestEntity();
        markRequestEntity.bizId = mGetInfo.getBizId();
        // If the id is not an integer, planId keeps its default value and the request is still
        // sent.
        try {
            markRequestEntity.planId = Integer.parseInt(mGetInfo.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = mGetInfo.getProperties(57, "getUrl");
        // A success replaces the whole cached list; on error or failure the base handlers run and
        // the previous list stays in place.
        markHttpManager.getMarkList(url, markRequestEntity, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (markParse == null) {
                    markParse = new MarkParse();
                }
                List<MarkItemEntity> entityList = markParse.parseMarkList(responseEntity);
                markItemEntityList = entityList;
                setTeacherMarkData();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }
        });
    }

    /**
     * 初始化动画
     */
    private void initAnimation() {
        // Both animations are created in the same block, so checking only the slide-in one is
        // enough.
        if (mAnimSlideIn == null) {
            mAnimSlideIn = AnimationUtils.loadAnimation(mContext, R.anim.anim_livevideo_rank_in);
            mAnimSlideOut = AnimationUtils.loadAnimation(mContext, R.anim.anim_livevideo_rank_out);
            mAnimSlideOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                // The root is hidden only after the slide-out finishes, so the panel animates away
                // before it disappears; hideMarkList relies on this to close the list.
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (relativeLayout != null) {
                        relativeLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * 显示标记点列表
     */
    public void showMarkList() {
        initAnimation();
        // The pager, its views and the click listeners are built and attached once, and are
        // rebuilt only if the pager or its root is missing.
        if (markListPager == null || relativeLayout == null) {
            markListPager = new MarkListPager(mContext, contextLiveAndBackDebug, mGetInfo);
            relativeLayout = markListPager.getRootView();
            animrelativeLayout = markListPager.getAnimView();

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The pager's root is added full screen at the mark-list level of the view manager.
            mViewManager.addView(LiveVideoLevel.LEVEL_LIVE_MARK_LIST, relativeLayout, layoutParams);
            /** 异常点击事件*/
            markListPager.setOnRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getMarkListData();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // An item click highlights the entry and notifies the listener. It seeks to the offset
            // converted from seconds to milliseconds (offset 95 seeks to 95000), resumes playback
            // if paused, closes the list and shows the media controller.
            markListPager.setOnItemClickListener(new MarkListPager.OnItemClickListener() {
                @Override
                public void onItemClick(MarkItemEntity entity) {
                    markListPager.setLastClickId(entity.getId());
                    markListPager.notifyDataSetChanged();
                    if (notifyMarksDataListener != null) {
                        notifyMarksDataListener.onMarkPageListItemClick(entity.getTeacherMark(), entity.getOffset());
                    }
                    if (playerService != null) {
                        playerService.seekTo(entity.getOffset() * 1000);
                        if (!playerService.isPlaying()) {
                            playerService.start();
                        }
                    }
                    hideMarkList();
                    if (livebackMediaCtr != null) {
                        livebackMediaCtr.show();
                    }
                }

                @Override
                public void onItemDelete(final MarkItemEntity entity) {
                    // The dialog text depends on whether the live is half-body, and the dark style
                    // is applied only when the live is neither half-body nor a big-live
                    // primary-school lesson.
                    ConfirmAlertDialog mClearScreenDialog = new ConfirmAlertDialog(mContext,
                            (Application) mContext.getApplicationContext(), false, 1);
                    if (mGetInfo != null && mGetInfo.isHalfBodyLive()) {
                        mClearScreenDialog.initInfo("确认删除该标记点吗？");
                    } else {
                        mClearScreenDialog.initInfo("确定删除该标记点？");
                        if (mGetInfo == null || !mGetInfo.isBigLivePrimarySchool()) {
                            mClearScreenDialog.setDarkStyle();
                        }
                    }
                    mClearScreenDialog.showDialog();
                    mClearScreenDialog.setVerifyBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The entry is removed and the pager refreshed before the server call,
                            // and its index is passed on so that a failed delete can put it back
                            // at the same position.
                            if (XesEmptyUtils.isNotEmpty(markItemEntityList)) {
                                int index = markItemEntityList.indexOf(entity);
                                if (index > -1) {
                                    markItemEntityList.remove(index);
                                    markListPager.updateResultList(markItemEntityList);
                                    deleteMarkPoint(index, entity);
                                }
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });

                    // This log runs when the dialog opens, before the user confirms, so the entity
                    // is still in the list and indexOf plus one gives its 1-based position; for
                    // example, the third entry logs "3".
                    if (contextLiveAndBackDebug != null) {
                        LiveRoomLog.deleteMarker(contextLiveAndBackDebug, entity.getVideoTime() + "",
                                entity.getFormatTimeOffset(), markItemEntityList.indexOf(entity) + 1 + "");
                    }

                }
            });
        }
        // Reassigned on every show; clicking the empty area closes the list.
        markListPager.setOnEmptyClickListener(new MarkListPager.OnEmptyClickListener() {
            @Override
            public void onEmptyClick() {
                hideMarkList();
            }
        });

        // The root is made visible first so that the slide-in animation plays on a shown view.
        relativeLayout.setVisibility(View.VISIBLE);
        animrelativeLayout.startAnimation(mAnimSlideIn);

        // A non-empty cached list is displayed directly; otherwise a fetch is started, which shows
        // the loading state.
        if (!XesEmptyUtils.isEmpty(markItemEntityList) && markItemEntityList.size() > 0) {
            if (markListPager != null) {
                markListPager.updateResult(markItemEntityList);
            }
        } else {
            getMarkListData();
        }

        if (contextLiveAndBackDebug != null) {
            LiveRoomLog.marklist(contextLiveAndBackDebug);
        }
    }

    /**
     * 删除标记点
     */
    protected void deleteMarkPoint(final int index, final MarkItemEntity entity) {
        // On success, teacher marks are recomputed from the list that was already trimmed; on
        // error or failure, a toast is shown and the entry is reinserted.
        MarkRequestEntity markRequestEntity = new MarkRequestEntity();
        markRequestEntity.bizId = mGetInfo.getBizId();
        try {
            markRequestEntity.planId = Integer.parseInt(mGetInfo.getId());
            // This shares the try block with the planId parse, so if the plan id fails to parse,
            // id is never set and keeps its default value.
            markRequestEntity.id = Long.parseLong(entity.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = mGetInfo.getProperties(57, "delUrl");
        mHttpAction.sendJsonPost(url, markRequestEntity, new HttpCallBack(false) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                setTeacherMarkData();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                BigLiveToast.showToast("删除失败，请重试");
                if (markItemEntityList != null) {
                    // An index past the current end is handled by appending. For example, deleting
                    // index 2 from [a,b,c] leaves [a,b]; with size 2, index 2 is greater than 1,
                    // so c is appended to give [a,b,c] again.
                    if (index > markItemEntityList.size() - 1) {
                        markItemEntityList.add(entity);
                    } else {
                        markItemEntityList.add(index, entity);
                    }
                    if (markListPager != null) {
                        markListPager.updateResultList(markItemEntityList);
                    }
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                BigLiveToast.showToast("删除失败，请重试");
                if (markItemEntityList != null) {
                    // This is the same reinsert as in the failure path, for a response the server
                    // reports as an error.
                    if (index > markItemEntityList.size() - 1) {
                        markItemEntityList.add(entity);
                    } else {
                        markItemEntityList.add(index, entity);
                    }
                    if (markListPager != null) {
                        markListPager.updateResultList(markItemEntityList);
                    }
                }
            }
        });
    }

    /**
     * 获取标记点数据列表
     */
    protected void getMarkListData() {
        // Requires markListPager to exist, because showLoading is called without a check; it is
        // only called from showMarkList and the pager's retry listener, both after the pager has
        // been built.
        if (markHttpManager == null) {
            markHttpManager = new MarkHttpManager(mHttpAction);
        }

        MarkRequestEntity markRequestEntity = new MarkRequestEntity();
        markRequestEntity.bizId = mGetInfo.getBizId();
        try {
            markRequestEntity.planId = Integer.parseInt(mGetInfo.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        markListPager.showLoading();

        String url = mGetInfo.getProperties(57, "getUrl");
        markHttpManager.getMarkList(url, markRequestEntity, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (markParse == null) {
                    markParse = new MarkParse();
                }
                List<MarkItemEntity> entityList = markParse.parseMarkList(responseEntity);
                // The pager is updated before the cache is replaced, and teacher marks are then
                // recomputed from the new list.
                if (markListPager != null) {
                    markListPager.updateResult(entityList);
                }
                markItemEntityList = entityList;
                setTeacherMarkData();

            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (markListPager != null) {
                    // Passing null gives the pager no data for both server errors and network
                    // failures; the cached list is left unchanged.
                    markListPager.updateResult(null);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (markListPager != null) {
                    markListPager.updateResult(null);
                }
            }
        });
    }

    /**
     * 关闭标记点列表
     */
    public void hideMarkList() {
        // Acts only when the panel is visible and the animations have been loaded; the panel is
        // actually hidden in the slide-out's end listener, not here.
        if (relativeLayout != null && relativeLayout.getVisibility() == View.VISIBLE) {
            if (mAnimSlideOut != null) {
                animrelativeLayout.startAnimation(mAnimSlideOut);
                if (contextLiveAndBackDebug != null) {
                    LiveRoomLog.closeMarkerList(contextLiveAndBackDebug);
                }
            }
        }
    }

    /**
     * 填充老师标记点数据：标记点列表点问题答案
     */
    protected void setTeacherMarkData() {
        // Teacher marks are copied in the same order as markItemEntityList, and getMartItem walks
        // them in that order as if offsets rise. The controller is looked up again through
        // ProxUtil, replacing any one set by setLivebackMediaCtr; this method only ever turns the
        // bottom mark switch on.
        if (markItemEntityList != null) {
            this.teacherMarkList.clear();
            for (int i = 0; i < markItemEntityList.size(); i++) {
                if (markItemEntityList.get(i).getTeacherMark()) {
                    teacherMarkList.add(markItemEntityList.get(i));
                }
            }

            if (teacherMarkList.size() > 0) {
                livebackMediaCtr = ProxUtil.getProxUtil().get(mContext, LivebackMediaCtr.class);
                if (livebackMediaCtr != null) {
                    livebackMediaCtr.setBottomSwitchMark(true);
                }
            }

            if (notifyMarksDataListener != null) {
                notifyMarksDataListener.onTeacherMarkData(teacherMarkList.size() > 0);
            }
        }
    }

    /**
     * 判断是否快速点击
     *
     * @return
     */
    private boolean isFastClick() {
        // Clicks less than 1200 ms after the last accepted click are rejected. The timestamp moves
        // only on acceptance, so rapid clicks do not extend the window: accepted at 0, rejected at
        // 1000, accepted at 1300.
        long timeD = System.currentTimeMillis() - ckicTime;
        if (timeD < 1200) {
            return true;
        }
        ckicTime = System.currentTimeMillis();
        return false;
    }

    /**
     * 切换标记点
     *
     * @param isNext
     * @param vPosition
     * @return
     */
    public long skipMark(boolean isNext, long vPosition) {
        // vPosition and the returned value are in seconds, the same unit as mark offsets, and are
        // multiplied by 1000 only for seekTo; a rejected fast click returns the position
        // unchanged.
        if (isFastClick()) {
            return vPosition;
        }
        long seekTime = vPosition;
        MarkItemEntity martItem = getMartItem(isNext, vPosition);
        if (martItem != null) {
            seekTime = martItem.getOffset();
            if (playerService != null) {
                playerService.seekTo(martItem.getOffset() * 1000);
                //保证状态为播放
                if (!playerService.isPlaying()) {
                    playerService.start();
                }
            }
            hideMarkList();
            if (livebackMediaCtr != null) {
                livebackMediaCtr.show();
            }
        } else {
            // No target mark, but getMartItem asked for the start, so playback goes to 0 and is
            // resumed like a normal jump.
            if (seekToZero) {
                seekToZero = false;
                seekTime = 0;
                if (playerService != null) {
                    playerService.seekTo(0);
                    //保证状态为播放
                    if (!playerService.isPlaying()) {
                        playerService.start();
                    }
                }
                hideMarkList();
                if (livebackMediaCtr != null) {
                    livebackMediaCtr.show();
                }
                return 0;
            }
            // With teacher marks present, the toast reports the end or the beginning depending on
            // direction; with none, it says that no marks are available.
            XesToastUtils.showToast(teacherMarkList != null && teacherMarkList.size() > 0 ? isNext ? "已经到最后一页了~" : "已经到第一页了~" : "暂无可用的标记点");
        }
        return seekTime;
    }


    /**
     * 获取上翻页和下翻页的标记点
     *
     * @param isNext
     * @param vPosition
     * @return
     */
    private MarkItemEntity getMartItem(boolean isNext, long vPosition) {
        // Cleared on every lookup so that a flag from an earlier call cannot send a later jump to
        // the start.
        seekToZero = false;
        if (teacherMarkList != null) {
            for (int i = 0; i < teacherMarkList.size(); i++) {
                if (teacherMarkList.get(i) != null) {
                    //回放位置是在两个标记点之间的
                    if (vPosition < teacherMarkList.get(i).getOffset()) {
                        if (isNext) {
                            //当前标记点就是下一页标记点
                            return teacherMarkList.get(i);
                        }
                        // Offset i is the first mark after the position, so i-1 is the mark just
                        // passed and i-2 is the one before it.
                        if (i >= 2) {
                            //取当前标记点的上上一个标记点
                            MarkItemEntity markItemEntity = teacherMarkList.get(i - 2);
                            return markItemEntity;
                        }
                        // Only one mark has been passed, so "previous" goes to the start of the
                        // video instead of to a mark.
                        if (i == 1) {
                            seekToZero = true;
                        }
                        return null;
                    }

                    //回放位置在某一个标记点上
                    if (vPosition == teacherMarkList.get(i).getOffset()) {
                        if (isNext) {
                            if (i < teacherMarkList.size() - 1) {
                                //取当前标记点的下一个标记点
                                return teacherMarkList.get(i + 1);
                            }
                            return null;
                        }

                        if (i >= 1) {
                            //取当前标记点的上一个标记点
                            return teacherMarkList.get(i - 1);
                        }

                        // Reaching here means the direction is previous and the position sits
                        // exactly on the first mark, so the jump goes to the start.
                        if (i == 0 && !isNext) {
                            seekToZero = true;
                        }

                        return null;
                    }

                    //回放位置处于最后一个标记点之后，针对上一页做处理
                    if (i == teacherMarkList.size() - 1) {
                        if (!isNext) {
                            if (vPosition >= teacherMarkList.get(i).getOffset()) {
                                if (i >= 1) {
                                    //取当前标记点的上一个标记点
                                    return teacherMarkList.get(i - 1);
                                }

                                if (i == 0) {
                                    seekToZero = true;
                                }
                                return null;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }


    public void setNotifyMarksDataListener(NotifyMarksDataListener notifyMarksDataListener) {
        this.notifyMarksDataListener = notifyMarksDataListener;
    }


    /**
     * 设置标记按钮视图
     *
     * @param viewMarkContainer
     * @param ivMark
     */
    public void setPlaybackMarkView(View viewMarkContainer, ImageView ivMark) {
        // These views are only touched inside updateMarkEnable; while either is null, the cooldown
        // changes no UI.
        this.viewMarkContainer = viewMarkContainer;
        this.ivMark = ivMark;

    }

    public void setPlaybackMark() {
        // A tap during an unfinished mark only shows a toast.
        if (isMarking) {
            BigLiveToast.showToast("正在标记，稍后再试", true);
            return;
        }
        isMarking = true;
        startDelayTime();
        // The cooldown starts before the screenshot. The position is converted from milliseconds
        // to whole seconds, so 125400 becomes 125.
        long position = playerService.getCurrentPosition() / 1000;
        getScreenShortBitmap(position);
    }

    private void setIsCounting(boolean isCounting) {
        // Every change of the flag schedules a refresh of the button state.
        this.isCounting = isCounting;
        updateMarkEnable("setIsCounting");
    }

    private void startDelayTime() {
        setIsCounting(true);
        if (mRunnable != null) {
            // After 15 seconds the runnable clears the cooldown and re-enables the button, whether
            // or not the mark request has finished.
            LiveMainHandler.postDelayed(mRunnable, 15 * 1000);
        }
    }

    private void stopCountTime() {
        // Sets the field without refreshing the UI; markFail calls setIsCounting(false) right
        // after this to refresh the button.
        isCounting = false;
        if (mRunnable != null) {
            LiveMainHandler.removeCallbacks(mRunnable);
        }
    }

    private void updateMarkEnable(final String from) {
        // Posted to the main handler, so the view changes run on the main thread even when called
        // from network or upload callbacks.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (viewMarkContainer != null && ivMark != null) {
                    if (isCounting) {
                        ivMark.setAlpha(0.6f);
                        viewMarkContainer.setEnabled(false);
                    } else {
                        ivMark.setAlpha(1.0f);
                        viewMarkContainer.setEnabled(true);
                    }
                }
            }
        });
    }


    /**
     * 获取视频截图
     */
    private void getScreenShortBitmap(final long time) {
        // mContext is cast to Activity for the capture. The frame is cropped, scaled to 320 by
        // 180, and saved as a JPEG named by the current time in milliseconds under the app's
        // external "parentsmeeting/save" folder.
        PlayerView playerView = new PlayerView();

        playerView.getBitmap(null, playerService, (Activity) mContext, new PlayerView.OnGetBitmap() {
            @Override
            public void onGetBitmap(Bitmap bitmap, long times) {
                if (bitmap != null) {
                    Bitmap cutBitmap = LiveCutImage.cutBitmap(bitmap);
                    Bitmap b = Bitmap.createScaledBitmap(cutBitmap, 320, 180, true);
                    File file = new File(mContext.getExternalFilesDir("parentsmeeting/save").getAbsolutePath());
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    File image = new File(file, System.currentTimeMillis() + ".jpg");
                    XesImageUtils.save(b, image, Bitmap.CompressFormat.JPEG);
                    // A positive time from the capture callback is preferred; otherwise the
                    // position read when the user tapped is used.
                    if (times > 0) {
                        uploadImage(b, image, times);
                    } else {
                        uploadImage(b, image, time);
                    }
                } else {
                    markFail("getScreenShortBitmap");
                }
            }
        });
    }


    public void markFail(String from) {
        // Clears the in-progress flag and cancels the cooldown, so the user can mark again at
        // once.
        BigLiveToast.showToast("标记失败", true);
        isMarking = false;
        stopCountTime();
        setIsCounting(false);
    }

    private void uploadImage(final Bitmap bitmap, File filePath, final long time) {
        // Upload type 1 is sent to the LIVE_MARK cloud folder; on success, the returned HTTP path
        // of the image is passed to createMark.
        String path = filePath.getAbsolutePath();

        try {
            if (!TextUtils.isEmpty(path)) {
                CloudUploadEntity cloudUploadEntity = new CloudUploadEntity();
                cloudUploadEntity.setFilePath(path);
                cloudUploadEntity.setType(1);
                cloudUploadEntity.setCloudPath(CloudDir.LIVE_MARK);
                if (mCloudUploadBusiness == null) {
                    // Created on first upload and reused for later ones.
                    mCloudUploadBusiness = new XesCloudUploadBusiness(mContext);
                }
                XesStsUploadListener xesStsUploadListener = new XesStsUploadListener() {
                    @Override
                    public void onSuccess(XesCloudResult result) {
                        createMark(bitmap, result.getHttpPath(), time);
                    }

                    @Override
                    public void onError(XesCloudResult errorResult) {
                        markFail("fail9_");
                    }

                    @Override
                    public void onProgress(XesCloudResult progressResult, int progress) {
                    }
                };
                mCloudUploadBusiness.asyncUpload(cloudUploadEntity, xesStsUploadListener);
            } else {
                markFail("fail11");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions thrown while building or starting the upload go to crash reporting.
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }


    /**
     * 创建标记
     */
    private void createMark(final Bitmap bitmap, String url, long time) {

        // The same second value is sent as both videoTime and offset, and offset is the value list
        // clicks and skips seek to; the request URL comes from the "playbackSet" property.
        MarkRequestEntity markRequestEntity = new MarkRequestEntity();
        markRequestEntity.bizId = mGetInfo.getBizId();
        try {
            markRequestEntity.planId = Integer.parseInt(mGetInfo.getId());
            markRequestEntity.image = url;
            markRequestEntity.videoTime = time;
            markRequestEntity.offset = time;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String urlCreateMark = mGetInfo.getProperties(57, "playbackSet");

        mHttpAction.sendJsonPost(urlCreateMark, markRequestEntity, new HttpCallBack(false) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                markSucceed();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                markFail("onPmError");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                markFail("onPmFailure");
            }
        });

    }

    public void markSucceed() {
        // Only the in-progress flag is cleared here; the cooldown keeps running, so the button
        // stays disabled until the 15-second runnable fires.
        isMarking = false;
        BigLiveToast.showToast("标记成功", true);
    }
}
