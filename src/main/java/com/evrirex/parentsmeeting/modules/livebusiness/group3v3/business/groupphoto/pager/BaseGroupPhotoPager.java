/*
 * Shows a class group-photo screen with the student's own video, the main teacher's video, an
 * honor-title strip and a row of groupmates, and composes a snapshot of that screen. The
 * constructor inflates and wires the views in initView, parses the ids, and then fills the views
 * in initData. initData picks the teacher video source (RTC or the player) and builds the
 * groupmate list from the cached grouping JSON. RTC engine and channel callbacks change the shared
 * myRtcStatus and mTeacherRtcStatus objects and redraw the person views. takePhoto runs a button,
 * sound and gate animation, then draws the layout, both video frames and their overlays into one
 * bitmap for the caller, while a tap on the own view opens a popup that can turn the local camera
 * off.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.pager;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eaydu.omni.RTCChannel;
import com.eaydu.omni.RTCEngine;
import com.eaydu.omni.listener.RTCConnectionStateType;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.module.videoplayer.media.RtcCutVideo;
import com.evrirex.parentsmeeting.module.videoplayer.media.SurfaceCreate;
import com.evrirex.parentsmeeting.module.videoplayer.media.SurfaceTextureView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.core.GroupSpeechVideo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.GroupInfo3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.GroupStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.Groups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.adapter.HonorTitleItemViewInterface;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.adapter.TeamItemViewInterface;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.entity.ClassStatisticsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.utils.BitmapUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.weight.PhotoStudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.weight.PhotoTeacherView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.ShareDataConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener.OnUserClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener.UserVideoActionListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.RtcItemPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.view.AbsStudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.page.item.RecyclerViewSpacesItemDecoration;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livevideo.util.TextureVideoViewOutlineProvider;
import com.evrirex.parentsmeeting.modules.livevideo.util.ViewUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;
import com.evrirex.ui.adapter.RCommonAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Full-screen pager for the group photo. The type parameter only matters to setData, which acts on
 * ClassStatisticsEntity values and ignores any other. The pager listens to the whole RTC engine
 * and to the group speech channel, and it receives clicks from the student view.
 */
public class BaseGroupPhotoPager<T> extends LiveBasePager implements RTCEngine.IRtcEngineEventListener, OnUserClickListener {
    protected final LiveGetInfo mGetInfo;
    protected final LiveViewAction mViewManager;
    private TextView tvTitle;
    /**
     * Own student id parsed from getInfo, 0 when the id does not parse; engine callbacks compare
     * incoming uids against it.
     */
    public int myStuId;
    /**
     * True when video comes from RTC rather than from the player; set in the constructor and read
     * by initData to choose the teacher video id and which RtcCutVideo calls are used.
     */
    protected boolean isRtcPlay;
    /**
     * Status object of the local student taken from RTCControler; engine callbacks and the camera
     * popup change it, and pStudentView draws from it.
     */
    private UserRTCStatus myRtcStatus;
    /**
     * Status drawn by pTeacherView; channel callbacks set its joined and video-prepared flags when
     * a uid equals teacherId.
     */
    private UserRTCStatus mTeacherRtcStatus;

    protected RelativeLayout contentContainer;
    protected View frameRoot;
    private RecyclerView rv_group_photo_team;
    private SurfaceTextureView svVideoMine;
    private SurfaceTextureView svVideoTeacher;
    private RecyclerView rvHonorTitle;
    private ImageView ivGroupPhotoButton;
    private PhotoStudentView pStudentView;
    private PhotoTeacherView pTeacherView;
    /**
     * Main teacher id, 0 when it does not parse; channel callback uids are matched against it.
     */
    private int teacherId;
    /**
     * Corner radius in pixels, 8dp, set only on API 21 and up; it clips the live video views and
     * also rounds the video frames drawn into the photo, so the snapshot matches the screen.
     */
    private float radius;
    private View twinkleView;
    /**
     * Created anew for every takePhoto run after the previous one is released, and released again
     * in onDestroy.
     */
    private SoundPoolHelper soundPoolHelper;

    public BaseGroupPhotoPager(Context context, LiveGetInfo getInfo, LiveViewAction viewManager) {
        super(context, false);
        this.mGetInfo = getInfo;
        this.mViewManager = viewManager;
        // RTC playback needs an RTC config and either the "in-class" mode or an accompany live
        // status; without a config the result is false for every mode.
        this.isRtcPlay = getInfo.getRtcConfig() != null && ("in-class".equals(getInfo.getMode()) || getInfo.getLiveStatus().isAccompany());
        // An in-class new record live overrides the check above and falls back to the player
        // source.
        if ("in-class".equals(getInfo.getMode()) && getInfo.isNewRecordLive()) {
            this.isRtcPlay = false;
        }
        mLogtf = new LogToFile(context, "group3v3");
        mView = initView();
        this.myStuId = XesConvertUtils.tryParseInt(getInfo.getStuId(), 0);
        this.teacherId = XesConvertUtils.tryParseInt(getInfo.getMainTeacherId(), 0);
        // initData writes into the title and video views that initView looks up, so it has to run
        // after initView.
        initData();
    }

