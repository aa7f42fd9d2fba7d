/*
 * Sits between the video stand contract and VideoPlatformPermissionPager, forwarding view events
 * to it and driving the praise animations and counters. Two maps keyed by student id are restored
 * per interaction from VideoPlatformSpUtils. One counts every praise shown, real or simulated. The
 * other counts only real praise that is not a request. After the pager reports its animation
 * ended, a one-second RxJava timer posts simulated praise for each listed student through a
 * main-looper Handler with random delays. closeView stops both, then either saves the maps or, on
 * a teacher close, logs the real counts.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.page;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.IVideoPlatformContract;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.VideoPlatformLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.VideoPlatformSpUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity.PlatformEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity.PraiseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity.UserEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * 用来桥接各种操作
 */
public class VideoPlatformBridgePager implements IVideoPlatformContract.IVideoPlatformView, IVideoPlatformContract.IAnimEnd {

    private Logger mLogger = LoggerFactory.getLogger(getClass().getSimpleName());
    private Context mContext;
    /**
     * Bound to the main looper, so praise runnables run on the UI thread even though the interval
     * ticks arrive on RxJava's computation scheduler.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The timer subscription. It is disposed only in closeView.
     */
    private Disposable mDisposableFake;
    /**
     * Set by closeView and checked by each simulated-praise runnable, so none is shown once the
     * view is closed.
     */
    private volatile boolean mClosed;
    /**
     * Compared against the current time in seconds to find how long the stand has been running.
     */
    private long startTime;
    private VideoPlatformPermissionPager mVideoPlatformInflatePager;
    private List<UserEntity> mStuList;
    private String mInteractId;

    /**
     * 展示的点赞数（含模拟点赞）
     */
    private Map<String, Integer> mPraiseCountMap;

    /**
     * 真实点赞数
     */
    private Map<String, Integer> mActualPraiseCountMap;
    private IVideoPlatformContract.IAnimEnd mIAnimEnd;
    /**
     * Construction time in seconds. onAnimEnd subtracts it to measure how long the opening
     * animation took.
     */
    private long timeStart;
    private Random random = new Random();
    private IVideoPlatformContract.ICameraPresenter mCameraPresenter;
    /**
     * An extra offset in seconds, subtracted from the elapsed time on every timer tick.
     */
    private long mSysTimeInterval;

    public VideoPlatformBridgePager(boolean isHalfBodyLive, String interactId, Context context, long startTime, long sysTimeInterval, IVideoPlatformContract.ICameraPresenter cameraPresenter,
                                    IVideoPlatformContract.IPraiseClick iPraiseClick, IVideoPlatformContract.ICloseView iCloseView, LivePagerBack livePagerBack, boolean ywPlan) {
        mContext = context;
        this.startTime = startTime;
        mInteractId = interactId;
        mCameraPresenter = cameraPresenter;
        mSysTimeInterval = sysTimeInterval;
        timeStart = System.currentTimeMillis() / 1000;
        mVideoPlatformInflatePager = new VideoPlatformPermissionPager(isHalfBodyLive, context, iPraiseClick, iCloseView, ywPlan);
        mVideoPlatformInflatePager.setIAnimEnd(this);
        // Restores the counts saved for this interaction into a new HashMap, so later updates do
        // not write into the returned map. A null or empty result starts from zero.
        Map<String, Integer> videoPlatformSpMap = VideoPlatformSpUtils.getVideoPlatformSpInfo(mInteractId);
        if (videoPlatformSpMap != null && videoPlatformSpMap.size() > 0) {
            mPraiseCountMap = new HashMap<>(videoPlatformSpMap);
        } else {
            mPraiseCountMap = new HashMap<>();
        }
        Map<String, Integer> videoPlatformActualSpMap = VideoPlatformSpUtils.getVideoPlatformActualSpInfo(mInteractId);
        if (videoPlatformActualSpMap != null && videoPlatformActualSpMap.size() > 0) {
            mActualPraiseCountMap = new HashMap<>(videoPlatformActualSpMap);
        } else {
            mActualPraiseCountMap = new HashMap<>();
        }
    }

