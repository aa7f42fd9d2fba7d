/*
 * Shows a live-lesson panel that compares two classes: each side's total, attendance and buff
 * energy, its teacher avatar and a three-column grid of students, plus a floating avatar of the
 * current student that can fly into its own seat. setLiveHttpAction starts the load through
 * getStudentListData. That load fills mMyInfoBean, both class headers and both grids, and puts the
 * current student at index 0 of the own-class list. After that, updateEnergy raises the counters
 * and marks students as signed, and sitDown supplies the current student's buff. showView,
 * hideContentView and showContentView share the showState flag, and they compare a
 * server-corrected clock with the lesson start and end to decide the before-class and after-class
 * behaviour.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.pager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.EnergyDetail;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass.EntityClassLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.adapter.StudentPkListAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.EntityClassPkEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.http.EntityClassPKHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livevideo.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Most view changes after the first show are queued through post, while the data fields are
 * changed directly by the caller. The own-class list and the rival list are kept in separate
 * adapters that are rebuilt on each load.
 */
public class EntityClassPkPager extends LiveBasePager {

    private RelativeLayout rvEntityclassContent;
    private RecyclerView rvMyclassStudent;
    private RecyclerView rvOtherclassStudent;
    private ImageView ivOtherTeacherHead;
    private ImageView ivMyTeacherHead;
    private TextView tvOtherClassAllEnergy;
    private TextView tvOtherClassName;
    private TextView tvOtherclassAttendanceEnergy;
    private TextView tvOtherclassBuffEnergy;
    private TextView tvMyClassAllEnergy;
    private TextView tvMyClassName;
    private TextView tvMyclassAttendanceEnergy;
    private TextView tvMyclassBuffEnergy;

    private ImageView ivGoMyclass;
    private ImageView ivOtherclassattendance;
    private ImageView ivMyclassattendance;
    private ImageView ivOtherclassBuff;
    private ImageView ivMyclassBuff;

    private LiveHttpAction liveHttpAction;
    private StudentPkListAdapter myClassStudentListAdapter;
    private StudentPkListAdapter otherClassStudentListAdapter;

    private ImageView ivEntityclassClose;
    private ImageView ivHead;
    private RelativeLayout rvEntityclassClassover;

    /**
     * Set by showIvHead and cleared by hideIvHead. updateEnergy reads it to leave the current
     * student's own seat change to the avatar animation.
     */
    private boolean showIvHead;
    //上课前关闭弹窗
    private boolean beforeClassClose;
    //下课后关闭弹窗
    private boolean afterClassClose;

    /**
     * True while the panel is meant to be visible. It is checked before any post is queued, so
     * repeated hide or show calls do not queue duplicate work.
     */
    private boolean showState;

    private View popupView;
    private PopupWindow popupWindow;
    private TextView tvPopuptext;

    private LottieAnimationView lottieAnimationView;

    private LiveGetInfo mGetInfo;
    private LiveViewAction mViewManager;
    private EntityClassPkEntity mEntityClassEntity;
    private EntityClassPKHttpManager mClassPKHttpManager;

    //能量情况
    private int mTotalEnergyOther = 0;
    /**
     * Together with the other energy counters, this holds the highest value seen so far, from the
     * initial load or from later energy updates. updateEnergy only ever raises these values.
     */
    private int mAttendanceEnergyOther = 0;
    private int mBuffEnergyOther = 0;

    private int mTotalEnergyMy = 0;
    private int mAttendanceEnergyMy = 0;
    private int mBuffEnergyMy = 0;

    /**
     * The current student's entry. getStudentListData inserts it at the front of the own-class
     * list, so it is also the entry that updateHeadData changes at index 0.
     */
    private EntityClassPkEntity.StuListBean mMyInfoBean;

    private List<EntityClassPkEntity.StuListBean> mMyClassStuList;
    private List<EntityClassPkEntity.StuListBean> mOtherClassStuList;
    /**
     * Group ids read from the loaded classes. They stay 0 until a load succeeds with both student
     * lists present, and updateEnergy uses them to sort energy entries by class.
     */
    private long myGroupId;
    private long otherGroupId;
    /**
     * Buff passed to sitDown. It is kept so it can be applied to mMyInfoBean when that entry
     * arrives later, and shown next to the seat after the avatar animation.
     */
    private int myBuff;
    private SoundPoolHelper soundPoolHelper;