    /**
     * 获取用户的status
     */
    public UserRTCStatus getMyRtcStatus() {
        return myRtcStatus;
    }

    /**
     * 拿到本人默认的RTCStatus
     */
    private UserRTCStatus getMyDefaultRtcStatus() {
        // Returns null without getInfo. Otherwise it refreshes myStuId and builds a fresh status
        // marked joined, with video-prepared copied from the controller's status for that id. It
        // attaches a GroupHonorStudent with the name for each class language, the avatar, isMe
        // true, and zero energy and gold.
        if (mGetInfo == null) {
            return null;
        }
        myStuId = XesConvertUtils.tryParseInt(mGetInfo.getStuId(), 0);
        RTCControler rtcControler = RTCControler.getInstance(mContext);
        UserRTCStatus rtcStatus = rtcControler.getUserRTCStatus(myStuId);
        UserRTCStatus defaultStatus = new UserRTCStatus();
        defaultStatus.setJoined(true);
        defaultStatus.setVideoPrepared(rtcStatus.isVideoPrepared());
        GroupHonorStudent honorStudent = new GroupHonorStudent();
        honorStudent.setStuId(myStuId);
        honorStudent.setStuName(BusinessDataUtil.getNameForChineseClass(mGetInfo));
        honorStudent.setEnName(BusinessDataUtil.getNameForEnglishClass(mGetInfo));
        honorStudent.setIconUrl(mGetInfo.getStuImg());
        honorStudent.setMe(true);
        honorStudent.setTeacher(false);
        honorStudent.setEnergy(0);
        honorStudent.setGold(0);
        defaultStatus.setGroupHonorStudent(honorStudent);
        return defaultStatus;
    }

    /**
     * Used by initView when the controller's teacher status has no student info. Unlike the
     * student variant, it fills in the object returned by getUserRTCStatus instead of building a
     * new one. It marks that object joined and attaches a GroupHonorStudent built from the main
     * teacher info, with isTeacher true and zero energy and gold; returns null when mGetInfo is
     * null.
     */
    private UserRTCStatus getTeacherDefaultRtcStatus() {
        if (mGetInfo == null) {
            return null;
        }
        RTCControler rtcControler = RTCControler.getInstance(mContext);
        UserRTCStatus rtcStatus = rtcControler.getUserRTCStatus(teacherId);
        rtcStatus.setJoined(true);
        GroupHonorStudent honorStudent = new GroupHonorStudent();
        honorStudent.setStuId(teacherId);
        honorStudent.setStuName(mGetInfo.getMainTeacherInfo().getTeacherName());
        honorStudent.setEnName(mGetInfo.getMainTeacherInfo().getTeacherName());
        honorStudent.setIconUrl(mGetInfo.getMainTeacherInfo().getTeacherImg());
        honorStudent.setMe(false);
        honorStudent.setTeacher(true);
        honorStudent.setEnergy(0);
        honorStudent.setGold(0);
        rtcStatus.setGroupHonorStudent(honorStudent);
        return rtcStatus;
    }