    /**
     * 每秒按已过时间为每位同学随机生成模拟点赞
     */
    private void addFakePraise(final long timeInterval) {
        // If initPlatformView has not set the student list yet, no timer is started here.
        if (mStuList == null) {
            return;
        }
        mDisposableFake = Observable.interval(0, 1, TimeUnit.SECONDS).map(new Function<Long, Long>() {
            @Override
            public Long apply(Long aLong) throws Exception {
                // Elapsed seconds = now − startTime − timeInterval − mSysTimeInterval. For
                // example, 1000 − 980 − 5 − 2 = 13.
                return System.currentTimeMillis() / 1000 - startTime - timeInterval - mSysTimeInterval;
            }
        }).subscribe(new Consumer<Long>() {
            @Override
            public void accept(final Long aLong) throws Exception {
                // No simulated praise while the elapsed time is 2 seconds or less.
                if (aLong <= 2) {
                    return;
                }
                for (final UserEntity userEntity : mStuList) {
                    int count;
                    // From 9 to 18 elapsed seconds, each student gets 7 to 17 praises per tick,
                    // since nextInt(11) yields 0..10. Otherwise each gets 2 to 5 per tick. At 13
                    // seconds, a student might get 7 + 4 = 11.
                    if (aLong > 8 && aLong <= 18) {
                        count = 7 + random.nextInt(11);
                    } else {
                        count = 2 + random.nextInt(4);
                    }
                    for (int i = 0; i < count; i++) {
                        // Delays of 0 to 1000 ms spread each tick's burst over the following
                        // second.
                        int randomDelay = random.nextInt(1001);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mVideoPlatformInflatePager != null && !mClosed) {
                                    // Built as simulated, not from a teacher, not a request, with
                                    // a count of one.
                                    mVideoPlatformInflatePager.sendPraise(new PraiseEntity(false, false, false, userEntity.getStuId(), 1), true);
                                    addFakePraiseCount(userEntity);
                                }
                            }
                        }, randomDelay);
                    }
                }
            }
        });
    }

    /**
     * Adds one simulated praise to the shown count and updates the view: an absent entry becomes
     * 1, and 4 becomes 5. The real-praise map is left untouched.
     */
    private void addFakePraiseCount(UserEntity userEntity) {
        if (mPraiseCountMap == null || mVideoPlatformInflatePager == null) {
            return;
        }
        Integer praiseCount = mPraiseCountMap.get(userEntity.getStuId());
        if (praiseCount == null) {
            mPraiseCountMap.put(userEntity.getStuId(), 1);
            mVideoPlatformInflatePager.setPraiseCount(userEntity.getStuId(), 1);
        } else {
            mPraiseCountMap.put(userEntity.getStuId(), praiseCount + 1);
            mVideoPlatformInflatePager.setPraiseCount(userEntity.getStuId(), ++praiseCount);
        }
    }

    @Override
    public View getView() {
        if (mVideoPlatformInflatePager != null) {
            return mVideoPlatformInflatePager.getRootView();
        }
        return null;
    }

    @Override
    public void initPlatformView(int honourType, boolean containSelf, PlatformEntity platformEntity, IVideoPlatformContract.ICameraPresenter cameraPresenter) {
        if (mPraiseCountMap == null) {
            mPraiseCountMap = new HashMap<>(platformEntity.getStuList().size());
        }
        // The list that the timer walks on each tick. It must be set before onAnimEnd, or
        // addFakePraise returns without starting.
        mStuList = platformEntity.getStuList();
        mVideoPlatformInflatePager.showPlatformPermission(honourType, containSelf, platformEntity, cameraPresenter);
    }

    @Override
    public void sendPraiseActual(final PraiseEntity praiseEntity) {
        // Splits a real praise into count single animations. A count of 1 shows immediately.
        // Larger counts are spread over 0 to 1500 ms, so a count of 3 posts three runnables.
        int count = praiseEntity.getCount();
        for (int i = 0; i < count; i++) {
            int randomDelay;
            if (count == 1) {
                randomDelay = 0;
            } else {
                randomDelay = random.nextInt(1501);
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mVideoPlatformInflatePager != null) {
                        // Each runnable sets the shared entity's count to 1, so every step adds
                        // exactly one to the shown count.
                        praiseEntity.setCount(1);
                        mVideoPlatformInflatePager.sendPraise(praiseEntity, false);
                        // The shown count includes every real praise, requests included.
                        Integer praiseCount = mPraiseCountMap.get(praiseEntity.getStudId());
                        if (praiseCount == null) {
                            praiseCount = praiseEntity.getCount();
                        } else {
                            praiseCount = praiseCount + praiseEntity.getCount();
                        }
                        mPraiseCountMap.put(praiseEntity.getStudId(), praiseCount);
                        mVideoPlatformInflatePager.setPraiseCount(praiseEntity.getStudId(), praiseCount);
                    }
                }
            }, randomDelay);
        }
        // The real count is recorded at once, not when the animations run. Animations later
        // dropped by closeView are still counted here.
        saveActualPraiseCount(praiseEntity);
    }

    private void saveActualPraiseCount(PraiseEntity praiseEntity) {
        // Requests (isReceiver true) and a null entity are skipped. Otherwise the count is added,
        // so a stored 3 plus a count of 2 gives 5.
        if (praiseEntity != null && !praiseEntity.isReceiver() && mActualPraiseCountMap != null) {
            Integer actualPraiseCount = mActualPraiseCountMap.get(praiseEntity.getStudId());
            if (actualPraiseCount == null) {
                actualPraiseCount = praiseEntity.getCount();
            } else {
                actualPraiseCount = actualPraiseCount + praiseEntity.getCount();
            }
            mActualPraiseCountMap.put(praiseEntity.getStudId(), actualPraiseCount);
        }
    }

    @Override
    public void receiveIllegalMsg(String studentId, List<String> illegalStuList) {
        // Works on a copy so the caller's list is not changed, and removes the first entry equal
        // to this student's own id.
        List<String> permissionIdList = new ArrayList<>(illegalStuList);
        permissionIdList.remove(studentId);

        // If only this student's own id was listed, nothing is forwarded.
        if (permissionIdList.size() == 0) {
            return;
        }

        if (mVideoPlatformInflatePager != null) {
            mVideoPlatformInflatePager.receiveIllegalMsg(permissionIdList);
        }
    }

    @Override
    public void onResume(String uid) {
        if (mVideoPlatformInflatePager != null) {
            mVideoPlatformInflatePager.onResume(uid);
        }
    }

    @Override
    public void onPause() {
        // Saves both maps under the interaction id so that the constructor can restore them when
        // the stand is opened again.
        VideoPlatformSpUtils.saveVideoPlatformSpInfo(mInteractId, mPraiseCountMap);
        VideoPlatformSpUtils.saveVideoPlatformActualSpInfo(mInteractId, mActualPraiseCountMap);
    }

    @Override
    public void cameraForbid(String from) {
        if (mVideoPlatformInflatePager != null) {
            mVideoPlatformInflatePager.cameraForbid(from);
        }
    }

    @Override
    public void onAnimEnd() {
        // Passes the seconds spent between construction and the end of the animation as
        // timeInterval, which every tick then subtracts.
        addFakePraise(System.currentTimeMillis() / 1000 - timeStart);
    }

    @Override
    public void closeView(LiveAndBackDebug liveAndBackDebug, boolean fromTeacher) {
        // The view is marked closed and the timer is disposed before the handler is cleared, so
        // praise posted by a tick still running is ignored. Clearing the queue also drops pending
        // actual praise from sendPraiseActual.
        mClosed = true;
        if (mDisposableFake != null) {
            mDisposableFake.dispose();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mVideoPlatformInflatePager != null) {
            mVideoPlatformInflatePager.closeView();
        }
        // A student close saves both maps. A teacher close does not save them and sends the click
        // statistics with the real counts instead.
        if (!fromTeacher) {
            VideoPlatformSpUtils.saveVideoPlatformSpInfo(mInteractId, mPraiseCountMap);
            VideoPlatformSpUtils.saveVideoPlatformActualSpInfo(mInteractId, mActualPraiseCountMap);
        } else {
            sendClickPoints(liveAndBackDebug);
        }
    }

    /**
     * 发送点击提交统计
     */
    private void sendClickPoints(LiveAndBackDebug liveAndBackDebug) {
        // Logs the real-praise counts, without simulated ones, for this interaction.
        VideoPlatformLog.snoClickSubmit(liveAndBackDebug, mInteractId, mActualPraiseCountMap);
    }
}