    /**
     * True once the lesson start time has been reached, either found at list build time or set by
     * the delayed mMissSignInRunnable. The own-class adapter receives it through missSignIn.
     */
    private boolean mMissSignIn;
    private Runnable mMissSignInRunnable;
    /**
     * Seconds added to the device clock, in whole seconds, before it is compared with the lesson
     * start and end times.
     */
    private long sysTimeOffset;

    public EntityClassPkPager(Context context, LiveGetInfo mGetInfo, LiveViewAction mViewManager,
                              EntityClassPKHttpManager _classPKHttpManager) {
        super(context, false);
        this.mGetInfo = mGetInfo;
        this.mViewManager = mViewManager;
        this.mClassPKHttpManager = _classPKHttpManager;
    }

    /**
     * Marks the panel as shown, inflates the layout the first time only, and adds it to the live
     * view layer inside the video area's margins. The same top and bottom margin, y2, is used on
     * both sides.
     */
    public void showView() {
        showState = true;
        if (mView == null) {
            mView = initView();
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
        layoutParams.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
        layoutParams.topMargin = LiveVideoPoint.getInstance().y2;
        layoutParams.bottomMargin = LiveVideoPoint.getInstance().y2;
        mViewManager.addView(LiveVideoLevel.LEVEL_LIVE_ENTITY_CLASS, mView, layoutParams);
        if (lottieAnimationView != null) {
            lottieAnimationView.playAnimation();
        }
        // Example: with sTime 1000 and eTime 4600, a corrected time of 990 logs before-class, 4700
        // logs after-class and opens the class-over section, and any value from 1000 to 4600
        // inclusive does neither.
        long nowTime = System.currentTimeMillis() / 1000 + sysTimeOffset;
        if (nowTime < mGetInfo.getsTime()) {
            EntityClassLog.beforeClass(mContext);
        }
        if (nowTime > mGetInfo.geteTime()) {
            EntityClassLog.afterClass(mContext);
            showClassOverContentView();
        }
    }

    public void setSysTimeOffset(long sysTimeOffset) {
        this.sysTimeOffset = sysTimeOffset;
    }

    public boolean getBeforeClassClose() {
        return beforeClassClose;
    }

    public boolean getAfterClassClose() {
        return afterClassClose;
    }

    public boolean getShowState() {
        return showState;
    }

    /**
     * Finds the views and wires the click handlers. The student grids stay empty until
     * showStudentList runs after a successful load.
     */
    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.live_business_entityclasspk, null);
        rvEntityclassContent = view.findViewById(R.id.rv_entityclass_content);

        ivEntityclassClose = view.findViewById(R.id.iv_entityclass_close);

        ivOtherTeacherHead = view.findViewById(R.id.otherteacher_head);
        tvOtherClassAllEnergy = view.findViewById(R.id.otherclass_allenergy);
        tvOtherClassName = view.findViewById(R.id.otherclass_name);
        tvOtherclassAttendanceEnergy = view.findViewById(R.id.tv_otherclass_attendance_energy);
        tvOtherclassBuffEnergy = view.findViewById(R.id.tv_otherclass_buff_energy);

        lottieAnimationView = view.findViewById(R.id.lottie_vs);
        ivMyTeacherHead = view.findViewById(R.id.myteacher_head);
        tvMyClassAllEnergy = view.findViewById(R.id.myclass_allenergy);
        tvMyClassName = view.findViewById(R.id.myclass_name);
        tvMyclassAttendanceEnergy = view.findViewById(R.id.tv_myclass_attendance_energy);
        tvMyclassBuffEnergy = view.findViewById(R.id.tv_myclass_buff_energy);

