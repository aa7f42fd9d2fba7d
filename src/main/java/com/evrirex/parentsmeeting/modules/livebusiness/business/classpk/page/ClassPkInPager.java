/*
 * Runs the class-versus-class PK overlay in a live room. It shows a progress layout while the
 * contest runs and a result layout when it ends, and both are inflated once and added through
 * LiveViewAction. The energy totals for my class and the rival class only ever rise, whether from
 * live pushes in updatePkData, from the server stat fetched at construction, or from setPkEndData.
 * The stat request is posted to a private HandlerThread and all view work goes to the main
 * handler. The result layout closes itself through one shared runnable that closeView can fire
 * early and onDestroy cancels.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.page;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.bll.ClassPKAchievement;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.ClassEnergyInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.EnergyDetail;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.GroupInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.GroupPkInfoResponse;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.PkStatResponse;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.http.ClassPKHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.SmoothAddView;
import com.evrirex.parentsmeeting.modules.livevideo.business.BaseLiveMessagePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.message.business.LiveMessageSend;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 带师直播间小组Pk功能
 */

public class ClassPkInPager implements ClassPkBase {
    /**
     * Milliseconds the result layout stays before the shared close runnable runs, in the normal
     * case.
     */
    private final int END_PK_SHOW_TIME = 5000;
    /**
     * Shorter result-layout lifetime, used when missCeremony is true. The same flag also puts the
     * layout on the lower view level.
     */
    private final int END_PK_SHOW_TIME_MISS_CEREMONGY = 2000;
    /**
     * Delay in milliseconds before the win or lose label appears on the result layout, so the bar
     * shows alone first.
     */
    private final int END_PK_SHOW_TIME_WIN = 2000;
    /**
     * Duration of every slide animation. Removals are delayed by the same amount so a view is
     * detached only after it has slid out.
     */
    private static final int ANIMATE_TIME = 300;
    private Context mContext;
    private LiveViewAction mLiveViewAction;
    private ClassPKHttpManager mClassPKHttpManager;
    /**
     * 带师直播间小组pk布局
     */
    private View llClassPkIn;
    /**
     * Progress-layout views, assigned by initPkInView and null until it first runs.
     */
    private SmoothAddView tvSimplePkMyCount;
    private SmoothAddView tvSimplePkOtherCount;
    private AppCompatSeekBar simplePkSeekbar;
    private View rlClassPkEnd;
    /**
     * Result-layout views, assigned only by initPkEndView.
     */
    private SmoothAddView tvSimplePkMyCount2;
    private SmoothAddView tvSimplePkOtherCount2;
    private AppCompatSeekBar simplePkSeekbar2;
    private ImageView ivClassPkMyGroup;
    private TextView tvClassPkMygroupWin;
    private ImageView ivClassPkOtherGroup;
    private TextView tvClassPkOthergroupWin;
    private TextView myContributeEnergyView;

    private boolean mPking;
    /**
     * Totals behind the progress bar. Every update keeps the larger of the stored and incoming
     * value, so a late or stale message cannot lower them.
     */
    private int myClassTotalEnergy;
    private int otherClassTotalEnergy;
    /**
     * Last stat parsed from the server or set by showPkEndViewTest. setPkEndData reads it and
     * getPkStat returns it.
     */
    private PkStatResponse mPkStatResponse;
    private GroupPkInfoResponse mGroupPkInfoResponse;
    /**
     * Set in the constructor only when the response is non-null. updatePkData compares pushed
     * group ids against these.
     */
    private GroupInfo myGroupInfo;
    private GroupInfo otherGroupInfo;
    /**
     * Whichever layout addView attached last. It is removed before the next one is added and again
     * in onDestroy.
     */
    private View mView;
    private LiveGetInfo mGetInfo;
    /**
     * True from when setPkEndData shows the result layout until the close runnable runs. closeView
     * uses it to decide whether to close early.
     */
    private boolean mShowPkEnd;
    /**
     * A single shared instance, so the same object that is scheduled can later be found by
     * removeCallbacks.
     */
    private Runnable mRunnablePkEndClose;
    /**
     * pk进行中的能量布局是否在显示
     */
    private boolean mShowResultView;
    private Drawable myClassBitmap;
    private Drawable otherClassBitMap;
    private ClassPKAchievement mClassPKAchievement;

