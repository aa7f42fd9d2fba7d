/*
 * Shows a live-lesson class panel with up to two teachers, a three-column grid of students, a
 * close button and a button that leaves for the class page, and moves the student's own head into
 * a seat in the grid. Calling setLiveHttpAction starts the only request for the panel data. The
 * reply is parsed, missing own info is filled from LiveGetInfo, teachers are shown, the list is
 * sorted with isSign and the student id, and the grid adapter is built. From then on the pager and
 * the adapter share one list instance, which updateStudentData refills in place. Show, hide and
 * close compare a server-corrected clock in seconds against the lesson's start and end times, so
 * setSysTimeOffset should be called before them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.EntityClassEntity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.Photo1v6BgView;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

import java.util.HashMap;
import java.util.List;

/**
 * The head animations and seat updates need the adapter, which exists only after the panel request
 * has returned, on success or on failure.
 */
public class EntityClassPager extends LiveBasePager {
    private RelativeLayout rvEntityclassContent;
    private RelativeLayout rvEntityclassLeft;
    private ImageView ivEntityclassClose;
    private ImageView ivLeftTeacherHead;
    private TextView tvLeftTeacherRole;
    private TextView tvLeftTeacherName;

    private ImageView ivRightTeacherHead;
    private TextView tvRightTeacherRole;
    private TextView tvRightTeacherName;

    private RelativeLayout rvEntityclassClassover;
    private ImageView ivGoMyclass;
    private RecyclerView rvStudent;
    private ImageView ivHead;
    private Photo1v6BgView ivHeadCamera;
    /**
     * Passed to SortStuList whenever the list is sorted, and set to true once the student's head
     * has been placed in a seat by any path.
     */
    boolean isSign;
    /**
     * Set only by the close button, and never reset here: before when closed ahead of sTime, after
     * when closed past eTime.
     */
    boolean beforeClassClose, afterClassClose;
    LiveGetInfo mGetInfo;
    /**
     * The same instance is handed to the adapter, so it must be changed in place and never
     * reassigned after showStudentList.
     */
    List<EntityClassEntity.StuListSortBean> mStuList;
    EntityClassEntity.MyInfoBean mMyInfoBean;
    private LiveHttpAction liveHttpAction;
    private StudentListAdapter studentListAdapter;
    /**
     * Records the requested state at once, before the posted visibility change has run.
     */
    private boolean showState;
    /**
     * Seconds added to the device clock to get server time.
     */
    private long sysTimeOffset;

    /**
     * mGetInfo is assigned before initView runs, so the inflated view and its handlers can rely on
     * it.
     */
    public EntityClassPager(Context context, LiveGetInfo getInfo) {
        super(context, false);
        this.mGetInfo = getInfo;
        this.mView = initView();
    }

