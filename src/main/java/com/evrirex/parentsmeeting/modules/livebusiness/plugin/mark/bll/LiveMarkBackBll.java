/*
 * Handles marks on a replayed lesson. On construction it fetches the learner's mark list and keeps
 * the teacher-flagged subset for previous/next navigation. A slide-in list panel lets the learner
 * seek to a mark or delete it; deletes are applied locally first and rolled back if the request
 * fails. A new mark moves through four stages: button click, player screenshot, image upload, then
 * a create request. A 15-second cooldown keeps the mark button disabled. markItemEntityList,
 * teacherMarkList, mCurMarkPosition and the isMarking/isCounting flags are shared by these flows,
 * and all of them run through the callbacks below.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.v2.IBigBackMark;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.entitiy.MarkItemEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.http.LiveMarkHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.http.LiveMarkParse;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.listener.ILiveMarkUpload;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.listener.OnItemClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.listener.OnViewStatusClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.log.LiveMarkLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.paper.LiveMarkListView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.utils.LiveMarkUploadHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.constants.FinishCourseMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * （大）班后标记
 *
 */
public class LiveMarkBackBll implements ILiveMarkUpload, IBigBackMark {

    private static final String TAG = "LiveMarkBackBll";

    /**
     * Cooldown in milliseconds after a mark click; when it elapses the runnable clears both
     * isCounting and isMarking, even if the upload or create request is still pending.
     */
    private static final long MARK_DELAY_TIME = 15 * 1000;

    private Context mContext;
    private BaseLivePluginDriver mBaseLivePluginDriver;
    private ILiveRoomProvider mLiveRoomProvider;
    private String mInitModuleJsonStr;
    private LiveHttpManager mLiveHttpManager;
    private LiveMarkHttpManager mLiveMarkHttpManager;
    private DLLoggerToDebug mDebugLog;
    private LiveMarkLog mLiveMarkLog;
    private LiveMarkParse mLiveMarkParse;
    private View animrelativeLayout;
    private View relativeLayout;

    /**
     * Computed once in the constructor; it is passed to each new list view and selects the dark
     * style of the delete dialog.
     */
    private boolean isPrimaryLive;

    private boolean isHalfBodyLive;

    /**
     * Both values are copied from the latest screenshot callback; mVideoCurrentPosition is what
     * requestCreateLiveMark sends as the mark time.
     */
    private long mVideoFrameTime;
    private long mVideoCurrentPosition;

    /**
     * isMarking blocks re-entry into doMarkClickEvent until success, failure or cooldown expiry;
     * isCounting tracks only the cooldown and alone decides whether the mark button is enabled.
     */
    private boolean isMarking;
    private boolean isCounting;

    private LiveMarkListView mLiveMarkListView;
    private Animation mAnimSlideIn;
    private Animation mAnimSlideOut;

    /**
     * 是否显示标记列表
     */
    private boolean isShowMarkList;
    /**
     * 是否切换标记
     */
    private boolean isSwitchMark;

    /**
     * Created lazily on the first upload with this object as its listener, so results return
     * through onUploadSuccess and onUploadFail.
     */
    private LiveMarkUploadHelper mLiveMarkUploadHelper;

    /**
     * 计时
     */
    private Handler mHander;
    private Runnable mRunnable;

