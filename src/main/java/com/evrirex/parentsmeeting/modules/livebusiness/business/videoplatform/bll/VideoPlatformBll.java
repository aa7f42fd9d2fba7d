/*
 * Shows a class honour ranking panel over the live video and relays praise between students.
 * performShow records the interaction, loads the ids this student already praised, and asks
 * VideoPlatformHttpHelper for the ranking. The helper is given this object, and the ranking is
 * handled in getClassHonourRankingDetail, which builds the pager, attaches its view and starts a
 * two-second loop. Local praise clicks are counted per student in mPraiseMap, and the loop drains
 * that map into one outgoing message per tick. performClose stops the loop and pending praise,
 * clears the counts, detaches the view and resets state, so the panel can be shown again.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.bll;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.IVideoPlatformContract.ICameraPresenter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.IVideoPlatformContract.ICloseView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.IVideoPlatformContract.IHonourRankingDetail;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.IVideoPlatformContract.IPraiseClick;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.IVideoPlatformContract.ISendMessage;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.IVideoPlatformContract.IVideoPlatformView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.IVideoPlatformContract.IViewClosed;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.VideoPlatformLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.VideoPlatformSpUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity.PlatformEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity.PraiseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity.UserEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.http.VideoPlatformHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.page.VideoPlatformBridgePager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.page.VideoPlatformHttpHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveActivityPermissionCallback;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlatformBll extends BusinessBaseBll implements LivePagerBack, ICameraPresenter, IHonourRankingDetail,
        IPraiseClick, ICloseView {
    /**
     * Used as the tag for LogToFile and for LiveException reports from the message loop.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * 直播荣誉榜totalView
     */
    public View mViewRoot;
    /**
     * Created lazily by initHttpHelper; sendSuperSpeakerCameraStatus and onPraiseClick skip their
     * network calls while it is still null.
     */
    private VideoPlatformHttpHelper mHttpHelperPager;
    /**
     * Pending praise counts keyed by student id. isContainSelf recreates it for each non-empty
     * ranking, onPraiseClick increments it, startMsgLoop drains it on a timer thread, and
     * performClose clears it, so it must stay concurrent.
     */
    private ConcurrentHashMap<String, Integer> mPraiseMap;
    private IVideoPlatformView mVideoPlatformView;
    /**
     * Students of the last ranking, possibly reordered by isContainSelf; praiseFromTeacher
     * iterates it.
     */
    private List<UserEntity> mStuList;
    private int honourType;
    /**
     * Holds the message loop and praise subscriptions; performClose calls clear rather than
     * dispose, so the same container still accepts subscriptions on the next show.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private String interactionId;
    /**
     * True only when the current student is on the shown ranking; it gates camera status reports
     * and teacher praise, and performClose resets it.
     */
    private boolean mContainSelf;
    /**
     * 已经点过赞的同学
     */
    private List<String> mPraisedStuIdList;
    private long startTime;
    protected LogToFile mLogToFile;
    private BaseLiveMediaControllerBottom mControllerBottom;
    private VideoPlatformHttpManager mHttpManager;
    private IViewClosed mIViewClosed;
    private boolean ywPlan;
    private LiveAndBackDebug mLiveAndBackDebug;
    private LiveViewAction mViewManager;
    private String planId;
    private String stuId;
    private String classId;
    private int bizId;
    private long mSysTimeInterval;
    private ILiveMsgService mMsgService;
    private ISendMessage mISendMessage;
    private LiveHttpAction mLiveHttpAction;

    public VideoPlatformBll(Context context, LiveAndBackDebug liveAndBackDebug, LiveViewAction liveViewAction,
                            LiveGetInfo getInfo, long sysTimeInterval,
                            LiveHttpAction liveHttpAction, ISendMessage sendMessage, IViewClosed iViewClosed,
                            boolean ywPlan) {
        super(context, liveViewAction, getInfo);
        mLogToFile = new LogToFile(context, TAG);
        mLiveAndBackDebug = liveAndBackDebug;
        mSysTimeInterval = sysTimeInterval;
        mISendMessage = sendMessage;
        mIViewClosed = iViewClosed;
        planId = mGetInfo.getId();
        stuId = mGetInfo.getStuId();
        classId = mGetInfo.getStudentLiveInfo().getClassId();
        // Integer.parseInt throws NumberFormatException if the biz id is not numeric, so
        // construction fails in that case.
        bizId = Integer.parseInt(mGetInfo.getBizId());
        mViewManager = liveViewAction;
        mLiveHttpAction = liveHttpAction;
        this.ywPlan = ywPlan;
    }

    /**
     * The helper is created once and reused for every later show; only its interaction id and
     * honour type change.
     */
    private void initHttpHelper() {
        if (mHttpHelperPager == null)
            mHttpHelperPager = new VideoPlatformHttpHelper(mGetInfo, this);
    }

    /**
     * 展示荣誉榜
     */
    public void performShow(String interactionId, long startTime, int honourType) {
        this.interactionId = interactionId;
        this.startTime = startTime;
        this.honourType = honourType;
        // Must run before any praise click: onPraiseClick calls contains on this list with no null
        // check.
        initPraisedStuIdList();
        initHttpHelper();
        mHttpHelperPager.setInteractionId(interactionId);
        mHttpHelperPager.setHonourType(honourType);
        mHttpHelperPager.getClassHonourRankingDetail(getHttpManager());
    }

    private void initPraisedStuIdList() {
        // Falls back to an empty list when nothing is stored for this interaction.
        mPraisedStuIdList = VideoPlatformSpUtils.getPraisedIdsSpInfo(interactionId);
        if (mPraisedStuIdList == null) {
            mPraisedStuIdList = new ArrayList<>();
        }
    }

    @Override
    public void onBack(LiveBasePager livePager) {
        // A back press counts as a non-service close.
        performClose(false);
    }

    @Override
    public void performClose(boolean isService) {
        if (compositeDisposable != null) {
            // Stops the two-second loop and any praise subscription, so no message is sent after
            // the panel is gone.
            compositeDisposable.clear();
        }
        if (mPraiseMap != null) {
            mPraiseMap.clear();
        }
        if (mVideoPlatformView != null) {
            mVideoPlatformView.closeView(mLiveAndBackDebug, isService);
        }
        if(mIViewClosed != null) {
            mIViewClosed.performViewClosed();
        }
        // Detaching and the hide log happen only when a view is attached, so a second close does
        // not remove or log twice.
        if (mViewManager != null && mViewRoot != null) {
            mLogToFile.i("pub==false, close view");
            mViewManager.removeView(mViewRoot);
            mViewRoot = null;
            VideoPlatformLog.snoShow(mLiveAndBackDebug, interactionId, false);
            if (mControllerBottom != null) {
                mControllerBottom.setScreenMediaProjectionType(false);
            }
        }
        if (mMsgService != null) {
            // Re-enables the live messages that getClassHonourRankingDetail disabled while the
            // panel was shown.
            mMsgService.autoDisableLiveMessage(false);
        }
        mContainSelf = false;
        mVideoPlatformView = null;
    }

    @Override
    public void sendSuperSpeakerCameraStatus(int status) {
        if (!mContainSelf) {
            return;
        }
        try {
            if (status == 2) {
                if (mISendMessage != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", "10125");
                    jsonObject.put("interactId", interactionId);
                    jsonObject.put("from", mGetInfo.getStuId());
                    mISendMessage.onMessageSend(jsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mHttpHelperPager == null) {
            return;
        }
        mHttpHelperPager.sendVideoPlatformCameraStatus(honourType, stuId, status, getHttpManager());
    }

    /**
     * Created on first use and shared by every HTTP call from this class.
     */
    private VideoPlatformHttpManager getHttpManager() {
        if (mHttpManager == null) {
            mHttpManager = new VideoPlatformHttpManager(mLiveHttpAction);
        }
        return mHttpManager;
    }

    @Override
    public void getClassHonourRankingDetail(PlatformEntity platformEntity) {
        if (platformEntity == null) {
            mLogToFile.i("榜单数据异常，platformEntity==null");
            return;
        }
        if (mViewRoot != null) {
            performClose(true);
        }
        mVideoPlatformView = new VideoPlatformBridgePager(mGetInfo.isHalfBodyLive(), interactionId, mContext,
                startTime, mSysTimeInterval, this, this,
                this, this, ywPlan);
        mViewRoot = mVideoPlatformView.getView();
        if (mViewRoot == null) {
            mLogToFile.i("创建view失败");
            return;
        }
        mControllerBottom = ProxUtil.getProxUtil().get(mContext, BaseLiveMediaControllerBottom.class);
        // The right margin is applied to the view's own params, or to new full-size params when
        // the view has none.
        int rightMargin = LiveVideoPoint.getInstance().getRightMargin();
        RelativeLayout.LayoutParams baseLayout = (RelativeLayout.LayoutParams) mViewRoot.getLayoutParams();
        if (baseLayout == null) {
            mLogToFile.i("layoutParams = null");
            baseLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        baseLayout.rightMargin = rightMargin;
        // Must come before initPlatformView: it marks the self entry, may reorder mStuList and
        // creates mPraiseMap, which the pager and the loop depend on.
        mContainSelf = isContainSelf(platformEntity);
        if (mContainSelf) {
            VideoPlatformLog.snoSubmit(mLiveAndBackDebug, interactionId);
        }
        mViewManager.addView(LiveVideoLevel.LEVEL_VIDEO_PLATFORM, mViewRoot, baseLayout);
        VideoPlatformLog.snoShow(mLiveAndBackDebug, interactionId, true);
        if (mControllerBottom != null) {
            // The bottom controller's projection flag is set to the inverse of ywPlan while the
            // panel shows; performClose sets it back to false.
            mControllerBottom.setScreenMediaProjectionType(!ywPlan);
        }
        mMsgService = ProxUtil.getProvide(mContext, ILiveMsgService.class);
        if (mMsgService != null) {
            // Live messages stay disabled for as long as the panel shows; performClose undoes
            // this.
            mMsgService.autoDisableLiveMessage(true);
        }
        mVideoPlatformView.initPlatformView(honourType, mContainSelf, platformEntity, this);
        // Started only after the view is filled, so counts gathered from its clicks are sent by
        // this loop.
        startMsgLoop();
    }

    @Override
    public void getClassHonourRankingDetailFailure() {

    }

    /**
     * Scans mStuList for this student's id and stops at the first match. On a three-entry ranking
     * the match moves to the middle: with [A, B, me], me is removed from index 2 and inserted at
     * 1, giving [A, me, B]. An empty or null list returns false without creating a new mPraiseMap.
     */
    private boolean isContainSelf(PlatformEntity platformEntity) {
        String stuId = mGetInfo.getStuId();
        mStuList = platformEntity.getStuList();
        if (mStuList == null || mStuList.size() == 0) {
            return false;
        }
        int size = mStuList.size();
        mPraiseMap = new ConcurrentHashMap<>(size);
        for (int i = 0; i < size; i++) {
            UserEntity userEntity = mStuList.get(i);
            if (stuId.equals(userEntity.getStuId())) {
                userEntity.setSelf(true);
                // 三人榜单时把自己移到中间
                if (size == 3 && i != 1) {
                    mStuList.remove(i);
                    mStuList.add(1, userEntity);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when both camera and external-storage write permissions are granted;
     * either one missing gives false.
     */
    public boolean isHasRecordPermission() {
        boolean isDefault = true;
        PackageManager pm = mContext.getPackageManager();
        if (pm.checkPermission(Manifest.permission.CAMERA, mContext.getPackageName())
                != PackageManager.PERMISSION_GRANTED
                || pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, mContext.getPackageName())
                != PackageManager.PERMISSION_GRANTED) {
            isDefault = false;
        }
        mLogToFile.i("isDefault " + isDefault);
        return isDefault;
    }

    /**
     * Requests permissions through XesPermission with the listed codes; the panel view is added
     * whether the request is denied or granted, and a grant also reports camera status 1.
     */
    private void checkPermission(final ViewGroup.LayoutParams baseLayout) {
        XesPermission.checkPermission(mContext, new LiveActivityPermissionCallback() {
           @Override
           public void onDeny(String permission, int position) {
                mLogToFile.i("has record permission-----onDeny");
                XesToastUtils.showToastAtCenter("权限被禁用");
                mViewManager.addView(mVideoPlatformView.getView(), baseLayout);
           }

           @Override
           public void onGuarantee(String permission, int position) {
                mViewManager.addView(mVideoPlatformView.getView(), baseLayout);
                sendSuperSpeakerCameraStatus(1);
                mLogToFile.i("permission = " + permission + " position = " + position);
           }

           @Override
           public void onFinish() {

           }
        }, new int[]{201, 202, 205});
    }

    @Override
    public void startRecord() {

    }

    @Override
    public void stopRecord() {

    }

    @Override
    public void onPraiseClick(UserEntity userEntity) {
        if (userEntity == null) {
            return;
        }
        if (mVideoPlatformView != null) {
            mVideoPlatformView.sendPraiseActual(new PraiseEntity(true, false,
                    false, userEntity.getStuId(), 1));
        }
        // The id is added and persisted before the request finishes, so a failed request is not
        // retried by later clicks.
        if (mHttpHelperPager != null && !mPraisedStuIdList.contains(userEntity.getStuId())) {
            mPraisedStuIdList.add(userEntity.getStuId());
            List<String> list = new ArrayList<>();
            list.add(userEntity.getStuId());
            mHttpHelperPager.sendPraise(stuId, list, null,
                    null, 1, getHttpManager());
            VideoPlatformSpUtils.savePraisedIdsSpInfo(interactionId, mPraisedStuIdList);
        }
        // Observable.just without a scheduler runs the consumer at once on the calling thread. For
        // example, three clicks on B within one tick leave B mapped to 3, and the loop sends them
        // as a single entry.
        Disposable disposable = Observable.just(userEntity).subscribe(new Consumer<UserEntity>() {
            @Override
            public void accept(UserEntity userEntity) throws Exception {
                if (mPraiseMap == null) {
                    return;
                }
                String stuId = userEntity.getStuId();
                Integer num = mPraiseMap.get(stuId);
                // A new key starts at 1; an existing count is increased by one.
                mPraiseMap.put(stuId, num != null ? ++num : 1);
            }
        });
        compositeDisposable.add(disposable);
    }

    public void receivePraiseMsg(Map<String, Integer> map) {
        // Counts from incoming messages are passed straight to the view; nothing here is added to
        // mPraiseMap, so received praise is never re-broadcast.
        if (mVideoPlatformView == null || map == null || map.size() == 0) {
            return;
        }
        Iterator<Map.Entry<String, Integer>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> entry = iterator.next();
            String stuId = entry.getKey();
            int praiseNum = entry.getValue();
            PraiseEntity praiseEntity = new PraiseEntity(true, false,
                    true, stuId, praiseNum);
            // Checked again for each entry because the view reference can be cleared by
            // performClose.
            if(mVideoPlatformView == null) {
                return;
            }
            mVideoPlatformView.sendPraiseActual(praiseEntity);
        }
    }

    public void receiveIllegalMsg(List<String> stuIds) {
        if (mVideoPlatformView == null) {
            return;
        }
        // The own id is passed so the view can tell whether this student is among the flagged ids.
        mVideoPlatformView.receiveIllegalMsg(mGetInfo.getStuId(), stuIds);
    }

    /**
     * Returns early unless addNum is non-zero, a ranking is loaded and this student is on it.
     * Every listed student gets a teacher-praise animation with addNum, but only this student's id
     * is sent through HTTP, as type 2 with the teacher ids.
     */
    public void praiseFromTeacher(String teacherId, String teacherIrcId, int addNum) {
        if (addNum == 0) {
            return;
        }
        if (mStuList == null || mStuList.size() == 0) {
            return;
        }
        if (!mContainSelf) {
            return;
        }
        List<String> praiseList = new ArrayList<>();
        for (UserEntity userEntity : mStuList) {
            String id = userEntity.getStuId();
            if (mGetInfo.getStuId().equals(id)) {
                praiseList.add(userEntity.getStuId());
            }
            PraiseEntity praiseEntity = new PraiseEntity(true, true,
                    false, userEntity.getStuId(), addNum);
            if (mVideoPlatformView != null) {
                mVideoPlatformView.sendPraiseActual(praiseEntity);
            }
        }
        if (praiseList.size() == 0) {
            return;
        }
        mHttpHelperPager.sendPraise(stuId, praiseList, teacherId,
                teacherIrcId, 2, getHttpManager());
    }

    /**
     * Runs every two seconds on RxJava's interval scheduler, and the filter skips ticks while no
     * counts are pending. For pending {A: 2, B: 1}, one message goes out with type 10121, the
     * interaction id and "to" mapping A to 2 and B to 1, and the map is then empty.
     */
    private void startMsgLoop() {
        Disposable subscribe = Observable.interval(2, TimeUnit.SECONDS)
                .filter(new Predicate<Long>() {
                    @Override
                    public boolean test(Long aLong) throws Exception {
                        return mPraiseMap != null && mPraiseMap.size() > 0;
                    }
                })
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (mPraiseMap == null) {
                            return;
                        }
                        try {
                            JSONObject speechObj = new JSONObject();
                            speechObj.put("type", "10121");
                            speechObj.put("interactId", interactionId);
                            JSONObject innerObj = new JSONObject();
                            Iterator<Map.Entry<String, Integer>> iterator =
                                    mPraiseMap.entrySet().iterator();
                            while (iterator.hasNext()) {
                                Map.Entry<String, Integer> entry = iterator.next();
                                // Each key is removed as it is read, so a click that lands while
                                // the message is built is kept for the next tick instead of being
                                // lost. A null result means the key is already gone.
                                Integer removed = mPraiseMap.remove(entry.getKey());
                                if (removed == null) {
                                    continue;
                                }
                                int value = removed;
                                // Zero counts are left out of the message.
                                if (value == 0) {
                                    continue;
                                }
                                innerObj.put(entry.getKey(), value);
                            }
                            speechObj.put("to", innerObj);
                            if (mISendMessage != null) {
                                mISendMessage.onMessageSend(speechObj);
                            }
                        } catch (Exception e) {
                            mLogToFile.e("sendSpeechMsg:", e);
                            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                        }
                    }
                });
        compositeDisposable.add(subscribe);
    }

    public View getViewRoot() {
        return mViewRoot;
    }

    @Override
    public void onActivityResume() {
        // Resume passes the own student id to the view; both lifecycle hooks do nothing while no
        // panel exists.
        if (mVideoPlatformView != null && mGetInfo != null) {
            mVideoPlatformView.onResume(mGetInfo.getStuId());
        }
    }

    @Override
    public void onActivityPause() {
        if (mVideoPlatformView != null) {
            mVideoPlatformView.onPause();
        }
    }

    public void cameraForbid(String sno) {
        // Forwards the student number to the open panel; it is dropped when no panel is shown.
        if (mVideoPlatformView != null) {
            mVideoPlatformView.cameraForbid(sno);
        }
    }
}