    @Override
    public View initView() {
        // Inflated without a parent; the constructor stores it as mView, which getRootView and
        // takePhoto use.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.live_business_group_photo, null);
        // Listeners are registered first; their callbacks read the status fields and person views
        // that are assigned further down.
        initRtcListener();
        frameRoot = rootView.findViewById(R.id.rl_group_photo_root);
        // The whole layout is scaled by the adapted scale on both axes; takePhoto shrinks the
        // captured drawing cache by the same factor to undo it.
        frameRoot.setScaleX(LiveVideoPoint.getInstance().getAdaptedScale());
        frameRoot.setScaleY(LiveVideoPoint.getInstance().getAdaptedScale());
        tvTitle = rootView.findViewById(R.id.tv_group_photo_title);
        contentContainer = rootView.findViewById(R.id.rl_group_photo_container);
        pStudentView = rootView.findViewById(R.id.sv_group_photo_video_mine);
        pTeacherView = rootView.findViewById(R.id.sv_group_photo_video_teacher);
        pStudentView.setGetInfo(mGetInfo);
        pTeacherView.setGetInfo(mGetInfo);
        pStudentView.setOnUserClickListener(this);
        UserRTCStatus teacherRtcStatus = RTCControler.getInstance(mContext).getUserRTCStatus(XesConvertUtils.tryParseInt(mGetInfo.getMainTeacherId(), 0));
        // The same status object is kept in myRtcStatus and given to pStudentView; callbacks
        // change it and then invalidate the view.
        myRtcStatus = RTCControler.getUserRTCStatus(mContext, XesConvertUtils.tryParseLong(mGetInfo.getStuId(), 0));
        pStudentView.setUserStatus(myRtcStatus);
        pStudentView.invalidate();
        // The controller's teacher status is used as is when it already carries student info;
        // otherwise getTeacherDefaultRtcStatus fills in the teacher's name and avatar.
        if (teacherRtcStatus.getStudentInfo() == null) {
            mTeacherRtcStatus = getTeacherDefaultRtcStatus();
        } else {
            mTeacherRtcStatus = teacherRtcStatus;
        }
        pTeacherView.setUserStatus(mTeacherRtcStatus);
        pTeacherView.invalidate();
        // 初始化相机光闪动画
        twinkleView = rootView.findViewById(R.id.anim_group_photo_twinkle);
        // 设置荣誉榜管理器
        rvHonorTitle = rootView.findViewById(R.id.rv_group_photo_video_honor_title);
        // Honor titles scroll horizontally; setData supplies their adapter later.
        rvHonorTitle.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rv_group_photo_team = rootView.findViewById(R.id.rv_group_photo_team);
        rv_group_photo_team.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // Puts 7dp of space to the right of each groupmate item, passed to the decoration by key.
        HashMap<String, Integer> measures = new HashMap<>();
        measures.put("right_decoration", XesDensityUtils.dp2px(7));
        rv_group_photo_team.addItemDecoration(new RecyclerViewSpacesItemDecoration(measures));
        // 创建视频视图
        svVideoMine = new SurfaceTextureView(mContext);
        svVideoTeacher = new SurfaceTextureView(mContext);
        // 设置视频视图给相应的人员view
        pStudentView.setVideoView(svVideoMine);
        pTeacherView.setVideoView(svVideoTeacher);
        // 拍照按钮
        ivGroupPhotoButton = rootView.findViewById(R.id.iv_group_photo_button);
        if (svVideoMine != null && svVideoTeacher != null) {
            // Outline clipping needs API 21. Below it the videos stay square and radius stays 0,
            // so frames in the photo get no rounding either.
            if (Build.VERSION.SDK_INT >= 21) {
                radius = XesDensityUtils.dp2px(8);
                svVideoMine.setOutlineProvider(new TextureVideoViewOutlineProvider(radius));
                svVideoMine.setClipToOutline(true);
                svVideoTeacher.setOutlineProvider(new TextureVideoViewOutlineProvider(radius));
                svVideoTeacher.setClipToOutline(true);
            }
        }
        return rootView;
    }

