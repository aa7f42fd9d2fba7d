/*
 * The constructor resolves the student's and the teacher's ids, names and avatars from the room's
 * DataStorage into two GroupClassUserRtcStatus objects and hands each to its tile. After that, the
 * pager only changes those objects' joined and video-prepared flags and invalidates the matching
 * tile so it redraws. start marks both as joined and, in a live lesson with rtcRoom set, attaches
 * each renderer view. The RTC callbacks act only when the uid matches one of the two cached ids.
 * rtcRoom must be set before start for video to appear, and onDestroy turns the student's video
 * stream off again.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.adapter.HonorTitleItemViewInterface;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.bll.GroupPhotoBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.entity.ClassStatisticsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.weight.PhotoStudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.weight.PhotoTeacherView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessDataUtil;
import com.evrirex.ui.adapter.RCommonAdapter;

/**
 * The group photo scene of the plugin room: the lesson's title, the teacher's and the student's
 * video tiles and the honours the statistics give. The RTC events of the room keep the tiles
 * current, and takePhoto flashes and hands over a picture of the scene.
 */
public class BaseGroupPhotoPager<T> extends BaseLivePluginView {
    protected final GroupPhotoBll mBll;
    protected final ILiveRoomProvider liveRoomProvider;
    protected final DataStorage dataStorage;
    protected final boolean isPlayBack;
    /** The RTC room of a live lesson (null in playback); the live pager sets it. */
    protected IRtcRoom rtcRoom;
    /**
     * Read once in the constructor from the plan info; nothing in this class reads it again.
     */
    protected int mPattern;
    protected View frameRoot;
    protected RelativeLayout contentContainer;
    private TextView tvTitle;
    private RecyclerView rvHonorTitle;
    private PhotoStudentView pStudentView;
    private PhotoTeacherView pTeacherView;
    private View twinkleView;
    private final GroupClassUserRtcStatus myRtcStatus;
    private final GroupClassUserRtcStatus teacherRtcStatus;
    /**
     * Both ids are parsed once in the constructor, with 0 passed as the parse default; every RTC
     * callback filters on these two ids.
     */
    private final long myStuId;
    private final long teacherId;

    public BaseGroupPhotoPager(Context context, GroupPhotoBll bll, ILiveRoomProvider liveRoomProvider, boolean isPlayBack) {
        super(context);
        this.mBll = bll;
        this.liveRoomProvider = liveRoomProvider;
        this.dataStorage = liveRoomProvider.getDataStorage();
        this.isPlayBack = isPlayBack;
        this.mPattern = dataStorage.getPlanInfo().getPattern();
        myStuId = XesConvertUtils.tryParseLong(dataStorage.getUserInfo().getId(), 0);
        teacherId = XesConvertUtils.tryParseLong(dataStorage.getTeacherInfo().getId(), 0);
        // Both statuses are built before the tiles receive them through setUserStatus below.
        myRtcStatus = status(myStuId, dataStorage.getUserInfo().getShowName(), dataStorage.getUserInfo().getAvatar(), false);
        teacherRtcStatus = status(teacherId, dataStorage.getTeacherInfo().getName(), dataStorage.getTeacherInfo().getAvatar(), true);
        // tvTitle and the tiles are assigned in initViews, which must have run by this point or
        // these calls fail with a NullPointerException.
        tvTitle.setText(BusinessDataUtil.getPhotoTitle(dataStorage));
        pStudentView.setDataStorage(dataStorage);
        pTeacherView.setDataStorage(dataStorage);
        pStudentView.setPlayBack(isPlayBack);
        pStudentView.setUserStatus(myRtcStatus);
        pTeacherView.setUserStatus(teacherRtcStatus);
    }

    private static GroupClassUserRtcStatus status(long id, String name, String icon, boolean teacher) {
        GroupClassUserRtcStatus status = new GroupClassUserRtcStatus();
        GroupHonorStudent student = new GroupHonorStudent();
        student.setStuId((int) id);
        student.setStuName(name);
        student.setIconUrl(icon);
        // setMe is the inverse of teacher, so the student's entry is marked as the user and the
        // teacher's as the teacher, never both.
        student.setMe(!teacher);
        student.setTeacher(teacher);
        status.setStuId((int) id);
        status.setGroupHonorStudent(student);
        return status;
    }

    @Override
    public int getLayoutId() {
        return R.layout.livebusiness_group_photo_plugin;
    }

    @Override
    public void initViews() {
        frameRoot = findViewById(R.id.rl_group_photo_root);
        tvTitle = findViewById(R.id.tv_group_photo_title);
        contentContainer = findViewById(R.id.rl_group_photo_container);
        pStudentView = findViewById(R.id.sv_group_photo_video_mine);
        pTeacherView = findViewById(R.id.sv_group_photo_video_teacher);
        twinkleView = findViewById(R.id.anim_group_photo_twinkle);
        rvHonorTitle = findViewById(R.id.rv_group_photo_video_honor_title);
        // Horizontal, so the honour titles from setData lie in one row.
        rvHonorTitle.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
    }