    /**
     * The mark list request is fired here, before any UI exists, so the teacher-mark switch can be
     * shown as soon as data arrives.
     */
    public LiveMarkBackBll(ILiveRoomProvider liveRoomProvider, BaseLivePluginDriver baseLivePluginDriver,
                           String initModuleJsonStr, boolean isHalfBodyLive) {

        mContext = liveRoomProvider.getWeakRefContext().get();
        mLiveRoomProvider = liveRoomProvider;
        mBaseLivePluginDriver = baseLivePluginDriver;
        mInitModuleJsonStr = initModuleJsonStr;
        mLiveHttpManager = liveRoomProvider.getHttpManager();

        mDebugLog = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), TAG);
        mLiveMarkLog = new LiveMarkLog(liveRoomProvider.getDLLogger());

        isPrimaryLive = LiveBussUtil.isPrimary(liveRoomProvider.getDataStorage());
        this.isHalfBodyLive = isHalfBodyLive;
        requestLiveMarkList();
    }

    /**
     * First fetch of the list; on success it replaces the shared list and rebuilds teacher marks.
     * On failure or error markItemEntityList stays null, so showMarkList will fetch again when
     * opened.
     */
    private void requestLiveMarkList() {
        if (mLiveMarkHttpManager == null) {
            mLiveMarkHttpManager = new LiveMarkHttpManager(mLiveHttpManager, mInitModuleJsonStr);
        }
        int bizId = mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId();
        String stuCouId = mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        // The bizId and stuCouId pair from plan info identifies the lesson and is sent with every
        // mark request in this class.
        mLiveMarkHttpManager.getMarkList(bizId, stuCouId, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (mLiveMarkParse == null) {
                    mLiveMarkParse = new LiveMarkParse();
                }
                List<MarkItemEntity> markItemEntityList = mLiveMarkParse.parseMarkList(responseEntity);
                LiveMarkBackBll.this.markItemEntityList = markItemEntityList;
                setTeacherMarkData();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }
        });
    }

    /**
     * Same fetch as requestLiveMarkList, but it also drives the panel: a loading state first, then
     * the parsed list, or null on failure or error so the view can show its retry state.
     */
    private void refreshLiveMarkList() {
        if (mLiveMarkHttpManager == null) {
            mLiveMarkHttpManager = new LiveMarkHttpManager(mLiveHttpManager, mInitModuleJsonStr);
        }
        int bizId = mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId();
        String stuCouId = mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        if (mLiveMarkListView != null) {
            mLiveMarkListView.showLoading();
        }

        mLiveMarkHttpManager.getMarkList(bizId, stuCouId, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (mLiveMarkParse == null) {
                    mLiveMarkParse = new LiveMarkParse();
                }
                List<MarkItemEntity> markItemEntityList = mLiveMarkParse.parseMarkList(responseEntity);
                if (mLiveMarkListView != null) {
                    mLiveMarkListView.updateResult(markItemEntityList);
                }
                LiveMarkBackBll.this.markItemEntityList = markItemEntityList;
                setTeacherMarkData();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (mLiveMarkListView != null) {
                    mLiveMarkListView.updateResult(null);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (mLiveMarkListView != null) {
                    mLiveMarkListView.updateResult(null);
                }
            }
        });
    }

    /**
     * The caller has already removed the item from markItemEntityList and refreshed the view, so
     * success only rebuilds the teacher marks. Failure and error show a toast and put the item
     * back at its old index.
     */
    protected void deleteMarkPoint(final int index, final MarkItemEntity markItemEntity) {
        if (mLiveMarkHttpManager == null) {
            mLiveMarkHttpManager = new LiveMarkHttpManager(mLiveHttpManager, mInitModuleJsonStr);
        }
        int bizId = mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId();
        String stuCouId = mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        String markId = markItemEntity.getId();
        mLiveMarkHttpManager.delMarkPoint(bizId, stuCouId, markId, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                setTeacherMarkData();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                BigLiveToast.showToast("删除失败，请重试");
                if (markItemEntityList != null) {
                    // If the list shrank after removal, the old index can be past the end.
                    // Example: index 3 of a 4-item list leaves 3 items and 3 > 2, so the item is
                    // appended, which again lands at position 3.
                    if (index > markItemEntityList.size() - 1) {
                        markItemEntityList.add(markItemEntity);
                    } else {
                        markItemEntityList.add(index, markItemEntity);
                    }
                    if (mLiveMarkListView != null) {
                        mLiveMarkListView.updateResultList(markItemEntityList);
                    }
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                BigLiveToast.showToast("删除失败，请重试");
                if (markItemEntityList != null) {
                    if (index > markItemEntityList.size() - 1) {
                        markItemEntityList.add(markItemEntity);
                    } else {
                        markItemEntityList.add(index, markItemEntity);
                    }
                    if (mLiveMarkListView != null) {
                        mLiveMarkListView.updateResultList(markItemEntityList);
                    }
                }
            }
        });
    }

    /**
     * Teacher-flagged entries copied from markItemEntityList in its order; getMartItem's scan
     * treats this order as rising offsets, in seconds.
     */
    protected List<MarkItemEntity> teacherMarkList = new ArrayList<>();

    /**
     * Rebuilds teacherMarkList from the full list. Only when at least one teacher mark exists does
     * it set isSwitchMark and apply the current playback mode; isSwitchMark stays true afterwards.
     */
    protected void setTeacherMarkData() {
        if (markItemEntityList != null) {
            teacherMarkList.clear();
            for (int i = 0; i < markItemEntityList.size(); i++) {
                if (markItemEntityList.get(i).getTeacherMark()) {
                    teacherMarkList.add(markItemEntityList.get(i));
                }
            }
            if (teacherMarkList.size() > 0) {
                isSwitchMark = true;
                String style = mLiveRoomProvider.getDataStorage().getRoomData().getPlaybackVideoMode();
                onModeChange(style);
            }
        }
    }

    /**
     * The full mark list, shown in the panel and edited by delete; it is null until a fetch
     * succeeds.
     */
    protected List<MarkItemEntity> markItemEntityList;

    /**
     * Playback position in whole seconds, updated by position callbacks and right after each mark
     * seek.
     */
    private long mCurMarkPosition = 0;

    /**
     * Extra output of getMartItem: true means there is no earlier mark to return, but stepping
     * back should go to the start of the video.
     */
    private boolean seekToZero = false;

    /**
     * Scans teacher marks for the first offset that is not below second. Offsets [10,30,50]: next
     * from 20 gives 30; previous from 40 gives 10, because the mark being watched is 30; previous
     * at exactly 30 gives 10; previous from 60 gives 30; previous from 20 gives null with
     * seekToZero set; previous from 5 gives null without it.
     */
    private MarkItemEntity getMartItem(boolean isNext, long second) {
        seekToZero = false;
        if (teacherMarkList != null) {
            for (int i = 0; i < teacherMarkList.size(); i++) {
                if (teacherMarkList.get(i) == null) {
                    continue;
                }
                // The position lies before mark i, so mark i-1 is the one being watched; next is i
                // and previous is i-2.
                if (second < teacherMarkList.get(i).getOffset()) {
                    if (isNext) {
                        return teacherMarkList.get(i);
                    } else {
                        if (i >= 2) {
                            return teacherMarkList.get(i - 2);
                        }
                    }
                    //得到最上一个
                    if (i == 1) {
                        seekToZero = true;
                    }
                    return null;
                } else if (second == teacherMarkList.get(i).getOffset()) {
                    if (isNext) {
                        if (i < teacherMarkList.size() - 1) {
                            return teacherMarkList.get(i + 1);
                        }
                    } else {
                        if (i >= 1) {
                            return teacherMarkList.get(i - 1);
                        }
                    }
                    //得到最上一个
                    if (i == 0) {
                        seekToZero = !isNext;
                    }
                    return null;
                } else if (i == teacherMarkList.size() - 1 && !isNext && second >= teacherMarkList.get(i).getOffset()) {
                    if (i >= 1) {
                        return teacherMarkList.get(i - 1);
                    }
                    //得到最上一个
                    if (i == 0) {
                        seekToZero = true;
                    }
                    return null;
                }
            }
        }
        return null;
    }


    /**
     * The offset arrives in milliseconds; integer division drops the remainder, so 12999 becomes
     * 12.
     */
    @Override
    public void onPositionChanged(long offset) {
        mCurMarkPosition = offset / 1000;
    }

    /**
     * Toggles the panel and hides the media controller only when opening it; the controller is
     * shown again on item selection.
     */
    @Override
    public void onMarkListClick() {
        if (isShowMarkList) {
            hideMarkList();
        } else {
            showMarkList();
            MediaControllerEventBridge.mediaControlShow(LiveMarkBackBll.class, false);
        }
    }

    /**
     * Seeks in milliseconds, then stores the target offset at once so a second tap steps on from
     * that mark even if no position update has arrived.
     */
    @Override
    public void onMarkNextClick() {
        mLiveMarkLog.teachermarkswitch(true);
        if (teacherMarkList != null && teacherMarkList.size() > 0) {
            MarkItemEntity markItemEntity = getMartItem(true, mCurMarkPosition);
            if (markItemEntity != null) {
                PlayerActionBridge.seekTo(LiveMarkBackBll.class, markItemEntity.getOffset() * 1000L);
                mCurMarkPosition = markItemEntity.getOffset();
            } else {
                XesToastUtils.showToast("已经到最后一页了~");
            }
        } else {
            XesToastUtils.showToast("暂无可用的标记点");
        }

    }

    /**
     * A null result with seekToZero set seeks to 0 and resets the flag; otherwise a null result
     * means there is nothing earlier.
     */
    @Override
    public void onMarkForwardClick() {
        mLiveMarkLog.teachermarkswitch(false);
        if (teacherMarkList != null && teacherMarkList.size() > 0) {
            MarkItemEntity markItemEntity = getMartItem(false, mCurMarkPosition);
            if (markItemEntity != null) {
                PlayerActionBridge.seekTo(LiveMarkBackBll.class, markItemEntity.getOffset() * 1000L);
                mCurMarkPosition = markItemEntity.getOffset();
            } else if (seekToZero) {
                seekToZero = false;
                mCurMarkPosition = 0;
                PlayerActionBridge.seekTo(LiveMarkBackBll.class, mCurMarkPosition);
            } else {
                XesToastUtils.showToast("已经到第一页了~");
            }
        } else {
            XesToastUtils.showToast("暂无可用的标记点");
        }
    }

    /**
     * The list view is recreated on every open. Cached data is shown if present; otherwise a fresh
     * fetch fills the new view.
     */
    private void showMarkList() {
        isShowMarkList = true;
        addView();
        initAnimation();
        if (relativeLayout != null) {
            relativeLayout.setVisibility(View.VISIBLE);
        }
        if (animrelativeLayout != null) {
            animrelativeLayout.startAnimation(mAnimSlideIn);
        }
        if (!XesEmptyUtils.isEmpty(markItemEntityList) && markItemEntityList.size() > 0) {
            //有数据
            if (mLiveMarkListView != null) {
                mLiveMarkListView.updateResult(markItemEntityList);
            }
        } else {
            //无数据
            refreshLiveMarkList();
        }
        if (mLiveMarkLog != null) {
            mLiveMarkLog.marklist();
        }
    }

    /**
     * Only starts the slide-out; the layout becomes GONE in the animation's end callback, and the
     * view stays attached until the next addView removes it.
     */
    private void hideMarkList() {
        isShowMarkList = false;
        if (relativeLayout != null && relativeLayout.getVisibility() == View.VISIBLE) {
            if (animrelativeLayout != null && mAnimSlideOut != null) {
                animrelativeLayout.startAnimation(mAnimSlideOut);
            }
        }
        if (mLiveMarkLog != null) {
            mLiveMarkLog.closeMarkerList();
        }
    }

    /**
     * Removing the previous view before creating a new one keeps at most one list view attached.
     * Its layer comes from the plugin configuration.
     */
    private void addView() {
        removeLiveMarkView();
        createLiveMarkView();
        LiveViewRegion liveViewRegion = new LiveViewRegion("all");
        String viewLevel = mBaseLivePluginDriver.getPluginConfData().getViewLevel("live_mark_view");
        mLiveRoomProvider.addView(mBaseLivePluginDriver, mLiveMarkListView, viewLevel, liveViewRegion);
    }

    /**
     * Replaces the view references used by show, hide and animation, and wires retry to refetch,
     * empty to close, item clicks to seeking and deletes to confirmation.
     */
    private void createLiveMarkView() {
        mLiveMarkListView = new LiveMarkListView(mContext, mBaseLivePluginDriver, mLiveRoomProvider, isPrimaryLive, isHalfBodyLive);
        relativeLayout = mLiveMarkListView.getInflateView();
        animrelativeLayout = mLiveMarkListView.getAnimView();

        mLiveMarkListView.setOnViewStatusClickListener(new OnViewStatusClickListener() {
            @Override
            public void onRetryClick() {
                refreshLiveMarkList();
            }

            @Override
            public void onEmptyClick() {
                hideMarkList();
            }
        });
        mLiveMarkListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(MarkItemEntity markItemEntity) {
                // While seeking is locked, a mark beyond the unlocked progress only shows the lock
                // toast and leaves the panel open.
                if (FinishCourseMgr.isLockSeekBar()) {
                    if (markItemEntity.getOffset() > FinishCourseMgr.getUnLockedProgress()) {
                        FinishCourseMgr.showToast();
                        return;
                    }
                }
                mLiveMarkListView.notifyDataSetChanged();
                hideMarkList();
                MediaControllerEventBridge.mediaControlShow(LiveMarkBackBll.class, true);
                // Offsets are in seconds and the player takes milliseconds; the stored position
                // keeps seconds to match getMartItem.
                PlayerActionBridge.seekTo(LiveMarkBackBll.class, markItemEntity.getOffset() * 1000L);
                mCurMarkPosition = markItemEntity.getOffset();
            }

            @Override
            public void onItemDelete(final MarkItemEntity markItemEntity) {
                showDelDialog(markItemEntity);
            }
        });
    }

    private void removeLiveMarkView() {
        if (mLiveMarkListView != null) {
            mLiveRoomProvider.removeView(mLiveMarkListView);
        }
    }

    /**
     * On confirm, the item is removed locally and the view updated before the server call. The
     * removed index is handed to deleteMarkPoint so a failed request can restore it.
     */
    private void showDelDialog(final MarkItemEntity markItemEntity) {
        ConfirmAlertDialog dialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
        dialog.initInfo("确定删除该标记点？");
        if (isPrimaryLive) {
            dialog.setDarkStyle();
        }
        dialog.showDialog();
        dialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XesEmptyUtils.isNotEmpty(markItemEntityList)) {
                    int indexOf = markItemEntityList.indexOf(markItemEntity);
                    if (indexOf > -1) {
                        markItemEntityList.remove(indexOf);
                        mLiveMarkListView.updateResultList(markItemEntityList);
                        deleteMarkPoint(indexOf, markItemEntity);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Both animations are loaded once and reused by every recreated view. The slide-out listener
     * hides relativeLayout at the end, and relativeLayout is read when the callback fires, so it
     * always refers to the current view.
     */
    private void initAnimation() {
        if (mAnimSlideIn == null) {
            mAnimSlideIn = AnimationUtils.loadAnimation(mContext, R.anim.anim_livevideo_mark_in);
            mAnimSlideOut = AnimationUtils.loadAnimation(mContext, R.anim.anim_livevideo_mark_out);
            mAnimSlideOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (relativeLayout != null) {
                        relativeLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Ignored until a teacher mark has been found; style "1" shows the mark switch and any other
     * value hides it.
     */
    @Override
    public void onModeChange(String style) {
        if (isSwitchMark) {
            if (style.equals("1")) {
                MediaControllerEventBridge.markSwitchShow(LiveMarkBll.class, true);
            } else {
                MediaControllerEventBridge.markSwitchShow(LiveMarkBll.class, false);
            }
        }
    }

    /**
     * Second stage of marking: it keeps the screenshot times for the create request and uploads
     * the image file. A missing path or file ends the attempt through markFail.
     */
    @Override
    public void onReceiveScreenshot(String filePath, long seiTime, long currentPosition) {
        XesLog.dt(TAG, "onReceiveScreenshot() seiTime=" + seiTime + " ;currentPosition" + currentPosition);
        mDebugLog.d("onReceiveScreenshot() filePath=" + filePath + ";seiTime=" + seiTime + ";currentPosition=" + currentPosition);
        mVideoFrameTime = seiTime;
        mVideoCurrentPosition = currentPosition;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                requestUploadImage(file);
            } else {
                markFail("screenshot callback file null");
            }
        } else {
            markFail("screenshot callback filePath null");
        }
    }

    /**
     * First stage of marking: the guard drops taps while a mark is in progress, and the cooldown
     * disables the button before the screenshot is requested. The result returns through
     * onReceiveScreenshot.
     */
    @Override
    public void doMarkClickEvent() {
        mDebugLog.d("doMarkClick()");
        if (isMarking) {
            return;
        }
        isMarking = true;
        startCountTime();
        mLiveMarkLog.mark();
        //调用截图
        PlayerActionBridge.screenshot(LiveMarkBll.class, 57, false);
    }

    private void requestUploadImage(File file) {
        if (mLiveMarkUploadHelper == null) {
            mLiveMarkUploadHelper = new LiveMarkUploadHelper(LiveMarkBackBll.this);
        }
        mLiveMarkUploadHelper.uploadImage(mContext, file);
    }

    /**
     * Final stage: the mark is created with the uploaded image URL and the playback position saved
     * from the screenshot.
     */
    private void requestCreateLiveMark(String imgUrl, long time) {
        if (mLiveMarkHttpManager == null) {
            mLiveMarkHttpManager = new LiveMarkHttpManager(mLiveHttpManager, mInitModuleJsonStr);
        }
        int bizId = mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId();
        String stuCouId = mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        long markTime = mVideoCurrentPosition;
        mLiveMarkHttpManager.createBackMark(bizId, stuCouId, imgUrl, markTime, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                markSucceed();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                markFail("onPmFailure");
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                markFail("onPmError");
            }
        });
    }

    @Override
    public void onUploadProgress(int progress) {
        XesLog.d(TAG, "onUploadProgress() percent=" + progress);
    }

    /**
     * Third stage: a successful upload leads straight to the create request.
     */
    @Override
    public void onUploadSuccess(String imgUrl) {
        mDebugLog.d("onUploadSuccess imageUrl=" + imgUrl);
        requestCreateLiveMark(imgUrl, mVideoFrameTime);
    }

    @Override
    public void onUploadFail(String failMsg) {
        isMarking = false;
        markFail("onUploadFail");
    }

    /**
     * Clears isMarking but leaves the cooldown running, so the button stays disabled until the 15
     * seconds pass.
     */
    public void markSucceed() {
        mDebugLog.d("markSucceed");
        isMarking = false;
        BigLiveToast.showToast("标记成功", true);
    }

    /**
     * Clears isMarking and cancels the cooldown, so the mark button is enabled again at once and
     * another attempt can start.
     */
    public void markFail(String method) {
        XesLog.dt(TAG, "markFail() method=" + method);
        mDebugLog.d("markFail method:" + method);
        BigLiveToast.showToast("标记失败", true);
        isMarking = false;
        stopCountTime();
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that first starts the cooldown;
     * the runnable ends the cooldown and clears isMarking.
     */
    private void initCountTime() {
        mHander = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                setIsCounting(false);
                isMarking = false;
            }
        };
    }

    /**
     * Every change is pushed straight to the mark button's enabled state.
     */
    private void setIsCounting(boolean isCounting) {
        XesLog.dt(TAG, "setIsCounting() counting=" + isCounting);
        LiveMarkBackBll.this.isCounting = isCounting;
        setMarkEnable();
    }

    /**
     * The button is disabled before the delayed runnable is posted; the runnable re-enables it
     * after MARK_DELAY_TIME.
     */
    private void startCountTime() {
        if (mHander == null || mRunnable == null) {
            initCountTime();
        }
        setIsCounting(true);
        if (mHander != null && mRunnable != null) {
            mHander.postDelayed(mRunnable, MARK_DELAY_TIME);
        }
    }

    /**
     * Re-enables the button and drops any pending expiry, so a stale runnable cannot fire later.
     */
    private void stopCountTime() {
        setIsCounting(false);
        if (mHander != null && mRunnable != null) {
            mHander.removeCallbacks(mRunnable);
        }
    }

    /**
     * The button is enabled exactly when no cooldown is running.
     */
    private void setMarkEnable() {
        boolean enable = !isCounting;
        mDebugLog.d("setMarkEnable() enable=" + enable);
        MediaControllerEventBridge.liveMarkEnable(LiveMarkBll.class, enable);
    }

    /**
     * Any exception while reading plan info is printed and treated as false.
     */
    public boolean isRecordLive() {
        boolean isNewRecordLive = false;
        try {
            isNewRecordLive = mLiveRoomProvider.getDataStorage().getPlanInfo().isNewRecordLive();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isNewRecordLive;
    }
}