    private Handler mainHandler = LiveMainHandler.getMainHandler();
    /**
     * Background thread whose looper backs mChildHandler, the thread the stat request is started
     * from.
     */
    private HandlerThread mHandlerThread;
    private static final String TAG = "ClassPkInPager";
    private Handler mChildHandler;
    private int mInteractionId;

    /**
     * Stores the dependencies, starts the background thread, then requests the stat with isInit
     * true so the totals start from the server values instead of zero.
     */
    public ClassPkInPager(Context context, LiveViewAction liveViewAction, LiveGetInfo liveGetInfo,
                          GroupPkInfoResponse groupPkInfoResponse, ClassPKHttpManager classPKHttpManager,
                          Drawable myClassBitmap, Drawable otherClassBitMap, ClassPKAchievement classPKAchievement) {
        mContext = context;
        mLiveViewAction = liveViewAction;
        mGetInfo = liveGetInfo;
        mGroupPkInfoResponse = groupPkInfoResponse;
        // Must run before showPkEndView below, which posts to mChildHandler.
        initHandler();
        if (mGroupPkInfoResponse != null) {
            myGroupInfo = mGroupPkInfoResponse.getMyGroupInfo();
            otherGroupInfo = mGroupPkInfoResponse.getOtherGroupInfo();
        }
        mClassPKHttpManager = classPKHttpManager;
        this.myClassBitmap = myClassBitmap;
        this.otherClassBitMap = otherClassBitMap;
        mClassPKAchievement = classPKAchievement;
        showPkEndView(false, false, true);
    }

    /**
     * Inflates the progress layout on first call and returns the same view afterwards, so the
     * cached child views stay valid.
     */
    private View initPkInView() {
        if (llClassPkIn == null) {
            View inflate = View.inflate(mContext, R.layout.live_business_class_pkin_layout, null);
            myContributeEnergyView = inflate.findViewById(R.id.tv_my_contribute_energy);
            tvSimplePkMyCount = inflate.findViewById(R.id.group3v3_simple_pk_my_energy_count);
            tvSimplePkOtherCount = inflate.findViewById(R.id.group3v3_simple_pk_other_energy_count);
            simplePkSeekbar = inflate.findViewById(R.id.energy_progress_seek_bar);
            simplePkSeekbar.setFocusable(false);
            // Consuming every touch makes the seek bar display-only, so the user cannot drag the
            // share.
            simplePkSeekbar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
            llClassPkIn = inflate;
        }
        return llClassPkIn;
    }

    /**
     * Creates the background thread and its handler, then builds the close runnable. The runnable
     * clears mShowPkEnd, slides the result layout from 100dp to 0, and removes it after
     * ANIMATE_TIME so the slide completes first.
     */
    private void initHandler() {
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        mChildHandler = new Handler(mHandlerThread.getLooper());
        mRunnablePkEndClose = new Runnable() {
            @Override
            public void run() {
                mShowPkEnd = false;
                ClassPkInPager.startAnimY(false, rlClassPkEnd, 0,
                        0, XesDensityUtils.dp2px(100), 0);
                mainDelayPost(new Runnable() {
                    @Override
                    public void run() {
                        if (mLiveViewAction != null && rlClassPkEnd != null) {
                            mLiveViewAction.removeView(rlClassPkEnd);
                        }
                    }
                }, ANIMATE_TIME);
            }
        };
    }

    /**
     * Inflates the result layout once. The class images are set only on that first inflation, from
     * the drawables given to the constructor.
     */
    private View initPkEndView() {
        if (rlClassPkEnd == null) {
            View inflate = View.inflate(mContext, R.layout.live_business_class_pkend_layout, null);
            tvSimplePkMyCount2 = inflate.findViewById(R.id.group3v3_simple_pk_my_energy_count_2);
            tvSimplePkOtherCount2 = inflate.findViewById(R.id.group3v3_simple_pk_other_energy_count_2);
            simplePkSeekbar2 = inflate.findViewById(R.id.energy_progress_seek_bar_2);
            simplePkSeekbar2.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
            ivClassPkMyGroup = inflate.findViewById(R.id.iv_class_pk_mygroup);
            tvClassPkMygroupWin = inflate.findViewById(R.id.tv_class_pk_mygroup_win);
            ivClassPkOtherGroup = inflate.findViewById(R.id.iv_class_pk_othergroup);
            tvClassPkOthergroupWin = inflate.findViewById(R.id.tv_class_pk_othergroup_win);
            ivClassPkMyGroup.setImageDrawable(myClassBitmap);
            ivClassPkOtherGroup.setImageDrawable(otherClassBitMap);
            rlClassPkEnd = inflate;
        }
        return rlClassPkEnd;
    }