    public void setSign(boolean sign) {
        isSign = sign;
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

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.live_business_entityclass, null);
        rvEntityclassContent = view.findViewById(R.id.rv_entityclass_content);
        rvEntityclassLeft = view.findViewById(R.id.rl_entityclass_left);
        ivEntityclassClose = view.findViewById(R.id.iv_entityclass_close);
        ivLeftTeacherHead = view.findViewById(R.id.iv_left_teacher_head);
        tvLeftTeacherRole = view.findViewById(R.id.tv_left_teacher_role);
        tvLeftTeacherName = view.findViewById(R.id.tv_left_teacher_name);
        ivRightTeacherHead = view.findViewById(R.id.iv_right_teacher_head);
        tvRightTeacherRole = view.findViewById(R.id.tv_right_teacher_role);
        tvRightTeacherName = view.findViewById(R.id.tv_right_teacher_name);
        rvEntityclassClassover = view.findViewById(R.id.rv_entityclass_classover);
        ivGoMyclass = view.findViewById(R.id.iv_go_myclass);
        ivGoMyclass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EntityClassLog.switchToMyClass(mContext);
                // The class id is spliced into the JSON part of the route as it is, without
                // quotes.
                String url = "xeswangxiao://xrsApp?m=myClassRoom&&d={\"p\":{\"classId\":" + mGetInfo.getStudentLiveInfo().getClassId() + "}}";
                if (!TextUtils.isEmpty(url)) {
                    if (mContext instanceof Activity) {
                        // A class id that is missing or not an integer leaves i at -1, and so does
                        // one that is zero or below, for example "0". In those cases the activity
                        // only finishes and no route is opened.
                        int i = -1;
                        try {
                            i = Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId());
                        } catch (Exception e) {
                        }
                        if (i > 0) {
                            StartPath.start((Activity) mContext, url);
                            ((Activity) mContext).finish();
                        } else {
                            ((Activity) mContext).finish();
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        rvStudent = view.findViewById(R.id.rv_student);
        ivHead = view.findViewById(R.id.iv_head);
        ivHeadCamera = view.findViewById(R.id.iv_head_camera);
        ivEntityclassClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Device milliseconds are cut to seconds, then the offset is added. For example,
                // 100,500 ms with an offset of 3 gives 103; if sTime is 200, the panel counts as
                // closed before class. A time from sTime to eTime inclusive sets neither flag.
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
        // Fits the left block to the video area, using the same y2 margin at the top and the
        // bottom.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
        params.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
        params.topMargin = LiveVideoPoint.getInstance().y2;
        params.bottomMargin = LiveVideoPoint.getInstance().y2;
        rvEntityclassLeft.setLayoutParams(params);
        return view;
    }

    @Override
    public void initData() {
        super.initData();

    }

    /**
     * The view change is posted so this can be called from any thread. The check makes a repeated
     * hide a no-op.
     */
    public void hideContentView() {
        showState = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (rvEntityclassContent.getVisibility() == View.VISIBLE) {
                    rvEntityclassContent.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Only acts when the content is GONE, so repeated calls do not log again. After eTime the
     * class-over view is also opened. Before sTime only the log entry differs.
     */
    public void showContentView() {
        showState = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (rvEntityclassContent.getVisibility() == View.GONE) {
                    long nowTime = System.currentTimeMillis() / 1000 + sysTimeOffset;
                    if (nowTime < mGetInfo.getsTime()) {
                        EntityClassLog.beforeClass(mContext);
                    }
                    if (nowTime > mGetInfo.geteTime()) {
                        EntityClassLog.afterClass(mContext);
                        showClassOverContentView();
                    }
                    rvEntityclassContent.setVisibility(View.VISIBLE);
                    mLogtf.d("实体班级页面显示");
                }
            }
        });
    }

    /**
     * Does nothing if the class-over view is already showing.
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

    public void showIvHead() {
        post(new Runnable() {
            @Override
            public void run() {
                ivHead.setVisibility(View.VISIBLE);
            }
        });
    }

    public void showCameraHead() {
        post(new Runnable() {
            @Override
            public void run() {
                ivHeadCamera.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Despite the name, this hides the head and writes the student's data into the target seat at
     * once, with no animation, on the UI thread.
     */
    public void hideIvHead() {
        post(new Runnable() {
            @Override
            public void run() {
                updateHeadView();
            }
        });
    }

    /**
     * The avatar is loaded asynchronously into the camera head. The move below does not wait for
     * that load. Nothing moves when no adapter or target seat exists.
     */
    public void startSeatedAnim() {
        if (null != mMyInfoBean) {
            ImageLoader.with(ContextManager.getContext()).load(mMyInfoBean.getAvatar()).asCircle().asBitmap(new SingleConfig.BitmapListener() {
                @Override
                public void onSuccess(Drawable drawable) {
                    ivHeadCamera.setDrawable(drawable);
                }

                @Override
                public void onFail() {

                }
            });
        }
        if (null == studentListAdapter) {
            return;
        }
        ImageView targetImage = studentListAdapter.getTargetAnimationImage();
        if (null == targetImage) {
            return;
        }
        int[] target = new int[2];
        targetImage.getLocationOnScreen(target);
        int targetX = target[0];
        int targetY = target[1];
        XesLog.e("targetX  target" + targetX);
        int[] locations = new int[2];
        ivHeadCamera.getLocationOnScreen(locations);
        XesLog.e("targetX   locations " + locations[0]);

        // The translation is the screen offset from the camera head to the seat. For example, a
        // seat at (300,500) and a head at (100,400) give (200,100). The offset is set, not added,
        // and it is skipped when the X values already match.
        if (targetX != locations[0]) {

            ivHeadCamera.setTranslationX(targetX - locations[0]);
            ivHeadCamera.setTranslationY(targetY - locations[1]);
        }

        XesLog.e("targetX    " + locations[0]);
        ivHeadCamera.startOut();
    }

