package com.evrirex.parentsmeeting.modules.downLoad.business;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoCourseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoResultEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoSectionEntity;
import com.evrirex.parentsmeeting.modules.downLoad.business.local.DownLoadInstance;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSet;
import com.evrirex.parentsmeeting.modules.downLoad.entity.VideoSection;
import com.evrirex.parentsmeeting.modules.downLoad.event.LocalCourseEvent;
import com.evrirex.parentsmeeting.modules.downLoad.http.DownLoadHttpManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Business side of the playback download pages: loads the downloadable playbacks of a course,
 * pays for a batch, and puts the paid sections into the download list. Results are posted as
 * {@link LocalCourseEvent}s carrying the course id.
 */
public class LocalCourseBll {

    private static final String TAG = "LocalCourseBll";
    /** editType: add sections to the download list. */
    public static final int EDIT_ADD = 1;
    /** editType: remove sections from the download list. */
    public static final int EDIT_DELETE = 2;

    private final Context mContext;
    private final DownLoadHttpManager mHttpManager;
    private String mCourseId;
    private VideoCourseEntity mCourseEntity;

    public LocalCourseBll(Context context) {
        this.mContext = context;
        this.mHttpManager = new DownLoadHttpManager(context);
    }

    /** Playbacks of a course (livePlayType 0 playback videos, 1 course list). */
    public void getLivePlayBackVideoList(String courseId, VideoCourseEntity courseEntity, int livePlayType) {
        mCourseId = courseId;
        mCourseEntity = courseEntity;
        mHttpManager.getLivePlayBackVideoList(enStuId(), courseEntity.getvStuCourseID(), courseId, livePlayType,
                new ListCallBack(courseId, courseEntity));
    }

    /** Lives of a course that can be downloaded. */
    public void getLivePlayBackVideoLiveList(String courseId, VideoCourseEntity courseEntity) {
        getLivePlayBackVideoList(courseId, courseEntity, 1);
    }

    /**
     * Pays for the sections of a batch (gold for playbacks); then {@link LocalCourseEvent.OnGoleEnough}
     * or {@link LocalCourseEvent.OnDeductGoldError} is posted.
     */
    public void getVideoDownloadUrlMix(final ArrayList<VideoSectionEntity> sections, String[] sign, final View view,
                                       int livePlayType) {
        if (sections == null || sections.isEmpty()) {
            return;
        }
        StringBuilder tradeIds = new StringBuilder();
        for (VideoSectionEntity section : sections) {
            if (tradeIds.length() > 0) {
                tradeIds.append(',');
            }
            tradeIds.append(section.getvSectionID());
        }
        String stuCouId = mCourseEntity == null ? "" : mCourseEntity.getvStuCourseID();
        mHttpManager.deductStuGold(enStuId(), stuCouId, tradeIds.toString(), livePlayType,
                sections.get(0).getvSectionID(), new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        Object json = responseEntity.getJsonObject();
                        VideoResultEntity result = json == null ? new VideoResultEntity()
                                : JSON.parseObject(json.toString(), VideoResultEntity.class);
                        EventBus.getDefault().post(new LocalCourseEvent.OnGoleEnough(sections, result, view));
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        EventBus.getDefault().post(new LocalCourseEvent.OnDeductGoldError(sections));
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        EventBus.getDefault().post(new LocalCourseEvent.OnDeductGoldError(sections));
                    }
                });
    }

    /** Puts the paid sections into the download list and posts the change. */
    public void saveLocalLivePlayBack(VideoResultEntity result, ArrayList<VideoSectionEntity> sections, int editType) {
        if (sections == null) {
            return;
        }
        for (VideoSectionEntity section : sections) {
            eidtLocalLiveVideo(section, editType);
        }
        LocalCourseEvent.OnDownLoadLivePlaybackEvent event = new LocalCourseEvent.OnDownLoadLivePlaybackEvent(sections, editType, null);
        event.setCourseId(mCourseId);
        EventBus.getDefault().post(event);
    }

    /** Adds a section to (editType {@link #EDIT_ADD}) or removes it from the download list. */
    public void eidtLocalLiveVideo(VideoSectionEntity section, int editType) {
        if (section == null) {
            return;
        }
        VideoSection videoSection = toVideoSection(section);
        if (editType == EDIT_DELETE) {
            DownLoadInstance.getInstance().delete(videoSection);
        } else {
            videoSection.downstate = SegmentSet.STATE_WAIT;
            DownLoadInstance.getInstance().add(videoSection);
        }
    }

    private VideoSection toVideoSection(VideoSectionEntity section) {
        String teacher = mCourseEntity == null ? "" : mCourseEntity.getvCourseTeacherData();
        String stuCouId = mCourseEntity == null ? "" : mCourseEntity.getvStuCourseID();
        String courseName = mCourseEntity == null ? "" : mCourseEntity.getvCourseName();
        int courseType = mCourseEntity == null ? 0 : mCourseEntity.getCourseType();
        String courseId = TextUtils.isEmpty(mCourseId) ? "" : mCourseId;
        return new VideoSection(teacher, stuCouId, courseId, courseName, courseId, courseName,
                section.getvSectionID(), section.getvSectionName(), courseType);
    }

    private static String enStuId() {
        try {
            return UserBll.getInstance().getMyUserInfoEntity().getEnstuId();
        } catch (RuntimeException e) {
            Log.w(TAG, "no signed-in student", e);
            return "";
        }
    }

    /** Parses a playback list and posts it for its course. */
    private class ListCallBack extends HttpCallBack {
        private final String courseId;
        private final VideoCourseEntity courseEntity;

        ListCallBack(String courseId, VideoCourseEntity courseEntity) {
            super(false);
            this.courseId = courseId;
            this.courseEntity = courseEntity;
        }

        @Override
        public void onPmSuccess(ResponseEntity responseEntity) {
            Object json = responseEntity.getJsonObject();
            List<VideoCourseEntity.ShowVideoCourseList> list = json == null ? new ArrayList<VideoCourseEntity.ShowVideoCourseList>()
                    : JSON.parseArray(json.toString(), VideoCourseEntity.ShowVideoCourseList.class);
            int downloading = 0;
            for (SegmentSet set : DownLoadInstance.getInstance().getAll()) {
                if (!set.isSuccess() && !set.isDelete()) {
                    downloading++;
                }
            }
            LocalCourseEvent.OnGetDownLoadCourseEvent event = new LocalCourseEvent.OnGetDownLoadCourseEvent(list, downloading);
            event.setCourseId(courseId);
            event.setVideoCourseEntity(courseEntity);
            EventBus.getDefault().post(event);
        }

        @Override
        public void onPmFailure(Throwable error, String msg) {
            Log.w(TAG, "playback list failed: " + msg, error);
            EventBus.getDefault().post(new LocalCourseEvent.OnLivePlayBackWebErrorEvent(false));
        }
    }
}