    public View getRootView() {
        return this;
    }

    /**
     * Returns the same object the pager updates, not a copy.
     */
    public GroupClassUserRtcStatus getMyRtcStatus() {
        return myRtcStatus;
    }

    /** The statistics arrived: their honour titles are listed under the tiles. */
    @SuppressWarnings("unchecked")
    public void setData(T data) {
        // Any other data type, or statistics without honour titles, leaves the current adapter in
        // place rather than clearing the list.
        if (data instanceof ClassStatisticsEntity && ((ClassStatisticsEntity) data).getHonorTitles() != null) {
            RCommonAdapter adapter = new RCommonAdapter<>(mContext, ((ClassStatisticsEntity) data).getHonorTitles());
            adapter.addItemViewDelegate(new HonorTitleItemViewInterface(mContext));
            rvHonorTitle.setAdapter(adapter);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * The photo begins: both take part. In a live lesson the tiles get the RTC room's video of the
     * student and of the teacher.
     */
    public void start() {
        // Both are marked as joined even in playback; only attaching the video views needs a live
        // lesson with an RTC room.
        myRtcStatus.setJoined(true);
        teacherRtcStatus.setJoined(true);
        if (!isPlayBack && rtcRoom != null) {
            // The renderer views are looked up by the same ids that the callbacks filter on.
            pStudentView.setVideoView(rtcRoom.obtainRendererView(myStuId));
            pTeacherView.setVideoView(rtcRoom.obtainRendererView(teacherId));
        }
        // Redraws so the tiles pick up the joined flags set above.
        pStudentView.invalidate();
        pTeacherView.invalidate();
    }

    public void localUserJoin(long uid) {
        // Only the student's own join counts; any other uid is ignored.
        if (uid == myStuId) {
            myRtcStatus.setVideoPrepared(true);
            pStudentView.invalidate();
        }
    }

    public void remoteFirstVideoRecve(long uid) {
        // Only the teacher's first frame counts; other uids are ignored.
        if (uid == teacherId) {
            teacherRtcStatus.setVideoPrepared(true);
            pTeacherView.invalidate();
        }
    }

    public void didOffline(long uid) {
        if (uid == teacherId) {
            // Only the joined flag is cleared; videoPrepared keeps its last value.
            teacherRtcStatus.setJoined(false);
            pTeacherView.invalidate();
        }
    }

    /** States 1 and 2 mean the teacher's video comes, 4 that it stopped. */
    public void onRemoteVideoStateChange(long uid, int state) {
        if (uid != teacherId) {
            return;
        }
        // For example, state 2 sets the flag, state 4 clears it, and state 0 or 3 leaves it as it
        // was; the tile is redrawn in every case.
        if (state == 1 || state == 2) {
            teacherRtcStatus.setVideoPrepared(true);
        } else if (state == 4) {
            teacherRtcStatus.setVideoPrepared(false);
        }
        pTeacherView.invalidate();
    }

    public void invalidateTeacherView() {
        pTeacherView.invalidate();
    }

    /** Flashes, then draws the scene into a picture; null when the scene has no size yet. */
    public void takePhoto(final OnPhotoGet onPhotoGet) {
        twinkleView.setVisibility(VISIBLE);
        // Alpha goes from 0 to 1 and back to 0, so the flash view fades in and out once within the
        // 300 ms.
        ObjectAnimator flash = ObjectAnimator.ofFloat(twinkleView, "alpha", 0f, 1f, 0f);
        flash.setDuration(300);
        flash.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hidden before the draw below, so if it sits inside frameRoot it stays out of the
                // picture.
                twinkleView.setVisibility(GONE);
                // A root that is not laid out yet has zero size, and Bitmap.createBitmap rejects a
                // width or height of zero, so the callback gets null instead.
                if (frameRoot.getWidth() <= 0 || frameRoot.getHeight() <= 0) {
                    onPhotoGet.onPhotoGet(null);
                    return;
                }
                // ARGB_8888 takes 4 bytes a pixel, so a 1280 x 720 root gives 1280 * 720 * 4 =
                // 3,686,400 bytes.
                Bitmap bitmap = Bitmap.createBitmap(frameRoot.getWidth(), frameRoot.getHeight(), Bitmap.Config.ARGB_8888);
                frameRoot.draw(new Canvas(bitmap));
                onPhotoGet.onPhotoGet(bitmap);
            }
        });
        flash.start();
    }

    public void onPause() {
    }

    /**
     * Only the student's tile is redrawn on resume; the teacher's tile is not.
     */
    public void onResume() {
        pStudentView.invalidate();
    }

    public void onDestroy() {
        // Only in a live lesson with an RTC room: the student's own video stream is turned off by
        // its id.
        if (rtcRoom != null && !isPlayBack) {
            rtcRoom.enableVideoNetStream(myStuId, false);
        }
    }
}