    /**
     * 显示小组pk布局
     *
     * @param show
     */
    public void showPkingView(final boolean show, final boolean isBackCourse) {
        if (show) {
            mainPost(new Runnable() {
                @Override
                public void run() {
                    addView(true, isBackCourse, false);
                    mShowResultView = show;
                    tvSimplePkMyCount.setText("我班" + myClassTotalEnergy);
                    tvSimplePkOtherCount.setText(otherClassTotalEnergy + "对手");
                    // The bar is my class's share in percent, with integer division, and defaults
                    // to 50 when both totals are zero so nothing is divided by zero. For example,
                    // 30 against 90 gives 30*100/120 = 25.
                    int power = 50;
                    if (!((myClassTotalEnergy == 0) && (otherClassTotalEnergy == 0))) {
                        power = myClassTotalEnergy * 100 / (myClassTotalEnergy + otherClassTotalEnergy);
                    }
                    simplePkSeekbar.setProgress(power);
                }
            });
        } else {
            // The flag is read on the calling thread before posting. The posted task clears it on
            // the main thread.
            if (mShowResultView) {
                mainPost(new Runnable() {
                    @Override
                    public void run() {
                        mShowResultView = show;
                        if (llClassPkIn != null) {
                            startAnimY(false, llClassPkIn, 0,
                                    0, XesDensityUtils.dp2px(120), 0);
                            mainDelayPost(new Runnable() {
                                @Override
                                public void run() {
                                    if (mLiveViewAction != null && llClassPkIn != null) {
                                        mLiveViewAction.removeView(llClassPkIn);
                                    }
                                }
                            }, ANIMATE_TIME);
                        }
                    }
                });
            }
        }
    }