    /**
     * Registers this pager with the RTC engine. When a GroupSpeechVideo is provided for this
     * context, it also adds a channel listener that tracks the teacher; without one, only the
     * engine callbacks arrive.
     */
    public void initRtcListener() {
        //监听
        RTCControler instance = RTCControler.getInstance(mContext);
        instance.addRtcEngineEventListener(BaseGroupPhotoPager.this);

        //添加channel事件监听
        final GroupSpeechVideo speechVideo = ProxUtil.getProxUtil().get(mContext, GroupSpeechVideo.class);
        if (speechVideo != null) {
            speechVideo.setChannelEventListener(new RTCChannel.IRTCChannelEventListener() {

                @Override
                public void localUserJoinedWithUid(String channelId, long uid) {
                    // A local join in the channel marks the teacher status joined and posts a
                    // redraw of the student view to the main thread.
                    super.localUserJoinedWithUid(channelId, uid);
                    if (mTeacherRtcStatus != null) {
                        mTeacherRtcStatus.setJoined(true);
                    }
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            pStudentView.invalidate();
                        }
                    });
                }

                @Override
                public void remoteUserJoinWithUid(String channelId, final long uid) {
                    super.remoteUserJoinWithUid(channelId, uid);
                }

                @Override
                public void remotefirstAudioRecvWithUid(String channelId, long uid) {
                    super.remotefirstAudioRecvWithUid(channelId, uid);
                }

                @Override
                public void remotefirstVideoRecvWithUid(String channelId, final long uid) {
                    super.remotefirstVideoRecvWithUid(channelId, uid);
                    // Only the teacher's uid matters here: the teacher's first video frame marks
                    // the teacher video prepared, and the redraw is posted to the main thread.
                    if (mTeacherRtcStatus != null && uid == teacherId) {
                        mTeacherRtcStatus.setVideoPrepared(true);
                    }
                    if (uid == teacherId) {
                        AppMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                pTeacherView.invalidate();
                            }
                        });
                    }
                }

                @Override
                public void didOfflineOfUid(String channelId, final long uid) {
                    super.didOfflineOfUid(channelId, uid);
                    // When the teacher's uid goes offline, the teacher status is marked not joined
                    // and the teacher view is redrawn on the main thread.
                    if (mTeacherRtcStatus != null && uid == teacherId) {
                        mTeacherRtcStatus.setJoined(false);
                    }
                    if (uid == teacherId) {
                        AppMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                pTeacherView.invalidate();
                            }
                        });
                    }
                }

                @Override
                public void didOccurError(String channelId, RTCEngine.RTCEngineErrorCode errorCode) {
                    super.didOccurError(channelId, errorCode);
                }

                @Override
                public void connectionChangedToState(String channelId, RTCConnectionStateType state, String reason) {
                    super.connectionChangedToState(channelId, state, reason);

                }

                @Override
                public void onRemoteVideoStateChanged(String channelId, final long uid, final int state) {
                    super.onRemoteVideoStateChanged(channelId, uid, state);
                    // Both the flag change and the redraw run on the main thread. States 1 and 2
                    // set video prepared and 4 clears it; any other state leaves the flag alone
                    // but still redraws.
                    if (uid == teacherId) {
                        AppMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                switch (state) {
                                    case 1:
                                        if (mTeacherRtcStatus != null) {
                                            mTeacherRtcStatus.setVideoPrepared(true);//只要能收到视频，则说明视频是通的，
                                        }
                                        break;
                                    case 2:
                                        if (mTeacherRtcStatus != null) {
                                            mTeacherRtcStatus.setVideoPrepared(true);//只要能收到视频，则说明视频是通的，
                                        }
                                        break;
                                    case 4:
                                        if (mTeacherRtcStatus != null) {
                                            mTeacherRtcStatus.setVideoPrepared(false);//老师不能收到视频
                                        }
                                        break;
                                }
                                pTeacherView.invalidate();
                            }
                        });
                    }

                }

                @Override
                public void reportRtcStats(String channelId, RTCEngine.ReportRtcStats stats) {
                    super.reportRtcStats(channelId, stats);
                }

                @Override
                public void onNetworkQuality(String channelId, long uid, int txQuality, int rxQuality) {
                    super.onNetworkQuality(channelId, uid, txQuality, rxQuality);
                }

                @Override
                public void didAudioMuted(String channelId, long uid, boolean muted) {
                    super.didAudioMuted(channelId, uid, muted);
                }

                @Override
                public void didVideoMuted(String channelId, long uid, boolean muted) {
                    super.didVideoMuted(channelId, uid, muted);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    public void setData(T data) {
        // Only a ClassStatisticsEntity fills the honor-title strip, through a raw adapter with one
        // HonorTitleItemViewInterface delegate; any other value, null included, leaves the strip
        // as it was.
        if (data instanceof ClassStatisticsEntity) {
            List classHonorTitleEntities = ((ClassStatisticsEntity) data).getHonorTitles();
            RCommonAdapter adapter = new RCommonAdapter<>(mContext, classHonorTitleEntities);
            adapter.addItemViewDelegate(new HonorTitleItemViewInterface(mContext));
            rvHonorTitle.setAdapter(adapter);
        }
    }

    /**
     * Builds the title from a grade name and a subject name, each used only when exactly one is
     * given. A space follows if either was added, then the lesson number when planSort is
     * positive, then the fixed suffix. Example: grade G, subject S and planSort 3 give "GS 第3讲
     * 本讲合影"; with none of them set the result is " 本讲合影".
     */
    private String createTitle() {
        StringBuilder titleContent = new StringBuilder("");
        if (mGetInfo.getGradeNames() != null && mGetInfo.getGradeNames().length == 1) {
            titleContent.append(mGetInfo.getGradeNames()[0]);
        }
        if (mGetInfo.getSubjectNames() != null && mGetInfo.getSubjectNames().length == 1) {
            titleContent.append(mGetInfo.getSubjectNames()[0]);
        }
        if (titleContent.length() > 0) {
            titleContent.append(" ");
        }
        if (mGetInfo.getPlanSort() > 0) {
            titleContent.append(String.format("第%s讲", mGetInfo.getPlanSort()));
        }
        titleContent.append(" 本讲合影");
        return titleContent.toString();
    }

    @Override
    public void initData() {
        tvTitle.setText(createTitle());
        // The teacher video uses the rectangle left 0.75, top 0, right 1, bottom 0.444444444,
        // passed to RtcCutVideo together with the source id and isMirror 0.
        RectF teacherCurrentRect = new RectF();
        teacherCurrentRect.left = 0.750f;
        teacherCurrentRect.right = 1f;
        teacherCurrentRect.top = 0f;
        teacherCurrentRect.bottom = 0.444444444f;
        long id = 0;
        // With RTC the source id is the main teacher's id; otherwise it is the player id of the
        // provided BasePlayerFragment, which has to exist in that case.
        if (isRtcPlay) {
            id = XesConvertUtils.tryParseInt(mGetInfo.getMainTeacherId(), 0);
        } else {
            BasePlayerFragment basePlayerFragment = ProxUtil.getProvide(mContext, BasePlayerFragment.class);
            id = basePlayerFragment.getVideoPlayerId();
        }
        svVideoTeacher.setSurfaceCreate(new LiveSurfaceCreate(id, teacherCurrentRect, 0, isRtcPlay));
        // The own video uses the full rectangle 0,0,1,1 with isMirror 1, and it always takes the
        // RTC path with id 0.
        RectF mineCurrentRect = new RectF(0, 0, 1, 1);
        // 自己的视频不用配置视频 id
        svVideoMine.setSurfaceCreate(new LiveSurfaceCreate(0, mineCurrentRect, 1, true));
        // 取出分组信息
        String groupDrive = mShareDataManager.getString(ShareDataConfig.GROUP3V3_GROUP_DRIVE_CACHE + mGetInfo.getId(), "", 1);
        // Reads the grouping JSON cached per live id. An empty value or one that does not parse
        // leaves the list empty, and the current student is dropped from every group so only
        // groupmates remain.
        List<GroupStudent> groupStudents = new ArrayList<>();
        if (!XesStringUtils.isEmpty(groupDrive)) {
            // 取出缓存的数据
            Groups3v3 cacheGroup = JsonUtil.jsonToObject(groupDrive, Groups3v3.class);
            if (cacheGroup != null) {
                int stuId = Integer.parseInt(mGetInfo.getStuId());
                List<GroupInfo3v3> groups = cacheGroup.getGroups();
                for (int i = 0; i < groups.size(); i++) {
                    GroupInfo3v3 groupInfo3v3 = groups.get(i);
                    List<GroupStudent> list = groupInfo3v3.getList();
                    if (list != null && list.size() > 0) {
                        for (int j = 0; j < list.size(); j++) {
                            GroupStudent groupStudent = list.get(j);
                            // 去除当前学生
                            if (stuId != groupStudent.getStuId()) {
                                groupStudents.add(groupStudent);
                            }
                        }
                    }
                }
            }
        }
        //  处理分组数据不足的问题
        int i = 5 - groupStudents.size();
        // Pads the row to at least five entries with empty GroupStudent objects. For example,
        // three groupmates get two blanks; five or more make the count zero or negative, so
        // nothing is added.
        for (int j = 0; j < i; j++) {
            GroupStudent groupStudent = new GroupStudent();
            groupStudents.add(groupStudent);
        }
        // Each entry is rendered by TeamItemViewInterface; padded entries reach it with default
        // field values.
        RCommonAdapter<GroupStudent> groupPhotoTeamAdapter = new RCommonAdapter<GroupStudent>(mContext, groupStudents);
        groupPhotoTeamAdapter.addItemViewDelegate(new TeamItemViewInterface(mContext, mGetInfo));
        rv_group_photo_team.setAdapter(groupPhotoTeamAdapter);
    }

    @Override
    public View getRootView() {
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the own view on return so it reflects status changes made while paused.
        pStudentView.invalidate();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Only one popup is kept: onUserClick dismisses the previous one before opening another, and
     * onDestroy dismisses the last one.
     */
    RtcItemPopupWindow popupWindow;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // Each LiveSurfaceCreate is detached before its view is destroyed, and the sound pool from
        // the last takePhoto run is released.
        svVideoTeacher.setSurfaceCreate(null);
        svVideoTeacher.destroy();
        svVideoMine.setSurfaceCreate(null);
        svVideoMine.destroy();
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
        }
    }

    /**
     * 拍照动画
     */
    public void takePhoto(final OnPhotoGet onPhotoGet) {
        // Full sequence: the button bounce and sound play first. Then the left and right gate
        // images slide in, and 100 ms later both slide out while the flash plays. The end of the
        // left slide-out captures the photo and calls onPhotoGet once, with null when no drawing
        // cache could be built; the right side only animates and never reaches the callback.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The button's scaleY goes from 1 to 0.3 and back over 500 ms; the start plays the
                // sound and the end starts the gate.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ivGroupPhotoButton, "scaleY", 1.0f, 0.3f, 1.0f);
                objectAnimator.setDuration(500);
                objectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // A new helper is created on each run, so the previous run's helper is
                        // released first.
                        if (soundPoolHelper != null) {
                            soundPoolHelper.release();
                        }
                        soundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
                        soundPoolHelper.playMusic(R.raw.livebusiness_take_photo, 1, false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // 显示 拍照动画的 gate
                        final View vGate = mView.findViewById(R.id.anim_group_photo_gate);
                        // The gate stays visible until the left image has left, and is hidden
                        // again right before the capture.
                        vGate.setVisibility(View.VISIBLE);
                        // 重新 计算 gate 的宽度
                        final Bitmap leftImgBt = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.live_business_photo_pic_left);
                        final Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.live_business_photo_pic_right);
                        ViewGroup.LayoutParams layoutParams = vGate.getLayoutParams();
                        // Gate width is the two image widths minus an overlap of 166/307 of the
                        // left width. For example, left 307 px and right 300 px give an overlap of
                        // 166 and a width of 441; the bitmaps are decoded only to read these
                        // widths.
                        int v = (int) (leftImgBt.getWidth() * 166f / 307f);
                        layoutParams.width = leftImgBt.getWidth() + bitmap.getWidth() - v;
                        vGate.setLayoutParams(layoutParams);
                        final ImageView leftImg = mView.findViewById(R.id.anim_group_photo_left_img);
                        final ImageView rightImg = mView.findViewById(R.id.anim_group_photo_right_img);
                        final Animation leftEnterAni = AnimationUtils.loadAnimation(mContext, R.anim.live_business_photo_left_enter);
                        final Animation leftOutAni = AnimationUtils.loadAnimation(mContext, R.anim.live_business_photo_left_out);
                        final Animation rightEnterAni = AnimationUtils.loadAnimation(mContext, R.anim.live_business_photo_right_enter);
                        final Animation rightOutAni = AnimationUtils.loadAnimation(mContext, R.anim.live_business_photo_right_out);
                        leftEnterAni.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // 100 ms after the left image arrives, the flash plays and the
                                // left image starts leaving; the end of that leaving triggers the
                                // capture.
                                LiveMainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 播放闪光动画
                                        playTwinkleAnimation();
                                        leftImg.startAnimation(leftOutAni);
                                    }
                                }, 100);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        leftOutAni.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Hidden before drawing so the gate does not appear in the photo.
                                vGate.setVisibility(View.GONE);
                                // 进行拍照
                                // 首先对当前的 mView 进行绘图
                                mView.setDrawingCacheEnabled(true);
                                // Builds the software drawing cache of the whole layout; if no
                                // cache comes back, the callback gets null.
                                mView.buildDrawingCache();
                                Bitmap drawingCache = mView.getDrawingCache();
                                if (drawingCache != null) {
                                    int owidth = drawingCache.getWidth();
                                    int oheight = drawingCache.getHeight();
                                    Bitmap bitmap1 = Bitmap.createBitmap(drawingCache.getWidth(), drawingCache.getHeight(), Bitmap.Config.ARGB_8888);
                                    Canvas canvas = new Canvas(bitmap1);
                                    float scale = LiveVideoPoint.getInstance().getAdaptedScale();
                                    // The output bitmap keeps the cache size, and the cache is
                                    // shrunk by 1/scale to undo the layout scale, then centred.
                                    // Example: a 1000 by 600 cache at scale 1.25 becomes 800 by
                                    // 480 drawn at 100, 60; at scale 0.8 it becomes 1250 by 750
                                    // drawn at -125, -75 and runs past the edges.
                                    Bitmap drawingCacheScale = BitmapUtils.scaleBitmap(drawingCache, 1.f / scale);
                                    canvas.drawBitmap(drawingCacheScale, (bitmap1.getWidth() - drawingCacheScale.getWidth()) / 2f, (bitmap1.getHeight() - drawingCacheScale.getHeight()) / 2f, null);

                                    ViewGroup rlGroupPhotoVideoVideoView = (ViewGroup) mView;
                                    // 绘制 老师的 视频
                                    Bitmap teacherSourceBitmap = svVideoTeacher.getBitmap();
                                    // The teacher's current frame is read from its texture view,
                                    // rounded with the on-screen radius and drawn at the view's
                                    // position relative to mView. The teacher's info view is drawn
                                    // afterwards so its labels sit on top of the frame.
                                    int[] locTeacherSourceBitmap = ViewUtil.getLoc(svVideoTeacher, rlGroupPhotoVideoVideoView);
                                    if (teacherSourceBitmap != null) {
                                        Bitmap teacherBitmap = XesImageUtils.getRoundedCornerBitmap(teacherSourceBitmap, radius);
                                        canvas.drawBitmap(teacherBitmap, locTeacherSourceBitmap[0], locTeacherSourceBitmap[1], null);
                                        // Both frame copies are recycled right after drawing,
                                        // since the canvas already holds the result.
                                        teacherSourceBitmap.recycle();
                                        teacherBitmap.recycle();
                                        // 绘制老师详细
                                        int[] locTeacherView = ViewUtil.getLoc(pTeacherView, rlGroupPhotoVideoVideoView);
                                        pTeacherView.setDrawingCacheEnabled(true);
                                        pTeacherView.buildDrawingCache();
                                        canvas.drawBitmap(pTeacherView.getDrawingCache(), locTeacherView[0] + 0.5F, locTeacherView[1], null);
                                        pTeacherView.setDrawingCacheEnabled(false);
                                        pTeacherView.destroyDrawingCache();
                                    }
                                    // Logs whether the teacher frame was missing and the own
                                    // camera flag before the own video step.
                                    logger.d("getPhoto:t=" + (teacherSourceBitmap == null) + ",EnableV="+myRtcStatus.isEnableVideo());
                                    // The own video is drawn only while the camera is enabled and
                                    // a frame is available; otherwise that area keeps what the
                                    // layout cache shows.
                                    if (myRtcStatus.isEnableVideo()) {
                                        // 绘制自己的视频
                                        Bitmap mineSourceBitmap = svVideoMine.getBitmap();
                                        int[] locMineSourceBitmap = ViewUtil.getLoc(svVideoMine, rlGroupPhotoVideoVideoView);
                                        if (mineSourceBitmap != null) {
                                            Bitmap mineBitmap = XesImageUtils.getRoundedCornerBitmap(mineSourceBitmap, radius);
                                            canvas.drawBitmap(mineBitmap, locMineSourceBitmap[0] + 0.5F, locMineSourceBitmap[1], null);
                                            mineSourceBitmap.recycle();
                                            mineBitmap.recycle();
                                            // 绘制自己的详细
                                            int[] locMineView = ViewUtil.getLoc(pStudentView, rlGroupPhotoVideoVideoView);
                                            pStudentView.setDrawingCacheEnabled(true);
                                            pStudentView.buildDrawingCache();
                                            canvas.drawBitmap(pStudentView.getDrawingCache(), locMineView[0], locMineView[1], null);
                                            pStudentView.setDrawingCacheEnabled(false);
                                            pStudentView.destroyDrawingCache();
                                        }
                                        logger.d("getPhoto:m=" + (mineSourceBitmap == null));
                                    }

                                    // The layout cache is released only after all drawing from it
                                    // is done.
                                    mView.setDrawingCacheEnabled(false);
                                    mView.destroyDrawingCache();
                                    // 拿到最后的bitmap
                                    Bitmap bitmap2 = bitmap1;
                                    // When scale is above 1, the centred, shrunk area is cropped
                                    // out, giving 800 by 480 taken from 100, 60 in the example
                                    // above. At scale 1 or below, the full-size bitmap is passed
                                    // on.
                                    if (scale > 1) {
                                        bitmap2 = Bitmap.createBitmap(bitmap1, (owidth - drawingCacheScale.getWidth()) / 2, (oheight - drawingCacheScale.getHeight()) / 2, drawingCacheScale.getWidth(), drawingCacheScale.getHeight(), null, false);
                                    }
                                    onPhotoGet.onPhotoGet(bitmap2);
                                } else {
                                    onPhotoGet.onPhotoGet(null);
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        rightEnterAni.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The right image leaves 100 ms after arriving, like the left side
                                // but without a flash or capture.
                                LiveMainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        rightImg.startAnimation(rightOutAni);
                                    }
                                }, 100);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        // Both enter animations start together, so the two sides run in parallel.
                        leftImg.startAnimation(leftEnterAni);
                        rightImg.startAnimation(rightEnterAni);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                objectAnimator.start();
            }
        });
    }

    @Override
    public void localUserJoindWithUid(final long uid) {
        // A local join under the own id marks the own video prepared and redraws the own view;
        // other uids are ignored.
        if (uid == myStuId) {
            myRtcStatus.setVideoPrepared(true);
            {
                pStudentView.invalidate();
            }
        }
    }

    @Override
    public void remoteUserJoinWitnUid(final long uid) {

    }

    @Override
    public void remotefirstAudioRecvWithUid(long uid) {

    }

    @Override
    public void remotefirstVideoRecvWithUid(final long uid) {
        // Same effect for the first video frame of the own uid: it marks the own video prepared
        // and redraws the own view.
        if (myRtcStatus != null && uid == myStuId) {
            myRtcStatus.setVideoPrepared(true);
            {
                pStudentView.invalidate();
            }
        }
    }

    @Override
    public void didOfflineOfUid(long uid) {

    }

    @Override
    public void didOccurError(RTCEngine.RTCEngineErrorCode errorCode) {

    }

    @Override
    public void connectionChangedToState(RTCConnectionStateType state, String reason) {

    }

    @Override
    public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY lastmileQuality) {

    }

    @Override
    public void reportRtcStats(RTCEngine.ReportRtcStats stats) {

    }

    @Override
    public void onRemoteVideoStateChanged(long uid, int state) {


    }

    @Override
    public void reportAudioVolumeOfSpeaker(long uid, int volume) {

    }

    @Override
    public void didAudioMuted(long uid, boolean muted) {
    }

    @Override
    public void didVideoMuted(long uid, boolean muted) {
    }

    public void show() {

    }

    public void hide() {

    }

    @Override
    public void onUserClick(UserRTCStatus userRTCStatus, AbsStudentView v) {
        // 相机被禁用的时候处理
        if (userRTCStatus == null || userRTCStatus.getStudentInfo() == null || mGetInfo == null) {
            return;
        }
        if (!userRTCStatus.hasCamera()) {
            return;
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        popupWindow = new RtcItemPopupWindow(mContext, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, mGetInfo, userRTCStatus);
        // 测量获取view的宽高
        int[] location = new int[2];
        pStudentView.getLocationInWindow(location);
        // The popup is centred horizontally above pStudentView using the content's measured size.
        // For example, a view at x 400 and 120 wide with a 200 px wide popup gives popX 360, and
        // popY is the view's top minus the popup height. The context must be an Activity for the
        // window lookup.
        int popX = location[0] - (popupWindow.getContentView().getMeasuredWidth() / 2 - pStudentView.getWidth() / 2);
        int popY = location[1] - popupWindow.getContentView().getMeasuredHeight();
        popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY,
                popX, popY);
        popupWindow.setUserVideoActionListener(new UserVideoActionListener() {
            @Override
            public void onMuteAudio(UserRTCStatus userRTCStatus, boolean isMute) {

                // Muting audio here only closes the popup.
                popupWindow.dismiss();
            }

            @Override
            public void onMuteVideo(UserRTCStatus userRTCStatus, boolean isMute) {
                popupWindow.dismiss();
                RTCControler rtcControler = RTCControler.getInstance(mContext);
                RTCEngine rtcEngine = rtcControler.getRTCEngine();
                // Turning the camera off sets enableVideo false and video state 0, and turning it
                // on sets true and 1. The engine mutes local video only when it exists, but the
                // audit status is sent in either case and the own view redraws.
                userRTCStatus.setEnableVideo(!isMute);
                userRTCStatus.setUserVideoState(!isMute ? 1 : 0);
                if (rtcEngine != null) {
                    rtcEngine.muteLocalVideo(isMute);
                }
                auditSendMsg(isMute);
                pStudentView.invalidate();
            }


        });
    }

    /**
     * @param isMute 是否关闭
     */
    public void auditSendMsg(boolean isMute) {
        // Sends "cameraclosed" when the camera is turned off and "rtcready" when it is turned on,
        // through AuditHelper with the flag false.
        String content = "rtcready";
        if (isMute) {
            content = "cameraclosed";
        }
        AuditHelper.getInstance().auditStatusChange(mContext, false, mGetInfo, content);
    }

    /**
     * 播放闪光动画
     */
    public void playTwinkleAnimation() {
        // The view is left visible while its alpha goes 0, 1, 0, 1, 0 over 300 ms, giving two
        // flashes, and it ends fully transparent.
        twinkleView.setVisibility(View.VISIBLE);
        ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(twinkleView, "alpha", 0f, 1f, 0f, 1f, 0f);
        translationYAnim.setDuration(300);
        translationYAnim.start();
    }

    /**
     * Connects a texture view's surface to RtcCutVideo. When a surface arrives, it starts the
     * stream for id in the given rectangle, through the RTC calls or the RTMP calls depending on
     * isRtc; a null surface stops that stream.
     */
    class LiveSurfaceCreate implements SurfaceCreate {
        long id;
        RectF rectF;
        int isMirror;
        /**
         * Surface of the running stream, kept so the stop and resize calls can name it; null
         * before start and after stop.
         */
        Surface mSurface;
        boolean isRtc;

        LiveSurfaceCreate(long id, RectF rectF, int isMirror, boolean isRtc) {
            this.id = id;
            this.rectF = rectF;
            this.isMirror = isMirror;
            this.isRtc = isRtc;
        }


        @Override
        public void onSizeChanged(int w, int h) {
            // Resizes through the RTMP call for either kind of source, and only while a surface is
            // held.
            if (mSurface != null) {
                RtcCutVideo.getInstance().javaChangeRtmp(mSurface, id, w, h);
            }
        }

        @Override
        public void onCreate(Surface surface) {
            if (surface != null) {
                mSurface = surface;
                if (isRtc) {
                    RtcCutVideo.getInstance().javastart(surface, rectF.left, rectF.top,
                            rectF.right, rectF.bottom, id, isMirror);
                } else {
                    RtcCutVideo.getInstance().javaStartRtmp(surface, rectF.left, rectF.top,
                            rectF.right, rectF.bottom, id, isMirror);
                }
            } else {
                // Stopping uses the remembered surface and then clears it, so a second null call
                // does nothing.
                if (mSurface != null) {
                    if (isRtc) {
                        RtcCutVideo.getInstance().javastop(mSurface, id);
                    } else {
                        RtcCutVideo.getInstance().javaStopRtmp(mSurface, id);
                    }
                    mSurface = null;
                }
            }
        }
    }
}