    /**
     * Three cases skip the animation and seat the student at once: no adapter; no target or a
     * target not in a window; zero coordinates. Each of them hides the head and sets isSign. Only
     * the last two also write the list data and refresh the grid.
     */
    public void startHeadAnim() {
        EntityClassLog.seated(mContext);
        if (null == studentListAdapter) {
            ivHead.setVisibility(View.GONE);
            isSign = true;
            return;
        }
        ImageView targetImage = studentListAdapter.getTargetAnimationImage();
        TextView targetName = studentListAdapter.getTargetAnimationName();
        if (null == targetImage || !targetImage.isAttachedToWindow()) {
            ivHead.setVisibility(View.GONE);
            isSign = true;
            updateHeadData();
            studentListAdapter.notifyDataSetChanged();
            return;
        }
        int[] target = new int[2];
        targetImage.getLocationOnScreen(target);
        float targetX = target[0];
        float targetY = target[1];
        // A zero X or Y is treated as a seat that has not been laid out yet, so its position
        // cannot be trusted.
        if (targetX == 0 || targetY == 0) {
            ivHead.setVisibility(View.GONE);
            isSign = true;
            updateHeadData();
            studentListAdapter.notifyDataSetChanged();
            return;
        }

        int[] locations = new int[2];
        ivHead.getLocationOnScreen(locations);
        // The listener is attached before the animation starts, so that the seat is filled only
        // once the head has arrived.
        ivHead.animate().setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                updateHeadData();
                if (mMyInfoBean != null) {
                    // The name comes from the server info first, then from getUserName. The avatar
                    // comes from the server info first, then from the LiveGetInfo student image.
                    if (!TextUtils.isEmpty(mMyInfoBean.getName())) {
                        targetName.setText(mMyInfoBean.getName());
                    } else {
                        targetName.setText(getUserName());
                    }
                    if (!TextUtils.isEmpty(mMyInfoBean.getAvatar())) {
                        ImageLoader.with(ContextManager.getContext()).asCircle().load(mMyInfoBean.getAvatar()).placeHolder(R.drawable.personal_default_head_img).into(targetImage);
                    } else {
                        ImageLoader.with(ContextManager.getContext()).asCircle().load(mGetInfo.getStuImg()).placeHolder(R.drawable.personal_default_head_img).into(targetImage);
                    }
                } else {
                    targetName.setText(getUserName());
                    ImageLoader.with(ContextManager.getContext()).asCircle().load(mGetInfo.getStuImg()).placeHolder(R.drawable.personal_default_head_img).into(targetImage);
                }
                ivHead.setVisibility(View.GONE);
                isSign = true;
            }
        });
        // The move is relative to the head's screen position. For example, a seat at (420,610) and
        // a head at (120,300) give a move of (300,310) over one second, speeding up as it goes.
        ivHead.animate()
                .translationXBy(targetX - locations[0])
                .translationYBy(targetY - locations[1])
                .setDuration(1000)
                .setInterpolator(new AccelerateInterpolator())
                .withLayer().start();

    }

    /**
     * Has the same result as the end of the animation, without the move. When the target seat is
     * not attached, only the list data is updated and the grid is rebound.
     */
    private void updateHeadView() {
        ivHead.setVisibility(View.GONE);
        if (null == studentListAdapter) {
            return;
        }
        ImageView targetImage = studentListAdapter.getTargetAnimationImage();
        TextView targetName = studentListAdapter.getTargetAnimationName();
        if (null == targetImage || !targetImage.isAttachedToWindow()) {
            isSign = true;
            updateHeadData();
            studentListAdapter.notifyDataSetChanged();
            return;
        }
        // isSign and the list entry are set before the visible seat views, so a later rebind shows
        // the same data.
        isSign = true;
        updateHeadData();
        if (mMyInfoBean != null) {
            if (!TextUtils.isEmpty(mMyInfoBean.getName())) {
                targetName.setText(mMyInfoBean.getName());
            } else {
                targetName.setText(getUserName());
            }
            if (!TextUtils.isEmpty(mMyInfoBean.getAvatar())) {
                ImageLoader.with(ContextManager.getContext()).asCircle().load(mMyInfoBean.getAvatar()).placeHolder(R.drawable.personal_default_head_img).into(targetImage);
            } else {
                ImageLoader.with(ContextManager.getContext()).asCircle().load(mGetInfo.getStuImg()).placeHolder(R.drawable.personal_default_head_img).into(targetImage);
            }
        } else {
            targetName.setText(getUserName());
            ImageLoader.with(ContextManager.getContext()).asCircle().load(mGetInfo.getStuImg()).placeHolder(R.drawable.personal_default_head_img).into(targetImage);
        }
    }

    /**
     * Index 1 of the sorted list is the entry that receives the student's own name and avatar, so
     * the list needs at least two entries. A blank name or avatar in mMyInfoBean is also filled
     * with the fallback, so later reads agree with the list.
     */
    private void updateHeadData() {
        if (null != mStuList && mStuList.size() > 1) {
            if (mMyInfoBean != null) {
                if (!TextUtils.isEmpty(mMyInfoBean.getName())) {
                    mStuList.get(1).setLeftStuName(mMyInfoBean.getName());
                } else {
                    mStuList.get(1).setLeftStuName(getUserName());
                    mMyInfoBean.setName(getUserName());
                }
                if (!TextUtils.isEmpty(mMyInfoBean.getAvatar())) {
                    mStuList.get(1).setLeftStuAvatar(mMyInfoBean.getAvatar());
                } else {
                    mStuList.get(1).setLeftStuAvatar(mGetInfo.getStuImg());
                    mMyInfoBean.setAvatar(mGetInfo.getStuImg());
                }
            } else {
                mStuList.get(1).setLeftStuName(getUserName());
                mStuList.get(1).setLeftStuAvatar(mGetInfo.getStuImg());
            }
        }
    }

    /**
     * The real name comes first, then the nickname. The result is an empty string when both are
     * empty.
     */
    public String getUserName() {
        if (!XesStringUtils.isEmpty(mGetInfo.getStuName())) {//先设置学生真实姓名
            return mGetInfo.getStuName();
        }
        if (!XesStringUtils.isEmpty(mGetInfo.getNickname())) {//再设置学生昵称
            return mGetInfo.getNickname();
        }
        return "";
    }

    /**
     * Parsing and sorting run on the calling thread, and only the list swap is posted. mMyInfoBean
     * is replaced before the sort, so if the student id is not a number, the exception is caught
     * and the own info changes while the grid keeps its old list.
     */
    public void updateStudentData(String result) {
        EntityClassEntity entity = new Gson().fromJson(result, EntityClassEntity.class);
        try {
            if (entity.getMyInfo() == null) {
                EntityClassEntity.MyInfoBean myInfoBean = new EntityClassEntity.MyInfoBean();
                myInfoBean.setAvatar(mGetInfo.getStuImg());
                myInfoBean.setName(getUserName());
                entity.setMyInfo(myInfoBean);
            }
            mMyInfoBean = entity.getMyInfo();
            entity.SortStuList(isSign, Integer.valueOf(mGetInfo.getStuId()));
            post(new Runnable() {
                @Override
                public void run() {
                    updateStudentList(entity.getStuListSort());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is the only caller of getStudentListData, so the panel stays empty until this is
     * called.
     */
    public void setLiveHttpAction(LiveHttpAction liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
        getStudentListData();
    }

    /**
     * The student's own avatar is loaded into the moving head here as well. Only lists of exactly
     * one or two teachers are shown; an empty list or one with three or more leaves the layout's
     * defaults.
     */
    private void showTeacherInfo(List<EntityClassEntity.TeacherInfosBean> teacherInfos) {
        if (mMyInfoBean != null) {
            ImageLoader.with(ContextManager.getContext()).asCircle().load(mMyInfoBean.getAvatar()).placeHolder(R.drawable.personal_default_head_img).into(ivHead);
        }
        if (teacherInfos == null) {
            return;
        }
        if (teacherInfos.size() == 1) {
            ImageLoader.with(ContextManager.getContext()).asCircle().load(teacherInfos.get(0).getTeacherAvatar()).placeHolder(R.drawable.ic_entity_teacher_default).into(ivLeftTeacherHead);
            tvLeftTeacherRole.setText(teacherInfos.get(0).getRoleDesc());
            tvLeftTeacherName.setText(teacherInfos.get(0).getTeacherName());
        } else if (teacherInfos.size() == 2) {
            ImageLoader.with(ContextManager.getContext()).asCircle().load(teacherInfos.get(0).getTeacherAvatar()).placeHolder(R.drawable.ic_entity_teacher_default).into(ivLeftTeacherHead);
            tvLeftTeacherRole.setText(teacherInfos.get(0).getRoleDesc());
            tvLeftTeacherName.setText(teacherInfos.get(0).getTeacherName());
            ImageLoader.with(ContextManager.getContext()).asCircle().load(teacherInfos.get(1).getTeacherAvatar()).placeHolder(R.drawable.ic_entity_teacher_default).into(ivRightTeacherHead);
            tvRightTeacherRole.setText(teacherInfos.get(1).getRoleDesc());
            tvRightTeacherName.setText(teacherInfos.get(1).getTeacherName());
        }
    }

    /**
     * Each call makes a new grid and a new adapter. The adapter keeps mStuList, which later
     * updates refill in place.
     */
    private void showStudentList(List<EntityClassEntity.StuListSortBean> stuList) {
        rvStudent.setLayoutManager(new GridLayoutManager(mContext, 3, RecyclerView.VERTICAL, false));
        mStuList = stuList;
        studentListAdapter = new StudentListAdapter(mContext, mStuList);
        studentListAdapter.setHasStableIds(true);
        rvStudent.setAdapter(studentListAdapter);
        rvStudent.setItemAnimator(null);
        rvStudent.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // The first three positions form the top row and get no top gap. Later rows get
                // 15dp; for example, position 4 is in the second row, so it gets 15dp.
                outRect.set(0, position >= 3 ? XesDensityUtils.dp2px(15) : 0, 0, 0);
            }
        });
    }

    /**
     * The list is refilled in place because the adapter holds this same instance. Before the first
     * showStudentList, mStuList is null and nothing changes.
     */
    public void updateStudentList(List<EntityClassEntity.StuListSortBean> stuList) {
        if (null != mStuList) {
            mStuList.clear();
        }
        if (null != mStuList && null != stuList) {
            mStuList.addAll(stuList);
        }
        if (null != studentListAdapter) {
            studentListAdapter.notifyDataSetChanged();
        }
    }

    private void getStudentListData() {
        HashMap<String, Object> params = new HashMap<>();
        // planId and classId are sent as integers, so the ids in LiveGetInfo are expected to be
        // numeric strings.
        params.put("bizId", mGetInfo.getBizId());
        params.put("planId", Integer.valueOf(mGetInfo.getId()));
        params.put("classId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
        // The endpoint is read from the live info properties, not from a fixed address.
        String url = mGetInfo.getProperties(1, BusinessHttpConfig.ENTITY_CLASS_URL_KEY);
        liveHttpAction.sendJsonPost(url, params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Parsing happens outside the try, while all later steps are inside it. An error
                // in filling, sorting or showing is only printed, which can leave the panel
                // without a grid.
                EntityClassEntity entity = new Gson()
                        .fromJson(responseEntity.getJsonObject().toString(), EntityClassEntity.class);
                try {
                    if (entity.getMyInfo() == null) {
                        EntityClassEntity.MyInfoBean myInfoBean = new EntityClassEntity.MyInfoBean();
                        myInfoBean.setAvatar(mGetInfo.getStuImg());
                        myInfoBean.setName(getUserName());
                        entity.setMyInfo(myInfoBean);
                    }
                    mMyInfoBean = entity.getMyInfo();
                    showTeacherInfo(entity.getTeacherInfos());
                    entity.SortStuList(isSign, Integer.valueOf(mGetInfo.getStuId()));
                    showStudentList(entity.getStuListSort());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // On an error or a failure, an empty entity is still sorted and shown, so that the
                // grid and the adapter exist for the later head animations.
                EntityClassEntity entity = new EntityClassEntity();
                entity.SortStuList(isSign, Integer.valueOf(mGetInfo.getStuId()));
                showStudentList(entity.getStuListSort());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // Same fallback as the error path, but for a request that did not complete.
                EntityClassEntity entity = new EntityClassEntity();
                entity.SortStuList(isSign, Integer.valueOf(mGetInfo.getStuId()));
                showStudentList(entity.getStuListSort());
            }
        });
    }
}
