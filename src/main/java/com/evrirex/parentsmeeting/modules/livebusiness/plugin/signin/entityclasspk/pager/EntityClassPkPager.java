/*
 * Shows a contest panel in the live room's ppt region that compares two classes. Each class gets a
 * card with teacher avatar, name and total, attendance and buff energy, plus a three-column grid
 * of its students. setLiveHttpAction starts the student list request. Its callback fills the
 * cards, puts the current student at index 0 of their own class list and builds both adapters.
 * updateEnergy later merges pushed energy records into those same lists and counters. The current
 * student's avatar waits in ivHead until startHeadAnim flies it into the first seat, or just marks
 * that seat signed when the flight can't run. Device time plus sysTimeOffset, compared with the
 * plan start stamp, decides whether before-class or after-class logging, close flags and the
 * class-over panel apply.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.pager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.EntityClassLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.adapter.StudentPkListAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.EnergyDetail;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.EntityClassPkEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.http.EntityClassPKHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//实体课 pk 开始页面
public class EntityClassPkPager extends BaseLivePluginView {
    /**
     * Main contest panel; hideContentView and showContentView check its visibility, not showState,
     * before changing it.
     */
    private RelativeLayout rvEntityclassContent;
    private ImageView ivEntityclassClose, ivOtherTeacherHead, ivMyTeacherHead, ivHead,
            ivOtherclassattendance, ivMyclassattendance, ivOtherclassBuff, ivMyclassBuff, ivGoMyclass;
    private TextView tvOtherClassAllEnergy, tvOtherClassName, tvOtherclassAttendanceEnergy, tvOtherclassBuffEnergy,
            tvMyClassAllEnergy, tvMyClassName, tvMyclassAttendanceEnergy, tvMyclassBuffEnergy, tvPopuptext;
    private RecyclerView rvMyclassStudent, rvOtherclassStudent;
    private LottieAnimationView lottieAnimationView;
    /**
     * Class-over panel; this class only ever makes it visible, through showClassOverContentView,
     * when the adjusted time is past the start stamp.
     */
    private RelativeLayout rvEntityclassClassover;
    /*是否在上课前/上课后关闭, 是否显示自己的头像*/
    private boolean beforeClassClose, showIvHead, afterClassClose;
    /**
     * Both adapters are created together in showStudentList and stay null until a list response
     * arrives with both classes' student lists.
     */
    private StudentPkListAdapter myClassStudentListAdapter, otherClassStudentListAdapter;
    /**
     * 是否显示中
     */
    private boolean showState;
    private BaseLivePluginDriver mDriver;
    private ILiveRoomProvider mRoomProvider;
    private DataStorage mDataStorage;
    private LiveHttpAction liveHttpAction;
    /**
     * Passed unchanged to both student adapters.
     */
    private String invitationUrl;
    private EntityClassPKHttpManager mClassPKHttpManager;
    private EntityClassPkEntity mEntityClassEntity;
    /**
     * Group ids taken from the list response; updateEnergy matches each energy record against
     * these, so before the response both are zero.
     */
    private long myGroupId;
    private long otherGroupId;
    /**
     * The same list objects the adapters display, so changes made here appear after
     * notifyDataSetChanged; the own-class list holds the current student at index 0.
     */
    private List<EntityClassPkEntity.StuListBean> mMyClassStuList;
    private List<EntityClassPkEntity.StuListBean> mOtherClassStuList;
    /**
     * The current student's entry; getStudentListData inserts this same object into the own-class
     * list, so setting signed or buff on it changes that seat.
     */
    private EntityClassPkEntity.StuListBean mMyInfoBean;
    /**
     * Created lazily for the fly sound and released at the end of the head animation or in
     * onDestroy.
     */
    private SoundPoolHelper soundPoolHelper;
    /**
     * 总能量 出勤能量 buff能量, 对方班级和我的班级
     */
    private int mTotalEnergyOther = 0, mAttendanceEnergyOther = 0, mBuffEnergyOther = 0,
            mTotalEnergyMy = 0, mAttendanceEnergyMy = 0, mBuffEnergyMy = 0;
    /**
     * Buff percentage from sitDown; applied to mMyInfoBean when the list arrives and shown as +N%
     * on the seat after the head animation, only when above zero.
     */
    private int myBuff;
    private Handler mainHandler = LiveMainHandler.createMainHandler();
    /**
     * Becomes true once server time reaches the class start; passed to the own-class adapter as
     * the missed check-in state.
     */
    private boolean mMissSignIn;
    /**
     * The single delayed task that sets mMissSignIn at start time, kept so onDestroy can remove it
     * from mainHandler.
     */
    private Runnable mMissSignInRunnable;
    /**
     * Seconds added to device time before comparing with the plan start stamp in showView,
     * showContentView and the close click.
     */
    private long sysTimeOffset;
    private View popupView;
    /**
     * Created on the first info icon click and reused afterwards; onDestroy dismisses it and
     * clears the reference.
     */
    private PopupWindow popupWindow;

    /**
     * Only stores collaborators; no request is made until setLiveHttpAction is called.
     */
    public EntityClassPkPager(Context context, BaseLivePluginDriver driver, ILiveRoomProvider roomProvider,
                              EntityClassPKHttpManager params, String invitationUrl) {
        super(context);
        this.mRoomProvider = roomProvider;
        this.mDriver = driver;
        this.invitationUrl = invitationUrl;
        // Replaces the handler from the field initializer with one bound to the main looper, which
        // later runs the missed check-in task.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.mDataStorage = roomProvider.getDataStorage();
        mClassPKHttpManager = params;
    }

    /**
     * 显示在ppt区域
     */
    public void showView() {
        // showState is set before the view is added, so a following showContentView returns early
        // and hideContentView can act.
        showState = true;
        mRoomProvider.addView(mDriver, this, "classview", new LiveViewRegion("ppt"));
        if (lottieAnimationView != null) {
            lottieAnimationView.playAnimation();
        }
        // Times are in seconds: device 1000 plus offset 30 gives 1030, which is past a start stamp
        // of 1000, so after-class logging runs and the class-over panel is shown. When the two are
        // equal, neither branch runs.
        long systemTime = System.currentTimeMillis() / 1000;
        long sysStartTime = systemTime + sysTimeOffset;
        if (sysStartTime < mDataStorage.getPlanInfo().getStartStampTime()) {
            EntityClassLog.beforeClass(mRoomProvider);
        }
        if (sysStartTime > mDataStorage.getPlanInfo().getStartStampTime()) {
            EntityClassLog.afterClass(mRoomProvider);
            showClassOverContentView();
        }
    }

    /**
     * Must be set before showView or a close click for their before/after decisions to include it.
     */
    public void setSysTimeOffset(long offset) {
        this.sysTimeOffset = offset;
    }


    /**
     * 返回上课前是否关闭
     */
    public boolean getBeforeClassClose() {
        // Becomes true when the close button is pressed before the start stamp; nothing in this
        // class sets it back to false.
        return beforeClassClose;
    }

    public boolean getAfterClassClose() {
        return afterClassClose;
    }

    /**
     * Reflects the last show or hide request, which can be ahead of the posted visibility change.
     */
    public boolean getShowState() {
        return showState;
    }

    @Override
    public void initViews() {
        // Looks up every view that the other methods touch, so those methods rely on this having
        // run first.
        rvEntityclassContent = (RelativeLayout) findViewById(R.id.rv_entityclass_content);
        ivEntityclassClose = (ImageView) findViewById(R.id.iv_entityclass_close);
        ivOtherTeacherHead = (ImageView) findViewById(R.id.otherteacher_head);
        tvOtherClassAllEnergy = (TextView) findViewById(R.id.otherclass_allenergy);
        tvOtherClassName = (TextView) findViewById(R.id.otherclass_name);
        tvOtherclassAttendanceEnergy = (TextView) findViewById(R.id.tv_otherclass_attendance_energy);
        tvOtherclassBuffEnergy = (TextView) findViewById(R.id.tv_otherclass_buff_energy);
        lottieAnimationView = (LottieAnimationView) findViewById(R.id.lottie_vs);
        ivMyTeacherHead = (ImageView) findViewById(R.id.myteacher_head);
        tvMyClassAllEnergy = (TextView) findViewById(R.id.myclass_allenergy);
        tvMyClassName = (TextView) findViewById(R.id.myclass_name);
        tvMyclassAttendanceEnergy = (TextView) findViewById(R.id.tv_myclass_attendance_energy);
        tvMyclassBuffEnergy = (TextView) findViewById(R.id.tv_myclass_buff_energy);
        rvEntityclassClassover = findViewById(R.id.rv_entityclass_classover);
        ivGoMyclass = findViewById(R.id.iv_go_myclass);
        ivGoMyclass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EntityClassLog.switchToMyClass(mRoomProvider);
                // Default destination is the app's my-class route with the class id inside its
                // JSON payload; it is replaced by a web address when remote configuration
                // isNewClassEntity equals "1".
                String url = "xeswangxiao://xrsApp?m=myClassRoom&&d={\"p\":{\"classId\":" + mDataStorage.getCourseInfo().getClassId() + "}}";
                String isNewClassEntity = PzcenterBll.getInstance().getConfigure("isNewClassEntity");
                if (isNewClassEntity != null && isNewClassEntity.equals("1")) {
                    String stuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
                    if (PzcenterBll.getInstance().getConfigure("newClassEntityUrl") != null) {
                        // Appends class_id and stu_id with a leading &, so the configured address
                        // is expected to already carry a query string.
                        url = PzcenterBll.getInstance().getConfigure("newClassEntityUrl") + "&class_id=" + mDataStorage.getCourseInfo().getClassId() + "&stu_id=" + stuId;
                    } else {
                        url = "https://app.classroom.example/classroom#/detail?requestType=2&client_type=android&screenType=3&class_id=" + mDataStorage.getCourseInfo().getClassId() + "&stu_id=" + stuId;
                    }
                }
                // Navigation needs an Activity context; after the route starts, the live room is
                // left through the provider, or the Activity is finished when there is no
                // provider.
                if (!TextUtils.isEmpty(url) && (mContext instanceof Activity)) {
                    StartPath.start((Activity) mContext, url);
                    if (mRoomProvider != null) {
                        mRoomProvider.backLiveRoom();
                    } else {
                        ((Activity) mContext).finish();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        rvMyclassStudent = (RecyclerView) findViewById(R.id.rv_myclass_student);
        rvOtherclassStudent = (RecyclerView) findViewById(R.id.rv_otherclass_student);
        ivHead = (ImageView) findViewById(R.id.iv_head);
        ivEntityclassClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides first, then records whether the close happened before or after the start
                // stamp; at exactly the start second neither flag is set.
                long systemTime = System.currentTimeMillis() / 1000;
                long sysStartTime = systemTime + sysTimeOffset;
                hideContentView();
                if (sysStartTime < mDataStorage.getPlanInfo().getStartStampTime()) {
                    beforeClassClose = true;
                }
                if (sysStartTime > mDataStorage.getPlanInfo().getStartStampTime()) {
                    afterClassClose = true;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivOtherclassattendance = findViewById(R.id.otherclass_attendance);
        ivOtherclassattendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The attendance and buff icons of both classes share popup, differing only in the
                // anchor and the message text.
                popup(ivOtherclassattendance, "根据出勤率增加相应能量");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivMyclassattendance = findViewById(R.id.myclass_attendance);
        ivMyclassattendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup(ivMyclassattendance, "根据出勤率增加相应能量");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivOtherclassBuff = findViewById(R.id.otherclass_buff);
        ivOtherclassBuff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup(ivOtherclassBuff, "课前完成课下任务可获取buff能量加成");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivMyclassBuff = findViewById(R.id.myclass_buff);
        ivMyclassBuff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup(ivMyclassBuff, "课前完成课下任务可获取buff能量加成");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Builds the popup window and its content view once, then on each call changes only the text
     * and position.
     */
    private void popup(View relyOn, String message) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(mContext);
            popupView = View.inflate(mContext, R.layout.live_business_entityclasspk_popup, null);
            tvPopuptext = popupView.findViewById(R.id.tv_popup_text);
            popupWindow.setContentView(popupView);
            popupWindow.setOutsideTouchable(true);
            // 设置背景后点击外部可关闭
            popupWindow.setBackgroundDrawable(new ColorDrawable());
        }
        // Returns without showing when the anchor is null or the text view was not found in the
        // popup layout.
        if (tvPopuptext == null || relyOn == null) {
            return;
        }
        tvPopuptext.setText(message);
        // Example: an anchor at window x 100 and width 40 with a popup 120 wide gives x = 100 + 20
        // - 60 = 60, then 2dp further left; y places the popup's bottom edge on the anchor's top.
        int[] loc = new int[2];
        relyOn.getLocationInWindow(loc);
        // measure(0, 0) passes UNSPECIFIED specs, so the measured size is the content's natural
        // size before the popup is ever shown.
        popupView.measure(0, 0);
        int measuredWidth = popupView.getMeasuredWidth();
        int measuredHeight = popupView.getMeasuredHeight();
        // 显示在目标控件上方并水平居中
        popupWindow.showAtLocation(relyOn, Gravity.NO_GRAVITY, loc[0] + relyOn.getWidth() / 2 - measuredWidth / 2 - XesDensityUtils.dp2px(2.0F), loc[1] - measuredHeight);
    }

    /**
     * Creates buttons that feed showStudentList twenty sample students (even indexes signed) and
     * that call showIvHead and startHeadAnim.
     */
    private void test() {
        Button btn = new Button(mContext);
        btn.setText("添加学生");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<EntityClassPkEntity.StuListBean> list = new ArrayList<>();
                for (int i = 0; i < 20; i++) {
                    EntityClassPkEntity.StuListBean bean = new EntityClassPkEntity.StuListBean();
                    bean.setStuName("学生");
                    bean.setSigned(i % 2 == 0);
                    list.add(bean);
                }
                mMyInfoBean = new EntityClassPkEntity.StuListBean();
                mMyInfoBean.setBuff(1);
                mMyInfoBean.setStuName("张三");
                showStudentList(list, list);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Button btnHead = new Button(mContext);
        btnHead.setText("显示头像");
        btnHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIvHead();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Button btnAnim = new Button(mContext);
        btnAnim.setText("落座");
        btnAnim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startHeadAnim();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        LinearLayout ll = new LinearLayout(mContext);
        ll.addView(btn);
        ll.addView(btnHead);
        ll.addView(btnAnim);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_entityclasspk;
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * 隐藏内容
     */
    public void hideContentView() {
        // showState changes at once while the visibility change is posted to the view's queue, so
        // repeated calls before the post runs stop at this guard.
        if (!showState) {
            return;
        }
        showState = false;
        post(new Runnable() {
            @Override
            public void run() {
                // The VS animation is cancelled and the panel hidden only while it is visible.
                if (rvEntityclassContent.getVisibility() == View.VISIBLE) {
                    lottieAnimationView.cancelAnimation();
                    rvEntityclassContent.setVisibility(View.GONE);

                }
            }
        });
    }

    /**
     * 显示内容
     */
    public void showContentView() {
        // Mirror of hideContentView: the flag flips immediately and the view work is posted.
        if (showState) {
            return;
        }
        showState = true;
        post(new Runnable() {
            @Override
            public void run() {
                // Runs only when the panel was hidden with GONE; the time check logs and can
                // reveal the class-over panel before the main panel and its animation restart.
                if (rvEntityclassContent.getVisibility() == View.GONE) {
                    long systemTime = System.currentTimeMillis() / 1000;
                    long sysStartTime = systemTime + sysTimeOffset;
                    if (sysStartTime < mDataStorage.getPlanInfo().getStartStampTime()) {
                        EntityClassLog.beforeClass(mRoomProvider);
                    }
                    if (sysStartTime > mDataStorage.getPlanInfo().getStartStampTime()) {
                        EntityClassLog.afterClass(mRoomProvider);
                        showClassOverContentView();

                    }
                    rvEntityclassContent.setVisibility(View.VISIBLE);
                    lottieAnimationView.playAnimation();
                }
            }
        });
    }

    /**
     * 显示结束内容
     */
    public void showClassOverContentView() {
        // The change is posted to the view's message queue and only ever shows the class-over
        // panel, never hides it.
        post(new Runnable() {
            @Override
            public void run() {
                if (rvEntityclassClassover.getVisibility() == View.GONE) {
                    rvEntityclassClassover.setVisibility(View.VISIBLE);
                }

            }
        });
    }


    /**
     * showIvHead is set at once, so updateEnergy skips the current student's own record while the
     * avatar waits to fly; only the visibility change is posted.
     */
    public void showIvHead() {
        post(new Runnable() {
            @Override
            public void run() {
                ViewUtil.getLoc(ivHead, (ViewGroup) ivHead.getRootView());
                ivHead.setX(ivHead.getX() + 0);
                ViewUtil.getLoc(ivHead, (ViewGroup) ivHead.getRootView());
                ivHead.setVisibility(VISIBLE);
            }
        });
        showIvHead = true;
    }

    /**
     * Clears the flag at once, so later energy records may again mark the current student's seat
     * directly.
     */
    public void hideIvHead() {
        post(new Runnable() {
            @Override
            public void run() {
                ivHead.setVisibility(GONE);
            }
        });
        showIvHead = false;
    }

    /**
     * 开始头像飞到座位的动画
     */
    public void startHeadAnim() {
        // Logs the seating, then falls back to marking the first seat signed when any of these
        // holds: no adapter, no attached seat image, no avatar drawable, a hidden avatar, or a
        // zero target coordinate.
        EntityClassLog.seated(mRoomProvider);
        if (myClassStudentListAdapter == null) {
            ivHead.setVisibility(GONE);
            updateHeadData();
            return;
        }
        ImageView ivTarget = myClassStudentListAdapter.getTargetAnimationImage();
        TextView tvbuff = myClassStudentListAdapter.getTargetAnimationBuff();
        if (ivTarget == null || !ivTarget.isAttachedToWindow()) {
            ivHead.setVisibility(GONE);
            updateHeadData();
            return;
        }
        Drawable headDrawable = ivHead.getDrawable();
        if (headDrawable == null || ivHead.getVisibility() != View.VISIBLE) {
            ivHead.setVisibility(GONE);
            updateHeadData();
            return;
        }
        // Target position in root-view coordinates; a zero x or y is taken to mean the seat is not
        // laid out yet.
        int[] targetLoc = ViewUtil.getLoc(ivTarget, (ViewGroup) ivTarget.getRootView());
        final float transX = targetLoc[0];
        final float transY = targetLoc[1];
        if (transX == 0 || transY == 0) {
            ivHead.setVisibility(GONE);
            updateHeadData();
            if (myClassStudentListAdapter != null) {
                myClassStudentListAdapter.notifyDataSetChanged();
            }
            return;
        }
        // Registers the end action before the move starts; ViewPropertyAnimator attaches a pending
        // end action to the next animation it starts, which is the translation below.
        ivHead.animate().withEndAction(new Runnable() {
            @Override
            public void run() {
                // Second stage: after the avatar shrank to zero during the move, it grows back by
                // one scale unit over 500 ms; only then are the seat image swapped, the student
                // marked signed and the sound released.
                ivHead.animate().withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        ivHead.clearAnimation();
                        ivHead.setVisibility(GONE);
                        if (mMyInfoBean != null) {
                            mMyInfoBean.setSigned(true);
                        }
                        ivTarget.setImageDrawable(headDrawable);
                        if (soundPoolHelper != null) {
                            soundPoolHelper.release();
                            soundPoolHelper = null;
                        }
                        // The buff label shows text such as +20% only for a positive buff;
                        // otherwise it keeps whatever the adapter set.
                        if (myBuff > 0) {
                            tvbuff.setText("+" + myBuff + "%");
                        }
                    }
                });
                ivHead.animate().scaleXBy(1).scaleYBy(1).setDuration(500).setInterpolator(new AccelerateInterpolator()).withLayer().start();
            }
        });
        // The fly sound starts together with the movement and is released when the second stage
        // ends.
        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
        }
        soundPoolHelper.playMusic(R.raw.live_business_entityclasspk_signin_avater_fly, 1, false);
        // Example: an avatar at (50, 400) and a seat at (300, 120) move by (250, -280) while
        // scaleXBy(-1) shrinks the avatar from 1 to 0 over 500 ms with acceleration.
        int[] headloc = ViewUtil.getLoc(ivHead, (ViewGroup) ivHead.getRootView());
        ivHead.animate().translationXBy(transX - headloc[0] - 0).translationYBy(transY - headloc[1]).scaleXBy(-1).scaleYBy(-1).setDuration(500).setInterpolator(new AccelerateInterpolator()).withLayer().start();
    }

    /**
     * Relies on the current student being at index 0 of the own-class list, as getStudentListData
     * inserts it; does nothing while that list is null or empty.
     */
    private void updateHeadData() {
        if (mMyClassStuList != null && mMyClassStuList.size() > 0) {
            mMyClassStuList.get(0).setBuff(myBuff);
            mMyClassStuList.get(0).setSigned(true);
            if (myClassStudentListAdapter != null) {
                myClassStudentListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Prefers the real name, then the nickname, and returns an empty string when both are empty.
     */
    public String getUserName() {
        if (!XesStringUtils.isEmpty(mDataStorage.getUserInfo().getName())) {
            return mDataStorage.getUserInfo().getName();
        } else if (!XesStringUtils.isEmpty(mDataStorage.getUserInfo().getNickName())) {
            return mDataStorage.getUserInfo().getNickName();
        } else {
            return "";
        }
    }

    /**
     * 更新自己的学生信息
     */
    public void updateStudentData(String msg) {
        // Gson returns null for an empty message, and the resulting NullPointerException is caught
        // below. Only mMyInfoBean is replaced; no list or view is refreshed.
        EntityClassPkEntity entityClassPkEntity = new Gson().fromJson(msg, EntityClassPkEntity.class);
        try {
            if (entityClassPkEntity.getMyInfo() == null) {
                EntityClassPkEntity.StuListBean stuListBean = new EntityClassPkEntity.StuListBean();
                stuListBean.setStuAvatar(mDataStorage.getUserInfo().getAvatar());
                stuListBean.setStuName(getUserName());
                entityClassPkEntity.setMyInfo(stuListBean);
            }
            mMyInfoBean = entityClassPkEntity.getMyInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Storing the action also starts the request. The adapters built in the callback receive this
     * liveHttpAction, and the callback writes to views looked up in initViews.
     */
    public void setLiveHttpAction(LiveHttpAction liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
        getStudentListData();
    }


    /**
     * Loads the current student's avatar into ivHead even when the response is null. Each class
     * card is filled only when its class object exists, and the stored energy fields are reset to
     * the response values; updateEnergy only raises them afterwards.
     */
    private void showTwoClassInfo(EntityClassPkEntity entityClassPkEntity) {
        if (mMyInfoBean != null) {
            ImageLoader.with(ContextManager.getContext()).asCircle().load(mMyInfoBean.getStuAvatar())
                    .placeHolder(R.drawable.personal_default_head_img).into(ivHead);
        }
        if (entityClassPkEntity == null) {
            return;
        }
        if (entityClassPkEntity.getRivalClass() != null) {
            if (entityClassPkEntity.getRivalClass().getTeacherAvatar() != null) {
                ImageLoader.with(ContextManager.getContext()).asCircle().load(entityClassPkEntity.getRivalClass().getTeacherAvatar())
                        .placeHolder(R.drawable.ic_entity_teacher_default).into(ivOtherTeacherHead);
            }
            mTotalEnergyOther = entityClassPkEntity.getRivalClass().getGroupEnergy();
            mAttendanceEnergyOther = entityClassPkEntity.getRivalClass().getAttendanceEnergy();
            mBuffEnergyOther = entityClassPkEntity.getRivalClass().getBuff();
            tvOtherClassAllEnergy.setText(String.valueOf(mTotalEnergyOther));
            tvOtherClassName.setText(entityClassPkEntity.getRivalClass().getClassName());
            tvOtherclassAttendanceEnergy.setText(String.valueOf(mAttendanceEnergyOther));
            tvOtherclassBuffEnergy.setText(String.valueOf(mBuffEnergyOther));
        }
        if (entityClassPkEntity.getOurClass() != null) {
            if (entityClassPkEntity.getOurClass().getTeacherAvatar() != null) {
                ImageLoader.with(ContextManager.getContext()).asCircle().load(entityClassPkEntity.getOurClass().getTeacherAvatar()).placeHolder(R.drawable.ic_entity_teacher_default).into(ivMyTeacherHead);
            }
            mTotalEnergyMy = entityClassPkEntity.getOurClass().getGroupEnergy();
            mAttendanceEnergyMy = entityClassPkEntity.getOurClass().getAttendanceEnergy();
            mBuffEnergyMy = entityClassPkEntity.getOurClass().getBuff();
            tvMyClassAllEnergy.setText(String.valueOf(mTotalEnergyMy));
            tvMyClassName.setText(entityClassPkEntity.getOurClass().getClassName());
            tvMyclassAttendanceEnergy.setText(String.valueOf(mAttendanceEnergyMy));
            tvMyclassBuffEnergy.setText(String.valueOf(mBuffEnergyMy));
        }
    }

    private void showStudentList(List<EntityClassPkEntity.StuListBean> mystuList, List<EntityClassPkEntity.StuListBean> otherstuList) {
        // Each class gets its own vertical three-column grid, and each adapter displays the list
        // object passed in, not a copy.
        rvMyclassStudent.setLayoutManager(new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));
        rvOtherclassStudent.setLayoutManager(new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));
        mMyClassStuList = mystuList;
        mOtherClassStuList = otherstuList;
        myClassStudentListAdapter = new StudentPkListAdapter(mContext, mDataStorage, liveHttpAction, mMyClassStuList, invitationUrl);
        // checkMissSignIn runs before the flag is handed over, so a start time already reached
        // shows as missed at once; otherwise the scheduled task updates the adapter later.
        checkMissSignIn();
        myClassStudentListAdapter.missSignIn(mMissSignIn);
        // setHasStableIds must come before setAdapter, because RecyclerView rejects the change
        // once the adapter has registered observers.
        myClassStudentListAdapter.setHasStableIds(true);
        // Tells the own-class adapter which student name belongs to the current user.
        if (mMyInfoBean != null) {
            myClassStudentListAdapter.isMyClass(true, mMyInfoBean.getStuName());
        }
        rvMyclassStudent.setAdapter(myClassStudentListAdapter);
        rvMyclassStudent.setItemAnimator(null);
        rvMyclassStudent.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Adds 9dp above every item from position 3 on, that is, every row after the first
                // in the three-column grid.
                outRect.set(0, parent.getChildAdapterPosition(view) >= 3 ? XesDensityUtils.dp2px(9.0F) : 0, 0, 0);
            }
        });
        otherClassStudentListAdapter = new StudentPkListAdapter(mContext, mDataStorage, liveHttpAction, mOtherClassStuList, invitationUrl);
        otherClassStudentListAdapter.setHasStableIds(true);
        rvOtherclassStudent.setAdapter(otherClassStudentListAdapter);
        rvOtherclassStudent.setItemAnimator(null);
        rvOtherclassStudent.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.set(0, parent.getChildAdapterPosition(view) >= 3 ? XesDensityUtils.dp2px(9.0F) : 0, 0, 0);
            }
        });
    }

    /**
     * 获取学生
     */
    private void getStudentListData() {
        // Does nothing without an HTTP manager; the outcome arrives only through the callback
        // below.
        if (mClassPKHttpManager == null) {
            return;
        }
        mClassPKHttpManager.getStudentListData(new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                String json = responseEntity.getJsonObject().toString();
                EntityClassPkEntity entityClassPkEntity = new Gson().fromJson(json, EntityClassPkEntity.class);
                // The parsed response is kept in mEntityClassEntity.
                mEntityClassEntity = entityClassPkEntity;
                try {
                    // When the response lacks the current student, an entry is built from local
                    // user info. Integer.valueOf throws for a non-numeric id; the catch swallows
                    // that, leaving mMyInfoBean unchanged and nothing shown.
                    if (entityClassPkEntity.getMyInfo() == null) {
                        EntityClassPkEntity.StuListBean stuListBean = new EntityClassPkEntity.StuListBean();
                        stuListBean.setStuAvatar(mDataStorage.getUserInfo().getAvatar());
                        stuListBean.setStuName(getUserName());
                        entityClassPkEntity.setMyInfo(stuListBean);
                        stuListBean.setStuId(Integer.valueOf(mDataStorage.getUserInfo().getId()));
                        mMyInfoBean = stuListBean;
                    } else {
                        mMyInfoBean = entityClassPkEntity.getMyInfo();
                    }
                    // A buff received through sitDown before the response overrides the server's
                    // value, but only when it is positive.
                    if (myBuff > 0) {
                        mMyInfoBean.setBuff(myBuff);
                    }
                    showTwoClassInfo(entityClassPkEntity);
                    // Both classes and both student lists must be present; otherwise only the
                    // cards are filled, and neither the grids nor the group ids are set.
                    if (entityClassPkEntity.getOurClass() != null && entityClassPkEntity.getOurClass().getStuList() != null && entityClassPkEntity.getRivalClass() != null && entityClassPkEntity.getRivalClass().getStuList() != null) {
                        myGroupId = entityClassPkEntity.getOurClass().getGroupId();
                        otherGroupId = entityClassPkEntity.getRivalClass().getGroupId();
                        // Puts the current student in the first seat, which updateHeadData,
                        // startHeadAnim and updateEnergy's index-0 check depend on.
                        entityClassPkEntity.getOurClass().getStuList().add(0, mMyInfoBean);
                        showStudentList(entityClassPkEntity.getOurClass().getStuList(), entityClassPkEntity.getRivalClass().getStuList());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // Errors and failures are left to the base callback; the panel keeps whatever it
                // showed before.
                super.onPmError(responseEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }
        });
    }

    /**
     * 更新能量数
     */
    public void updateEnergy(List<EnergyDetail> energyDetails) {
        // 总能量 出勤 buff
        int totalEnergyOther = 0, atteEnergyOther = 0, buffEnergyOther = 0, totalEnergyMy = 0, atteEnergyMy = 0, buffEnergyMy = 0;
        // Only records with behavior type 209 count. Per class, the batch keeps the largest total
        // and the largest values under round keys "1" (attendance) and "2" (buff). These maxima
        // can only raise the stored fields: stored total 80 with records 70 and 90 gives 90, and a
        // later batch with 85 leaves 90.
        for (int i = 0; i < energyDetails.size(); i++) {
            EnergyDetail energyDetail = energyDetails.get(i);
            if (energyDetail.getBehaviorType() == 209) {//完成上课的正常加成
                if (energyDetail.getGroupId() == myGroupId) {
                    if (totalEnergyMy < energyDetail.getGroupTotalEnergy()) {
                        totalEnergyMy = energyDetail.getGroupTotalEnergy();
                    }
                    HashMap<String, Integer> groupRoundDetail = energyDetail.getGroupRoundDetail();
                    if (groupRoundDetail != null && groupRoundDetail.size() > 0) {
                        if (groupRoundDetail.containsKey("1")) {
                            if (groupRoundDetail.get("1") > atteEnergyMy) {
                                atteEnergyMy = groupRoundDetail.get("1");
                            }
                        }
                        if (groupRoundDetail.containsKey("2")) {
                            if (groupRoundDetail.get("2") > buffEnergyMy) {
                                buffEnergyMy = groupRoundDetail.get("2");
                            }
                        }
                    }
                    // Energy type 3 marks a seat signed: the first unsigned student with the
                    // record's id gets signed and takes the record's buff, and the search stops
                    // there.
                    if (energyDetail.getEnergyType() == 3) {
                        if (mMyClassStuList != null && mMyClassStuList.size() > 0
                                && energyDetail.getBehaviorType() == 209) {
                            // While the avatar is shown, a record for the first seat's student is
                            // left to startHeadAnim, so the seat is not filled before the avatar
                            // lands.
                            if (!showIvHead || energyDetail.getStuId() != mMyClassStuList.get(0).getStuId()) {
                                for (int ms = 0; ms < mMyClassStuList.size(); ms++) {
                                    EntityClassPkEntity.StuListBean stuListBean = mMyClassStuList.get(ms);
                                    if (!stuListBean.isSigned()
                                            && energyDetail.getStuId() == stuListBean.getStuId()) {
                                        stuListBean.setSigned(true);
                                        stuListBean.setBuff(energyDetail.getBuff());
                                        break;
                                    }
                                }
                            }
                        }

                    }
                } else if (energyDetail.getGroupId() == otherGroupId) {
                    if (totalEnergyOther < energyDetail.getGroupTotalEnergy()) {
                        totalEnergyOther = energyDetail.getGroupTotalEnergy();
                    }
                    HashMap<String, Integer> groupRoundDetail = energyDetail.getGroupRoundDetail();
                    if (groupRoundDetail != null && groupRoundDetail.size() > 0) {
                        if (groupRoundDetail.get("1") != null) {
                            if (groupRoundDetail.get("1") > atteEnergyOther) {
                                atteEnergyOther = groupRoundDetail.get("1");
                            }
                        }
                        if (groupRoundDetail.get("2") != null) {
                            if (groupRoundDetail.get("2") > buffEnergyOther) {
                                buffEnergyOther = groupRoundDetail.get("2");
                            }
                        }
                    }
                }
                // This block sits outside the group branches, so it runs for every type 209 record
                // of energy type 3 and searches only the rival class list for the student id.
                if (energyDetail.getEnergyType() == 3) {
                    if (mOtherClassStuList != null && mOtherClassStuList.size() > 0
                            && energyDetail.getBehaviorType() == 209) {
                        for (int os = 0; os < mOtherClassStuList.size(); os++) {
                            EntityClassPkEntity.StuListBean stuListBean = mOtherClassStuList.get(os);
                            if (!stuListBean.isSigned()
                                    && energyDetail.getStuId() == stuListBean.getStuId()) {
                                stuListBean.setSigned(true);
                                stuListBean.setBuff(energyDetail.getBuff());
                                break;
                            }
                        }
                    }
                }
            }
        }
        // The stored fields are raised to the batch maxima and never lowered, so an older or
        // partial batch cannot reduce the displayed energy.
        if (mTotalEnergyOther < totalEnergyOther) {
            mTotalEnergyOther = totalEnergyOther;
        }
        if (mAttendanceEnergyOther < atteEnergyOther) {
            mAttendanceEnergyOther = atteEnergyOther;
        }
        if (mBuffEnergyOther < buffEnergyOther) {
            mBuffEnergyOther = buffEnergyOther;
        }
        if (mTotalEnergyMy < totalEnergyMy) {
            mTotalEnergyMy = totalEnergyMy;
        }
        if (mAttendanceEnergyMy < atteEnergyMy) {
            mAttendanceEnergyMy = atteEnergyMy;
        }
        if (mBuffEnergyMy < buffEnergyMy) {
            mBuffEnergyMy = buffEnergyMy;
        }
        // Text and adapter refreshes are posted to the view's queue; the list changes above are
        // already applied to the objects the adapters hold.
        post(new Runnable() {
            @Override
            public void run() {
                tvOtherClassAllEnergy.setText(String.valueOf(mTotalEnergyOther));
                tvOtherclassAttendanceEnergy.setText(String.valueOf(mAttendanceEnergyOther));
                tvOtherclassBuffEnergy.setText(String.valueOf(mBuffEnergyOther));
                tvMyClassAllEnergy.setText(String.valueOf(mTotalEnergyMy));
                tvMyclassAttendanceEnergy.setText(String.valueOf(mAttendanceEnergyMy));
                tvMyclassBuffEnergy.setText(String.valueOf(mBuffEnergyMy));
                if (myClassStudentListAdapter != null) {
                    myClassStudentListAdapter.notifyDataSetChanged();
                }
                if (otherClassStudentListAdapter != null) {
                    otherClassStudentListAdapter.notifyDataSetChanged();
                }

            }
        });

    }

    /**
     * Stores the buff for later use by getStudentListData and startHeadAnim, and applies it right
     * away when the current student's entry already exists.
     */
    public void sitDown(int buff) {
        myBuff = buff;
        if (mMyInfoBean != null) {
            mMyInfoBean.setBuff(buff);
        }

    }

    /**
     * Uses the room's server time, not device time plus sysTimeOffset; mMissSignInRunnable is
     * scheduled at most once.
     */
    private void checkMissSignIn() {
        long myTime = mDataStorage.getRoomData().getServeNowTime();
        long startStampTime = mDataStorage.getPlanInfo().getStartStampTime();
        if (myTime >= startStampTime) {
            mMissSignIn = true;
        } else if (mMissSignInRunnable == null) {
            // 到上课时间后标记为错过签到
            mMissSignInRunnable = new Runnable() {
                @Override
                public void run() {
                    mMissSignIn = true;
                    if (myClassStudentListAdapter != null) {
                        myClassStudentListAdapter.missSignIn(true);
                        myClassStudentListAdapter.notifyDataSetChanged();
                    }
                }
            };
            // Both stamps are in seconds, so the gap is multiplied by 1000 for postDelayed: server
            // now 940 and start 1000 schedule the task 60000 ms later.
            mainHandler.postDelayed(mMissSignInRunnable, (startStampTime - myTime) * 1000);
        }
    }

    /**
     * The sound and the pending missed check-in task are cleared at once; popup dismissal,
     * animation cancel and removal from the room are posted to run on the view's queue.
     */
    public void onDestroy() {
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacks(mMissSignInRunnable);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                if (lottieAnimationView != null) {
                    lottieAnimationView.cancelAnimation();
                }
                mRoomProvider.removeView(EntityClassPkPager.this);
            }
        });

    }
}