    /**
     * 获取pk结果，初始化时记录双方能量，否则显示pk结束布局
     */
    public void showPkEndView(final boolean isBackCourse, final boolean missCeremony, final boolean isInit) {
        mChildHandler.post(new Runnable() {
            @Override
            public void run() {
                /**
                 * 获取最终pk结果
                 */
                if (mClassPKHttpManager != null) {
                    mClassPKHttpManager.getClassPkStat(mGroupPkInfoResponse.getGroupId(),
                            mGroupPkInfoResponse.getOtherGroupInfo().getGroupId(),
                            mGroupPkInfoResponse.getPkId(), new HttpCallBack() {
                                @Override
                                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                                    JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                                    if (jsonObject != null) {
                                        mPkStatResponse = JSON.parseObject(jsonObject.toString(), PkStatResponse.class);
                                        if (mPkStatResponse != null) {
                                            // On init, the totals are raised to the server values
                                            // when those are larger. Otherwise the end layout is
                                            // shown from the stored response.
                                            if (isInit) {
                                                myClassTotalEnergy = Math.max(myClassTotalEnergy, mPkStatResponse.getGroupInfo().getEnergy());
                                                otherClassTotalEnergy = Math.max(otherClassTotalEnergy, mPkStatResponse.getRivalGroupInfo().getEnergy());
                                            } else {
                                                setPkEndData(isBackCourse, missCeremony);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onPmError(ResponseEntity responseEntity) {
                                    super.onPmError(responseEntity);
                                }

                                @Override
                                public void onFailure(String url, Exception ex, String errorMsg) {
                                    super.onFailure(url, ex, errorMsg);
                                }
                            });
                }
            }
        });

    }

    /**
     * Detaches the previous view if it is still attached, then positions the new one. A
     * back-course view is centred; otherwise the left margin is (x2 + x3 - 280dp) / 2 - 15dp. At
     * density 2 with x2 + x3 = 1000px, that is (1000 - 560) / 2 - 30 = 190px.
     */
    private void addView(boolean pking, boolean isBackCourse, boolean isBaobao) {
        if (mView != null && mView.getParent() != null) {
            mLiveViewAction.removeView(mView);
        }
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (isBackCourse) {
            rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            int rightMarign = LiveVideoPoint.getInstance().x2 + LiveVideoPoint.getInstance().x3 -
                    XesDensityUtils.dp2px(280);
            rlp.leftMargin = rightMarign / 2 - XesDensityUtils.dp2px(15);
        }
        // The view starts 100dp above its slot, and the slide below moves it down 110dp, holding
        // it there through fill-after.
        rlp.topMargin = XesDensityUtils.dp2px(-100);
        // pking picks the progress layout at the PK-in level. Otherwise the result layout goes to
        // the lower level when isBaobao is true, which setPkEndData passes as missCeremony.
        if (pking) {
            mView = initPkInView();
            mLiveViewAction.addView(LiveVideoLevel.LEVEL_CLASS_PK_IN, mView, rlp);
        } else {
            mView = initPkEndView();
            if (isBaobao) {
                mLiveViewAction.addView(LiveVideoLevel.LEVEL_CLASS_PK_PKEND_LOW, mView, rlp);
            } else {
                mLiveViewAction.addView(LiveVideoLevel.LEVEL_CLASS_PK_PKEND, mView, rlp);
            }
        }
        startAnimY(true, mView, 0,
                0, 0, XesDensityUtils.dp2px(110));
    }

    /**
     * Folds pushed energy details into the totals and posts chat tips, with one tip per matching
     * detail. The stored student id must parse as an int or parseInt throws. The UI is refreshed
     * only when the progress layout is showing and some total actually rose.
     */
    public void updatePkData(List<EnergyDetail> energyInfoList) {
        boolean updateUI = false;
        for (EnergyDetail energyDetail : energyInfoList) {
            // Type 2 details for the current student post a personal tip and update the
            // achievement display with both the increment and the student's total.
            if (energyDetail.getEnergyType() == 2 &&
                    energyDetail.getStuId() == Integer.parseInt(mGetInfo.getStuId())) {
                int addEnergy = energyDetail.getIncrEnergy();
                int allEenrgy = energyDetail.getStuTotalEnergy();
                sendMessage(mGetInfo.getStuName() + "，持续学习，能量增加" + addEnergy);
                if (mClassPKAchievement != null) {
                    mClassPKAchievement.updateEnergyShow(addEnergy, allEenrgy);
                }
            } else if (energyDetail.getEnergyType() == 1) {
                if (energyDetail.getGroupId() == myGroupInfo.getGroupId()) {
                    sendMessage("班级人少，补偿能量" + energyDetail.getIncrEnergy());
                }
            }

            // Details of any type count toward the totals. A detail whose group matches neither
            // side is ignored.
            if (energyDetail.getGroupId() == myGroupInfo.getGroupId()) {
                if (myClassTotalEnergy < energyDetail.getGroupTotalEnergy()) {
                    myClassTotalEnergy = energyDetail.getGroupTotalEnergy();
                    updateUI = true;
                }
            } else if (energyDetail.getGroupId() == otherGroupInfo.getGroupId()) {
                if (otherClassTotalEnergy < energyDetail.getGroupTotalEnergy()) {
                    otherClassTotalEnergy = energyDetail.getGroupTotalEnergy();
                    updateUI = true;
                }
            }
        }
        if (mShowResultView && updateUI) {
            // Copied into finals so the posted task shows the totals from this call, not whatever
            // later calls store.
            final int myClassTotalEnergyTemp = myClassTotalEnergy;
            final int otherClassTotalEnergyTemp = otherClassTotalEnergy;
            mainPost(new Runnable() {
                @Override
                public void run() {
                    // Rechecked on the main thread because the layout may have been hidden after
                    // the task was posted.
                    if (mShowResultView) {
                        tvSimplePkMyCount.setText("我班" + myClassTotalEnergyTemp);
                        tvSimplePkOtherCount.setText(otherClassTotalEnergyTemp + "对手");
                        int power = 50;
                        if (!((myClassTotalEnergyTemp == 0) && (otherClassTotalEnergyTemp == 0))) {
                            power = myClassTotalEnergyTemp * 100 / (myClassTotalEnergyTemp + otherClassTotalEnergyTemp);
                        }
                        simplePkSeekbar.setProgress(power);
                    }
                }
            });
        }
    }

    /**
     * 发送消息到直播间
     *
     * @param content
     */
    private void sendMessage(String content) {
        LiveMessageSend messageSend = ProxUtil.getProxUtil().get(mContext, LiveMessageSend.class);
        if (messageSend != null) {
            messageSend.addMessage(BaseLiveMessagePager.SYSTEM_TIP_STATIC, 3, content);
        }
    }

    /**
     * Builds a fixed stat, a win with 70 against 30, and shows the result layout with normal
     * timing. The bar ends at 70*100/100 = 70.
     */
    public void showPkEndViewTest(boolean isBackCourse) {
        PkStatResponse pkStatResponse = new PkStatResponse();
        pkStatResponse.setWinStat(1);
        pkStatResponse.setGroupInfo(new ClassEnergyInfo());
        pkStatResponse.setRivalGroupInfo(new ClassEnergyInfo());
        pkStatResponse.getGroupInfo().setEnergy(70);
        pkStatResponse.getRivalGroupInfo().setEnergy(30);
        mPkStatResponse = pkStatResponse;
        setPkEndData(isBackCourse, false);
    }

    /**
     * Returns early without a live view. Otherwise it attaches the result layout with both labels
     * hidden, fills in the server energies and bar, and raises the totals. It then schedules the
     * close after 5000ms, or 2000ms when missCeremony is true, and reveals the label after 2000ms.
     */
    public void setPkEndData(boolean isBackCourse, final boolean missCeremony) {
        if (mLiveViewAction == null) {
            return;
        }
        if (mPkStatResponse != null) {
            mShowPkEnd = true;
            addView(false, isBackCourse, missCeremony);
            tvClassPkMygroupWin.setVisibility(View.GONE);
            tvClassPkOthergroupWin.setVisibility(View.GONE);
            tvSimplePkMyCount2.setText("我班" + mPkStatResponse.getGroupInfo().getEnergy());
            tvSimplePkOtherCount2.setText(mPkStatResponse.getRivalGroupInfo().getEnergy() + "对手");
            int power = 50;
            // Same share rule as the progress bar: 50 when both energies are zero, otherwise my
            // energy times 100 divided by the sum.
            if ((mPkStatResponse.getGroupInfo() != null) && (mPkStatResponse.getRivalGroupInfo() != null)) {
                if (!((mPkStatResponse.getGroupInfo().getEnergy() == 0) &&
                        (mPkStatResponse.getRivalGroupInfo().getEnergy() == 0))) {
                    power = mPkStatResponse.getGroupInfo().getEnergy() * 100
                            / (mPkStatResponse.getGroupInfo().getEnergy() + mPkStatResponse.getRivalGroupInfo().getEnergy());
                }
            }
            if (myClassTotalEnergy < mPkStatResponse.getGroupInfo().getEnergy()) {
                myClassTotalEnergy = mPkStatResponse.getGroupInfo().getEnergy();
            }
            if (otherClassTotalEnergy < mPkStatResponse.getRivalGroupInfo().getEnergy()) {
                otherClassTotalEnergy = mPkStatResponse.getRivalGroupInfo().getEnergy();
            }
            simplePkSeekbar2.setProgress(power);
            int showTime = END_PK_SHOW_TIME;
            if (missCeremony) {
                showTime = END_PK_SHOW_TIME_MISS_CEREMONGY;
            }
            // The shared close instance is posted so closeView and onDestroy can remove it.
            mainDelayPost(mRunnablePkEndClose, showTime);
            mainDelayPost(new Runnable() {
                @Override
                public void run() {
                    // winStat values other than 1 and 3 leave both labels hidden.
                    int winStat = mPkStatResponse.getWinStat();
                    switch (winStat) {
                        case 1:
                            //我班胜利
                            tvClassPkMygroupWin.setVisibility(View.VISIBLE);
                            tvClassPkOthergroupWin.setVisibility(View.GONE);
                            break;
                        case 3:
                            //我班失败
                            tvClassPkMygroupWin.setVisibility(View.GONE);
                            tvClassPkOthergroupWin.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }
            }, END_PK_SHOW_TIME_WIN);
        }
    }

    /**
     * 显示本人贡献的能量
     *
     * @param newAddEnergy
     */
    public void updateEnergy(final int newAddEnergy) {
        if (mClassPKAchievement != null) {
            mClassPKAchievement.updateEnergyShow(newAddEnergy, 0);
        }
        if (newAddEnergy == 0 || mView == null || llClassPkIn == null || llClassPkIn.getVisibility() == View.GONE) {
            return;
        }
        mainPost(new Runnable() {
            @Override
            public void run() {
                if (llClassPkIn.getVisibility() == View.VISIBLE) {
                    myContributeEnergyView.setText("我贡献了" + newAddEnergy + "个能量");
                    myContributeEnergyView.setVisibility(View.VISIBLE);
                    // The width is reset to 10px so the animator grows it from nearly nothing on
                    // every call.
                    myContributeEnergyView.getLayoutParams().width = 10;
                    myContributeEnergyView.requestLayout();
                    startShowAnimator(myContributeEnergyView);
                }
            }
        });
        mainDelayPost(new Runnable() {
            @Override
            public void run() {
                if (llClassPkIn.getVisibility() == View.VISIBLE) {
                    myContributeEnergyView.setVisibility(View.INVISIBLE);
                    myContributeEnergyView.clearAnimation();
                }
            }
        }, 2000);
    }

    /**
     * Posting is skipped when no main handler was obtained.
     */
    @Override
    public void mainPost(Runnable runnable) {
        if (mainHandler != null) {
            mainHandler.post(runnable);
        }
    }

    @Override
    public void mainDelayPost(Runnable runnable, int delaytime) {
        if (mainHandler != null) {
            mainHandler.postDelayed(runnable, delaytime);
        }
    }

    @Override
    public void removeMainPost(Runnable runnable) {
        if (mainHandler != null) {
            mainHandler.removeCallbacks(runnable);
        }
    }

    /**
     * Mode and orientation changes are ignored, and the layouts keep their current placement.
     */
    public void onModeChange(String oldMode, String mode, boolean isLand) {

    }

    @Override
    public void onDestroy() {
        if (mLiveViewAction != null) {
            if (mView != null) {
                mView.clearAnimation();
                mLiveViewAction.removeView(mView);
            }
        }
        if (mRunnablePkEndClose != null) {
            removeMainPost(mRunnablePkEndClose);
        }
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
    }

    /**
     * Slides a view vertically with a linear TranslateAnimation of ANIMATE_TIME. Fill-after keeps
     * the view drawn at the end offset, while its layout position is unchanged. The listener is
     * empty, and isshow is not read. The method is static so the close runnable can call it as
     * well.
     */
    public static void startAnimY(boolean isshow, View view, final float startX, final float endX, float startY, final float endY) {
        view.clearAnimation();
        final TranslateAnimation ani = new TranslateAnimation(startX, endX, startY, endY);
        ani.setInterpolator(new LinearInterpolator());
        ani.setDuration(ANIMATE_TIME);
        ani.setFillEnabled(true);
        ani.setFillAfter(true);
        ani.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.setAnimation(ani);
        ani.startNow();
    }

    /**
     * Animates the layout width from its current value to 238dp over 300ms. Combined with the 10px
     * reset, the tip visibly widens.
     */
    private void startShowAnimator(View myContributeEnergyView) {
        ObjectAnimator animator = ObjectAnimator.ofInt(new ViewWrapper(myContributeEnergyView), "width",
                XesDensityUtils.dp2px(238));
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Exposes the layout-params width as a get/set property the ObjectAnimator can drive by name,
     * since View has no setWidth.
     */
    private static class ViewWrapper {
        private View mTarget;

        public ViewWrapper(View target) {
            mTarget = target;
        }

        /**
         * Writes the width straight into the layout params and requests a layout so the change
         * takes effect.
         */
        public void setWidth(int value) {
            mTarget.getLayoutParams().width = value;
            mTarget.requestLayout();
        }

        public int getWidth() {
            return mTarget.getLayoutParams().width;
        }
    }

    /**
     * If the progress layout is showing, it is hidden with the non-back-course flag. Otherwise, if
     * the result layout is showing, the pending close is cancelled and run now, so it does not run
     * a second time later.
     */
    public void closeView() {
        if (mShowResultView) {
            showPkingView(false, false);
            mShowResultView = false;
        } else if (mShowPkEnd) {
            if (mRunnablePkEndClose != null) {
                removeMainPost(mRunnablePkEndClose);
                mainPost(mRunnablePkEndClose);
            }
        }
    }

    /**
     * Null until a stat has been parsed or the test method has run.
     */
    public PkStatResponse getPkStat() {
        return mPkStatResponse;
    }
}