        rvEntityclassClassover = view.findViewById(R.id.rv_entityclass_classover);
        ivGoMyclass = view.findViewById(R.id.iv_go_myclass);
        ivGoMyclass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EntityClassLog.switchToMyClass(mContext);
                // Builds an in-app route carrying the current class id. It opens that route and
                // finishes the hosting Activity, and only when the context is an Activity.
                String start = "xeswangxiao://xrsApp?m=myClassRoom&&d={\"p\":{\"classId\":"
                        + mGetInfo.getStudentLiveInfo().getClassId() + "}}";
                if (!TextUtils.isEmpty(start)) {
                    if (mContext instanceof Activity) {
                        StartPath.start((Activity) mContext, start);
                        ((Activity) mContext).finish();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        rvMyclassStudent = view.findViewById(R.id.rv_myclass_student);
        rvOtherclassStudent = view.findViewById(R.id.rv_otherclass_student);
        ivHead = view.findViewById(R.id.iv_head);
        ivEntityclassClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is hidden first. The close is then recorded as before-class or
                // after-class, so callers can read the flags through getBeforeClassClose and
                // getAfterClassClose. A close during the lesson sets neither flag.
                long nowTime = System.currentTimeMillis() / 1000 + sysTimeOffset;
                hideContentView();
                if (nowTime < mGetInfo.getsTime()) {
                    beforeClassClose = true;
                }
                if (nowTime > mGetInfo.geteTime()) {
                    afterClassClose = true;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivOtherclassattendance = view.findViewById(R.id.otherclass_attendance);
        ivOtherclassattendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the four info icons opens the same shared popup above itself, with an
                // explanation of attendance energy or buff energy.
                popup(ivOtherclassattendance, "根据出勤率增加相应能量");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivMyclassattendance = view.findViewById(R.id.myclass_attendance);
        ivMyclassattendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup(ivMyclassattendance, "根据出勤率增加相应能量");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivOtherclassBuff = view.findViewById(R.id.otherclass_buff);
        ivOtherclassBuff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup(ivOtherclassBuff, "课前完成课下任务可获取buff能量加成");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivMyclassBuff = view.findViewById(R.id.myclass_buff);
        ivMyclassBuff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup(ivMyclassBuff, "课前完成课下任务可获取buff能量加成");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return view;
    }

    /**
     * The PopupWindow and its view are created once and reused, so only the text and the position
     * change between calls. The empty ColorDrawable background and outside-touchable flag let a
     * touch outside close it.
     */
    private void popup(View view, String text) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(mContext);
            popupView = View.inflate(mContext, R.layout.live_business_entityclasspk_popup, null);
            tvPopuptext = popupView.findViewById(R.id.tv_popup_text);
            popupWindow.setContentView(popupView);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
        }

        if (tvPopuptext != null && view != null) {
            tvPopuptext.setText(text);
            int[] location = new int[2];
            view.getLocationInWindow(location);
            int startX = location[0];

            // Measuring with unspecified size specs gives the popup's natural size before it has
            // ever been laid out, which the position math below needs.
            popupView.measure(0, 0);
            int popWidth = popupView.getMeasuredWidth();
            int popHeight = popupView.getMeasuredHeight();

            // Centres the popup on the icon, shifts it 2dp further left, and places it directly
            // above the icon. Example: an icon at x=100 with width 40 and a popup 200 wide gives
            // 100+20-100 = 20, minus 2dp.
            int showPopupx = location[0] + view.getWidth() / 2 - popWidth / 2 - XesDensityUtils.dp2px(2);
            int showPopupy = location[1] - popHeight;
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, showPopupx, showPopupy);
        }
    }

    private void test() {
        Button btn = new Button(mContext);
        btn.setText("添加学生");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<EntityClassPkEntity.StuListBean> list = new ArrayList<>();
                EntityClassPkEntity.StuListBean stuListBean;
                for (int i = 0; i < 20; i++) {
                    stuListBean = new EntityClassPkEntity.StuListBean();
                    stuListBean.setStuName("学生");
                    stuListBean.setSigned(i % 2 == 0 ? true : false);
                    list.add(stuListBean);
                }

                mMyInfoBean = new EntityClassPkEntity.StuListBean();
                mMyInfoBean.setBuff(1);
                mMyInfoBean.setStuName("测试用户");
                showStudentList(list, list);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        Button btn1 = new Button(mContext);
        btn1.setText("显示头像");
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIvHead();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        Button btn2 = new Button(mContext);
        btn2.setText("落座");
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startHeadAnim();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.addView(btn);
        linearLayout.addView(btn1);
        linearLayout.addView(btn2);
        mViewManager.addView(linearLayout);
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Returns at once if already hidden. Otherwise it clears showState and then, in a posted task,
     * stops the Lottie animation and collapses the content. The view itself stays attached, so
     * showContentView can bring it back.
     */
    public void hideContentView() {
        if (!showState) {
            return;
        }
        showState = false;
        post(new Runnable() {
            @Override
            public void run() {
                // The visibility check keeps the task harmless if the content was already
                // collapsed by the time it runs.
                if (rvEntityclassContent.getVisibility() == View.VISIBLE) {
                    lottieAnimationView.cancelAnimation();
                    rvEntityclassContent.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The counterpart of hideContentView. The visibility check runs inside the posted task, so the
     * lesson-time logging and the Lottie restart happen only on a real change from gone to
     * visible.
     */
    public void showContentView() {
        if (showState) {
            return;
        }
        showState = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (rvEntityclassContent.getVisibility() == View.GONE) {
                    // This is the same corrected-clock comparison as in showView. Once the lesson
                    // has ended, reopening the panel also opens the class-over section.
                    long nowTime = System.currentTimeMillis() / 1000 + sysTimeOffset;
                    if (nowTime < mGetInfo.getsTime()) {
                        EntityClassLog.beforeClass(mContext);
                    }
                    if (nowTime > mGetInfo.geteTime()) {
                        EntityClassLog.afterClass(mContext);
                        showClassOverContentView();
                    }
                    rvEntityclassContent.setVisibility(View.VISIBLE);
                    lottieAnimationView.playAnimation();
                    mLogtf.d("实体班级页面显示");
                }
            }
        });
    }

    /**
     * Only reveals the class-over section. Nothing in this class hides it again.
     */
    public void showClassOverContentView() {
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
     * Shifts the avatar right by half the width between x3 and x4, and then shows it. The flag is
     * set at once, before the posted task runs, so updateEnergy already treats the avatar as
     * shown.
     */
    public void showIvHead() {
        post(new Runnable() {
            @Override
            public void run() {
                int[] result = ViewUtil.getLoc(ivHead, (ViewGroup) ivHead.getRootView());
                logger.i("ivX = " + ivHead.getX() + " locationsx=" + result[0] + " locations[1]=" + result[1]);
                int distanceX = (LiveVideoPoint.getInstance().x4 - LiveVideoPoint.getInstance().x3) / 2;

                logger.i("ivX = " + ivHead.getX() + "   LiveVideoPoint.getInstance().x4=" + LiveVideoPoint.getInstance().x4 + "     x3=" + LiveVideoPoint.getInstance().x3 + " screenWidth=" + LiveVideoPoint.getInstance().screenWidth);

                // setX adds to the current position, so each call moves the avatar another
                // half-gap to the right. startHeadAnim takes away the same distanceX when it aims
                // the flight.
                ivHead.setX(ivHead.getX() + distanceX);

                int[] result1 = ViewUtil.getLoc(ivHead, (ViewGroup) ivHead.getRootView());
                logger.i("ivX = " + ivHead.getX() + " locationsx=" + result1[0] + " locations[1]=" + result1[1]);


                ivHead.setVisibility(View.VISIBLE);
            }
        });
        showIvHead = true;
    }

    public void hideIvHead() {
        post(new Runnable() {
            @Override
            public void run() {
                ivHead.setVisibility(View.GONE);
            }
        });
        showIvHead = false;
    }

    /**
     * Flies the floating avatar into the current student's seat in the own-class grid. It falls
     * back to updateHeadData, which only marks the data, when there is no adapter, the target seat
     * view is missing or detached, the avatar has no image or is not visible, or the target has a
     * zero coordinate.
     */
    public void startHeadAnim() {
        EntityClassLog.seated(mContext);
        if (myClassStudentListAdapter == null) {
            logger.i("myClassStudentListAdapter == null return");
            ivHead.setVisibility(View.GONE);
            updateHeadData();
            return;
        }
        final ImageView targetAnimationImage = myClassStudentListAdapter.getTargetAnimationImage();
        final TextView targetAnimationbuff = myClassStudentListAdapter.getTargetAnimationBuff();

        if (targetAnimationImage == null || !targetAnimationImage.isAttachedToWindow()) {
            logger.i("targetAnimationImage == null || !targetAnimationImage.isAttachedToWindow() return");
            ivHead.setVisibility(View.GONE);
            updateHeadData();
            return;
        }
        final Drawable drawablehead = ivHead.getDrawable();
        if (drawablehead == null || ivHead.getVisibility() != View.VISIBLE) {
            ivHead.setVisibility(View.GONE);
            updateHeadData();
            return;
        }
        int[] loc = ViewUtil.getLoc(targetAnimationImage, (ViewGroup) targetAnimationImage.getRootView());
        float targetX = loc[0];
        float targetY = loc[1];
        // A target with x or y at 0 is treated as not yet laid out. The list is refreshed so that
        // the seat shows as signed without any animation.
        if (targetX == 0 || targetY == 0) {
            ivHead.setVisibility(View.GONE);
            updateHeadData();
            if (myClassStudentListAdapter != null) {
                myClassStudentListAdapter.notifyDataSetChanged();
            }
            logger.i("targetX = 0 return");
            return;
        }
        // View.animate() returns one shared animator per view. This end action is registered
        // before the translation below is started, so it runs when that flight ends, and it then
        // starts the second phase.
        ivHead.animate().withEndAction(new Runnable() {
            @Override
            public void run() {
                //隐藏第一个动画
                ivHead.animate().withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Final step: hide the avatar, mark the data as signed, copy the avatar
                        // image into the seat, release the sound pool so a later flight builds a
                        // new one, and show the buff as "+N%" when it is positive.
                        ivHead.clearAnimation();
                        ivHead.setVisibility(View.GONE);
                        if (mMyInfoBean != null) {
                            mMyInfoBean.setSigned(true);
                        }
                        targetAnimationImage.setImageDrawable(drawablehead);
                        if (soundPoolHelper != null) {
                            soundPoolHelper.release();
                            soundPoolHelper = null;
                        }
                        if (myBuff > 0) {
                            targetAnimationbuff.setText("+" + myBuff + "%");
                        }
                    }
                });
                // The second phase scales the avatar back up by 1 over 500ms at the target, after
                // the first phase shrank it by the same amount.
                ivHead.animate().scaleXBy(1.f).scaleYBy(1.f).setDuration(500)
                        .setInterpolator(new AccelerateInterpolator()).withLayer().start();
            }
        });

        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
        }
        soundPoolHelper.playMusic(R.raw.live_business_entityclasspk_signin_avater_fly, 1, false);

        // The flight moves by the target position minus the avatar's current position, minus the
        // half-gap that showIvHead added. At the same time it lowers both scales by 1 over 500ms
        // with acceleration.
        int distanceX = (LiveVideoPoint.getInstance().x4 - LiveVideoPoint.getInstance().x3) / 2;
        int[] result = ViewUtil.getLoc(ivHead, (ViewGroup) ivHead.getRootView());
        ivHead.animate()
                .translationXBy(targetX - result[0] - distanceX).translationYBy(targetY - result[1])
                .scaleXBy(-1).scaleYBy(-1).setDuration(500)
                .setInterpolator(new AccelerateInterpolator()).withLayer().start();
    }

    /**
     * Marks index 0, the current student placed there by getStudentListData, as signed with
     * myBuff, and refreshes the grid. Nothing happens if the list is empty or not loaded.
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
     * Prefers the student name, then the nickname, and returns an empty name when both are empty.
     */
    public String getUserName() {
        if (!XesStringUtils.isEmpty(mGetInfo.getStuName())) {
            return mGetInfo.getStuName();
        }
        if (!XesStringUtils.isEmpty(mGetInfo.getNickname())) {
            return mGetInfo.getNickname();
        }
        return "";
    }

    /**
     * Parses a pushed JSON payload and takes its own-student entry. When the payload has none, one
     * is built from the live info's avatar and name. Failures inside the try block are only
     * printed, and mMyInfoBean then keeps its previous value.
     */
    public void updateStudentData(String str){
        Gson gson = new Gson();
        EntityClassPkEntity entityClassPkEntity = gson.fromJson(str, EntityClassPkEntity.class);
        try{
            if(entityClassPkEntity.getMyInfo() == null){
                EntityClassPkEntity.StuListBean stuListBean = new EntityClassPkEntity.StuListBean();
                stuListBean.setStuAvatar(mGetInfo.getStuImg());
                stuListBean.setStuName(getUserName());
                entityClassPkEntity.setMyInfo(stuListBean);
            }
            mMyInfoBean = entityClassPkEntity.getMyInfo();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Setting the action also starts the student list request. The adapters built on success
     * receive this action, so it has to be set before the data arrives.
     */
    public void setLiveHttpAction(LiveHttpAction liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
        getStudentListData();
    }

    /**
     * The own avatar image is loaded first, even when the entity is null. Each class header is
     * filled only when that class is present, and the energy counters are reset to the loaded
     * values.
     */
    private void showTwoClassInfo(EntityClassPkEntity entityClassPkEntity) {

        if (mMyInfoBean != null) {
            ImageLoader.with(ContextManager.getContext()).asCircle().load(mMyInfoBean.getStuAvatar()).placeHolder(R.drawable.personal_default_head_img).into(ivHead);
        }

        if (entityClassPkEntity == null) {
            return;
        }
        if (entityClassPkEntity.getRivalClass() != null) {
            if (entityClassPkEntity.getRivalClass().getTeacherAvatar() != null) {
                ImageLoader.with(ContextManager.getContext()).asCircle().load(entityClassPkEntity.getRivalClass().getTeacherAvatar()).placeHolder(R.drawable.ic_entity_teacher_default).into(ivOtherTeacherHead);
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


    /**
     * Both grids use three columns. The own-class adapter gets the miss-sign-in state and, when
     * known, the current student's name before it is attached.
     */
    private void showStudentList(List<EntityClassPkEntity.StuListBean> mystuList, List<EntityClassPkEntity.StuListBean> otherstuList) {
        rvMyclassStudent.setLayoutManager(new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));
        rvOtherclassStudent.setLayoutManager(new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));
        mMyClassStuList = mystuList;
        mOtherClassStuList = otherstuList;
        myClassStudentListAdapter = new StudentPkListAdapter(mContext, mGetInfo, liveHttpAction, mMyClassStuList);
        checkMissSignIn();
        myClassStudentListAdapter.missSignIn(mMissSignIn);
        // Stable ids have to be set before the adapter is attached to the RecyclerView. Otherwise
        // RecyclerView rejects the change.
        myClassStudentListAdapter.setHasStableIds(true);
        if (mMyInfoBean != null) {
            myClassStudentListAdapter.isMyClass(true, mMyInfoBean.getStuName());
        }
        rvMyclassStudent.setAdapter(myClassStudentListAdapter);
        // With no item animator, the frequent notifyDataSetChanged refreshes redraw the seats
        // without change animations.
        rvMyclassStudent.setItemAnimator(null);
        rvMyclassStudent.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int dp10;
                // The first three positions form the top row of the three-column grid and get no
                // top gap. Every later row is spaced 9dp from the row above.
                if (parent.getChildAdapterPosition(view) < 3) {
                    dp10 = 0;
                } else {
                    dp10 = XesDensityUtils.dp2px(9);
                }
                outRect.set(0, dp10, 0, 0);
            }
        });

        otherClassStudentListAdapter = new StudentPkListAdapter(mContext, mGetInfo, liveHttpAction, mOtherClassStuList);
        otherClassStudentListAdapter.setHasStableIds(true);
        rvOtherclassStudent.setAdapter(otherClassStudentListAdapter);
        rvOtherclassStudent.setItemAnimator(null);
        rvOtherclassStudent.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int dp10;
                if (parent.getChildAdapterPosition(view) < 3) {
                    dp10 = 0;
                } else {
                    dp10 = XesDensityUtils.dp2px(9);
                }
                outRect.set(0, dp10, 0, 0);
            }
        });
    }

    /**
     * Nothing is requested without an HTTP manager. The error and failure callbacks only defer to
     * the base callback, so a failed request leaves the panel empty.
     */
    private void getStudentListData() {
        if (mClassPKHttpManager == null) {
            return;
        }
        mClassPKHttpManager.getStudentListData(new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                Gson gson = new Gson();
                EntityClassPkEntity entityClassPkEntity = gson
                        .fromJson(responseEntity.getJsonObject().toString(), EntityClassPkEntity.class);
                mEntityClassEntity = entityClassPkEntity;
                try {
                    // When the server sends no own entry, one is built from local live info,
                    // including the numeric student id that updateEnergy later compares against.
                    if(entityClassPkEntity.getMyInfo() == null){
                        EntityClassPkEntity.StuListBean stuListBean = new EntityClassPkEntity.StuListBean();
                        stuListBean.setStuAvatar(mGetInfo.getStuImg());
                        stuListBean.setStuName(getUserName());
                        entityClassPkEntity.setMyInfo(stuListBean);
                        //设置学生id
                        stuListBean.setStuId(Integer.valueOf(mGetInfo.getStuId()));
                        mMyInfoBean = stuListBean;
                    }else {
                        mMyInfoBean = entityClassPkEntity.getMyInfo();
                    }
                    // A buff received through sitDown before this response arrived is applied now.
                    if (myBuff > 0) {
                        mMyInfoBean.setBuff(myBuff);
                    }
                    showTwoClassInfo(entityClassPkEntity);
                    // The class headers are already shown at this point. The grids are built only
                    // when both classes and both student lists are present.
                    if (entityClassPkEntity.getOurClass() == null
                            || entityClassPkEntity.getOurClass().getStuList() == null
                            || entityClassPkEntity.getRivalClass() == null
                            || entityClassPkEntity.getRivalClass().getStuList() == null) {
                        return;
                    }
                    myGroupId = entityClassPkEntity.getOurClass().getGroupId();
                    otherGroupId = entityClassPkEntity.getRivalClass().getGroupId();
                    // Putting the current student at index 0 is the rule that updateHeadData and
                    // the self check in updateEnergy both depend on.
                    entityClassPkEntity.getOurClass().getStuList().add(0, mMyInfoBean);
                    showStudentList(entityClassPkEntity.getOurClass().getStuList(), entityClassPkEntity.getRivalClass().getStuList());
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
     * Only entries with behavior type 209 are processed. For each class, the largest total and the
     * largest round values under keys "1" (attendance) and "2" (buff) are collected. Stored
     * counters are then raised and never lowered. Example: stored own total 50 with entries 40 and
     * 60 gives 60, and a lone entry of 30 leaves 50 shown.
     */
    public void updateEnergy(List<EnergyDetail> energyDetailList) {
        int oamount = 0;
        int oattenamount = 0;
        int obuffamount = 0;
        int mamount = 0;
        int mattenamount = 0;
        int mbuffamount = 0;

        for (int i = 0; i < energyDetailList.size(); i++) {
            EnergyDetail energyDetail = energyDetailList.get(i);
            //加能量
            if (energyDetail.getBehaviorType() == 209) {
                // Entries are matched to a class by the group ids saved at load time. Before a
                // successful load both ids are 0.
                if (energyDetail.getGroupId() == myGroupId) {
                    if (mamount < energyDetail.getGroupTotalEnergy()) {
                        mamount = energyDetail.getGroupTotalEnergy();
                    }

                    HashMap<String, Integer> classEnergy = energyDetail.getGroupRoundDetail();
                    if (classEnergy != null && classEnergy.size() > 0) {
                        if (classEnergy.containsKey("1")) {
                            if (classEnergy.get("1") > mattenamount) {
                                mattenamount = classEnergy.get("1");
                            }
                        }

                        if (classEnergy.containsKey("2")) {
                            if (classEnergy.get("2") > mbuffamount) {
                                mbuffamount = classEnergy.get("2");
                            }
                        }
                    }
                    //刷新头像(buff能量)
                    if (energyDetail.getEnergyType() == 3) {
                        // With energy type 3, the first unsigned own-class student whose id
                        // matches is marked signed and given the entry's buff.
                        if (mMyClassStuList != null && mMyClassStuList.size() > 0 && energyDetail.getBehaviorType() == 209) {
                            //显示头像时自己的落座由头像动画处理
                            if (!showIvHead || energyDetail.getStuId() != mMyClassStuList.get(0).getStuId()) {
                                for (int j = 0; j < mMyClassStuList.size(); j++) {
                                    EntityClassPkEntity.StuListBean stuListBean = mMyClassStuList.get(j);
                                    if (!stuListBean.isSigned()) {
                                        if (energyDetail.getStuId() == stuListBean.getStuId()) {
                                            stuListBean.setSigned(true);
                                            stuListBean.setBuff(energyDetail.getBuff());
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (energyDetail.getGroupId() == otherGroupId) {
                    if (oamount < energyDetail.getGroupTotalEnergy()) {
                        oamount = energyDetail.getGroupTotalEnergy();
                    }
                    HashMap<String, Integer> classEnergy = energyDetail.getGroupRoundDetail();
                    if (classEnergy != null && classEnergy.size() > 0) {
                        if (classEnergy.get("1") != null) {
                            if (classEnergy.get("1") > oattenamount) {
                                oattenamount = classEnergy.get("1");
                            }
                        }

                        if (classEnergy.get("2") != null) {
                            if (classEnergy.get("2") > obuffamount) {
                                obuffamount = classEnergy.get("2");
                            }
                        }
                    }
                }


                // This rival-list match sits outside the group checks, so it runs for every type-3
                // entry with behavior type 209, whatever its group. Only a matching student id in
                // the rival list changes anything.
                if (energyDetail.getEnergyType() == 3) {
                    if (mOtherClassStuList != null && mOtherClassStuList.size() > 0
                            && energyDetail.getBehaviorType() == 209) {
                        for (int j = 0; j < mOtherClassStuList.size(); j++) {
                            EntityClassPkEntity.StuListBean stuListBean = mOtherClassStuList.get(j);
                            if (!stuListBean.isSigned()) {
                                if (energyDetail.getStuId() == stuListBean.getStuId()) {
                                    stuListBean.setSigned(true);
                                    stuListBean.setBuff(energyDetail.getBuff());
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        if (mTotalEnergyOther < oamount) {
            mTotalEnergyOther = oamount;
        }
        if (mAttendanceEnergyOther < oattenamount) {
            mAttendanceEnergyOther = oattenamount;
        }
        if (mBuffEnergyOther < obuffamount) {
            mBuffEnergyOther = obuffamount;
        }

        if (mTotalEnergyMy < mamount) {
            mTotalEnergyMy = mamount;
        }
        if (mAttendanceEnergyMy < mattenamount) {
            mAttendanceEnergyMy = mattenamount;
        }
        if (mBuffEnergyMy < mbuffamount) {
            mBuffEnergyMy = mbuffamount;
        }


        // Counters and list flags are changed directly in the caller. Only the text updates and
        // the grid refreshes are queued to the view through post.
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
     * Stores the buff for later use, by getStudentListData and by the seat label in startHeadAnim.
     * It also applies the buff at once if the own entry already exists.
     */
    public void sitDown(int buff) {
        myBuff = buff;
        if (mMyInfoBean != null) {
            mMyInfoBean.setBuff(buff);
        }
    }

    /**
     * Compares the live info's current time with the lesson start. If the start has passed, the
     * flag is set now. Otherwise a one-time task is scheduled for the remaining seconds. Example:
     * 90 seconds early gives a delay of 90000 ms. The task then updates the adapter that exists at
     * that moment.
     */
    private void checkMissSignIn() {
        long currentTime = mGetInfo.getNowTime();
        long sTime = mGetInfo.getsTime();
        if (currentTime >= sTime) {
            mMissSignIn = true;
        } else {
            // The runnable is created only once, so rebuilding the lists does not schedule a
            // second delayed task.
            if (mMissSignInRunnable == null) {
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
                mainHandler.postDelayed(mMissSignInRunnable, (sTime - currentTime) * 1000);
            }
        }

    }

    /**
     * Releases the sound pool and cancels the pending miss-sign-in task right away. Dismissing the
     * popup, stopping Lottie and detaching the panel are posted.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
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
                if (mViewManager != null && mView != null) {
                    mViewManager.removeView(mView);
                }
            }
        });
    }
}
