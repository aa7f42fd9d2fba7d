/*
 * Defines a family of message objects for course downloads, local playback, playback quizzes, gold
 * checks and storage status, each a nested subclass of one common event type. Code that handles a
 * LocalCourseEvent can tell these messages apart by their subclass. Each class only stores the
 * values given to its constructor and returns them through getters, and none of them computes
 * anything. A few classes add a course id, web path or course entity through a setter after
 * construction, so a reader sees null there until that setter has run.
 */
package com.evrirex.parentsmeeting.modules.downLoad.event;

import android.text.SpannableStringBuilder;
import android.view.View;

import com.evrirex.common.base.BaseEvent;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoCourseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoResultEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoSectionEntity;
import com.evrirex.parentsmeeting.modules.downLoad.entity.LocalVideoCourseEntity;
import com.evrirex.parentsmeeting.modules.downLoad.entity.LocalVideoSectionEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields of its own, and every nested class extends it, so a handler typed to
 * LocalCourseEvent can accept any of these messages and branch on the concrete subclass.
 */
public class LocalCourseEvent extends BaseEvent {

    public static class OnStudyLocalCourse extends LocalCourseEvent {
        /**
         * These two fields are package-private and start as null, but the constructor overwrites
         * both, so the null initializers only matter if a subclass bypasses this constructor.
         */
        LocalVideoCourseEntity courseentity = null;
        LocalVideoSectionEntity sectionEntity = null;

        /**
         * Stores both arguments exactly as given with no null check, so either getter can return
         * null if the sender passed null.
         */
        public OnStudyLocalCourse(LocalVideoCourseEntity courseentity, LocalVideoSectionEntity sectionEntity) {

            this.courseentity = courseentity;
            this.sectionEntity = sectionEntity;
        }

        public LocalVideoCourseEntity getCourseentity() {
            return courseentity;
        }

        public LocalVideoSectionEntity getSectionEntity() {
            return sectionEntity;
        }

    }

    /**
     * 直播课播放
     */
    public static class OnLiveBackVideoPlay extends LocalCourseEvent {
        private LocalVideoSectionEntity localVideoSection;

        public OnLiveBackVideoPlay(LocalVideoSectionEntity localVideoSection) {
            this.localVideoSection = localVideoSection;
        }

        public LocalVideoSectionEntity getLocalVideoSectionEntity() {
            return localVideoSection;
        }
    }

    public static class OnLiveBackVideoWebPath extends LocalCourseEvent {
        private List<VideoSectionEntity> videoLst;

        public OnLiveBackVideoWebPath(List<VideoSectionEntity> videoLst) {
        }

        public List<VideoSectionEntity> getVidePathLst() {
            return videoLst;
        }
    }

    /**
     * Carries no payload, so the arrival of an instance of this class is itself the whole message.
     */
    public static class OnQuesionDown extends LocalCourseEvent {
    }

    /**
     * 直播课回放
     */
    public static class OnLivePlayBackWebErrorEvent extends LocalCourseEvent {
        /**
         * This field is public and has no getter, so readers access it directly and can also
         * reassign it. The default false is always replaced by the constructor argument.
         */
        public boolean isLoadingVideoError = false;

        public OnLivePlayBackWebErrorEvent(boolean isLoadingVideoError) {
            this.isLoadingVideoError = isLoadingVideoError;
        }
    }

    /**
     * 返回答题结果
     */
    public static class OnAnswerReslut extends LocalCourseEvent {
        private VideoResultEntity resultEntity;

        public OnAnswerReslut(VideoResultEntity resultEntity) {
            this.resultEntity = resultEntity;
        }

        public VideoResultEntity getVideoResultEntity() {
            return resultEntity;
        }
    }

    /**
     * 播放回放up主问
     */
    public static class OnPutQuestionResult extends LocalCourseEvent {
        private String result;

        public OnPutQuestionResult(String result) {
            this.result = result;
        }

        public String getResult() {
            return result;
        }
    }

    /**
     * 保存up主问结果
     */
    public static class OnSaveQuestionResult extends LocalCourseEvent {
        /**
         * Starts at zero but is always set from the constructor. The class does not check the sign
         * or range of the value.
         */
        private int goldNum = 0;

        public OnSaveQuestionResult(int goldNum) {
            this.goldNum = goldNum;
        }

        public int getGoldNum() {
            return goldNum;
        }
    }

    /**
     * 红包弹窗
     */
    public static class OnGetRedPacket extends LocalCourseEvent {
        private VideoResultEntity resultEntity;

        public OnGetRedPacket(VideoResultEntity resultEntity) {
            this.resultEntity = resultEntity;
        }

        public VideoResultEntity getVideoResultEntity() {
            return resultEntity;
        }
    }

    /**
     * 返回播放地址
     */
    public static class OnLoadLivePlayBackVideo extends LocalCourseEvent {
        private VideoSectionEntity data;
        /**
         * Of the two fields, only this one has a setter. A handler can swap the play path after
         * the event is built while the section data stays fixed.
         */
        private String playWebPath;

        public OnLoadLivePlayBackVideo(VideoSectionEntity data, String playWebPath) {
            this.data = data;
            this.playWebPath = playWebPath;
        }

        public String getPlayWebPath() {
            return playWebPath;
        }

        public void setPlayWebPath(String playWebPath) {
            this.playWebPath = playWebPath;
        }

        public VideoSectionEntity getData() {
            return data;
        }
    }

    /**
     * 回答问题成功弹窗
     */
    public static class OnQuestionAnswerScuess extends LocalCourseEvent {
        /**
         * Stores the builder reference without copying it. Any later edit to that same
         * SpannableStringBuilder shows up in the text returned by getAnswerSucessMessage.
         */
        private SpannableStringBuilder builder;

        public OnQuestionAnswerScuess(SpannableStringBuilder builder) {
            this.builder = builder;
        }

        public SpannableStringBuilder getAnswerSucessMessage() {
            return builder;
        }
    }

    /**
     * 判断金币是否足够
     */
    public static class OnGoleEnough extends LocalCourseEvent {
        private ArrayList<VideoSectionEntity> lstVideoSectionEntity;
        private VideoResultEntity result;
        /**
         * Holds the View passed by the sender. While the event object is referenced, that view and
         * its context stay reachable for garbage collection.
         */
        private View view;

        public OnGoleEnough(ArrayList<VideoSectionEntity> lstVideoSectionEntity, VideoResultEntity result, View view) {
            this.lstVideoSectionEntity = lstVideoSectionEntity;
            this.result = result;
            this.view = view;
        }

        public View getView() {
            return view;
        }

        public ArrayList<VideoSectionEntity> getData() {
            return lstVideoSectionEntity;
        }

        public VideoResultEntity getResult() {
            return result;
        }
    }

    /**
     * 判断金币是否够下载
     */
    public static class OnDeductGoldError extends LocalCourseEvent {
        private ArrayList<VideoSectionEntity> lstVideoSectionEntity;

        public OnDeductGoldError(ArrayList<VideoSectionEntity> lstVideoSectionEntity) {
            this.lstVideoSectionEntity = lstVideoSectionEntity;
        }

        public ArrayList<VideoSectionEntity> getData() {
            return lstVideoSectionEntity;
        }
    }

    /**
     * 下载按钮
     */
    public static class OnDownLoadListEvent extends LocalCourseEvent {
        private VideoSectionEntity videoSectionEntity;
        private View view;
        /**
         * An int flag rather than a boolean. This class attaches no meaning to its values and
         * returns it unchanged from getIsDownload.
         */
        private int isDownload;
        private int position;
        /**
         * The constructor does not take this value. It stays null until setCourseId is called, so
         * a sender that needs it must call the setter before handing the event on.
         */
        private String courseId;

        public OnDownLoadListEvent(VideoSectionEntity videoSectionEntity, int isDownload, int position, View view) {
            this.videoSectionEntity = videoSectionEntity;
            this.isDownload = isDownload;
            this.view = view;
            this.position = position;
        }

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public int getIsDownload() {
            return isDownload;
        }

        public VideoSectionEntity getVideoSectionEntity() {
            return videoSectionEntity;
        }

        public View getView() {
            return view;
        }

        public int getPosition() {
            return position;
        }
    }

    /**
     * 直播回放的批量下载
     */
    public static class OnDownLoadLivePlaybackEvent extends LocalCourseEvent {
        private ArrayList<VideoSectionEntity> data;
        private int editType;
        private View view;
        /**
         * Like the other batch-download event, the course id is not a constructor argument. It is
         * null until setCourseId runs.
         */
        private String courseId;

        public OnDownLoadLivePlaybackEvent(ArrayList<VideoSectionEntity> data, int editType, View view) {
            this.data = data;
            this.editType = editType;
            this.view = view;
        }

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public View getView() {
            return view;
        }

        public ArrayList<VideoSectionEntity> getData() {
            return data;
        }

        public int getEditType() {
            return editType;
        }
    }

    /**
     * 此网络不是wifi，是否使用
     */
    public static class OnNoWIFIInUse extends LocalCourseEvent {
    }

    /**
     * surplusSpace:sdcard剩余容量
     * localCourseSize：本地课程课程大小
     */
    public static class OnLocalCourseSize extends LocalCourseEvent {
        long surplusSpace = 0;
        long localCourseSize = 0;
        /**
         * Has no initializer, so it is false until the constructor assigns it, while the two sizes
         * start at zero.
         */
        boolean isIntern;

        /**
         * The argument order is flag, then free space, then course size, and two long parameters
         * sit next to each other. For example, new OnLocalCourseSize(true, 500, 200) gives
         * getSurplusSpace() 500 and getLocalCourseSize() 200. Swapping the two longs would still
         * compile and silently invert them.
         */
        public OnLocalCourseSize(boolean isIntern, long surplusSpace, long localCourseSize) {
            this.isIntern = isIntern;
            this.localCourseSize = localCourseSize;
            this.surplusSpace = surplusSpace;
        }

        public long getSurplusSpace() {
            return surplusSpace;
        }

        public long getLocalCourseSize() {
            return localCourseSize;
        }

        public boolean getIsIntern() {
            return isIntern;
        }
    }

    /**
     * 课程已经过期
     */
    public static class OnChkCourseOutofDate extends LocalCourseEvent {
        private List<LocalVideoCourseEntity> data;

        public OnChkCourseOutofDate(List<LocalVideoCourseEntity> data) {
            this.data = data;
        }

        public List<LocalVideoCourseEntity> getData() {
            return data;
        }
    }

    /**
     * 本地课程选择事件
     */
    public static class OnLocalCourseSelect extends LocalCourseEvent {
        /**
         * An int passed through unchanged. This class does not interpret which values mean
         * selected or unselected.
         */
        private int state;

        public OnLocalCourseSelect(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }

    /**
     * 本地课程播放下一课
     */
    public static class OnLocalVideoPlayNext extends LocalCourseEvent {
        private List<LocalVideoCourseEntity.ShowLocalVideoCourseList> data;
        private LocalVideoSectionEntity sectionEntity;
        /**
         * Travels with the section entity and the course list. The receiver gets the list, the
         * section to play and this flag together from one event.
         */
        private boolean isNextSection;

        public OnLocalVideoPlayNext(List<LocalVideoCourseEntity.ShowLocalVideoCourseList> data, LocalVideoSectionEntity sectionEntity, boolean isNextSection) {
            this.data = data;
            this.isNextSection = isNextSection;
            this.sectionEntity = sectionEntity;
        }

        public boolean isNextSection() {
            return isNextSection;
        }

        public LocalVideoSectionEntity getPlaySectionEntity() {
            return sectionEntity;
        }

        public List<LocalVideoCourseEntity.ShowLocalVideoCourseList> getData() {
            return data;
        }
    }

    /**
     * 下载完成
     */
    public static class OnDownloadCompleteEvent extends LocalCourseEvent {
        private LocalVideoSectionEntity localSectionEntity;

        public OnDownloadCompleteEvent(LocalVideoSectionEntity localSectionEntity) {
            this.localSectionEntity = localSectionEntity;
        }

        public LocalVideoSectionEntity getLocalVideoSectionEntity() {
            return localSectionEntity;
        }
    }

    /**
     * This class has the same shape as OnDownloadCoursePageScrollEvent. Being a separate type is
     * what lets a handler tell a local-course page scroll from a download-page scroll. Its getter
     * is spelled getPostion.
     */
    public static class OnLocalCoursePageScrollEvent extends LocalCourseEvent {
        private int position = 0;

        public OnLocalCoursePageScrollEvent(int position) {
            this.position = position;
        }

        public int getPostion() {
            return position;
        }
    }

    public static class OnDownloadCoursePageScrollEvent extends LocalCourseEvent {
        private int position = 0;

        public OnDownloadCoursePageScrollEvent(int position) {
            this.position = position;
        }

        public int getPostion() {
            return position;
        }
    }

    /**
     * 本地删除
     */
    public static class OnDeleteLocalCourseEvent extends LocalCourseEvent {
        /**
         * The map is kept by reference, not copied. Entries the sender adds or removes after
         * building the event are visible to whoever reads getData.
         */
        private Map<String, LocalVideoSectionEntity> data;
        private int editType;

        public OnDeleteLocalCourseEvent(Map<String, LocalVideoSectionEntity> data, int editType) {
            this.data = data;
            this.editType = editType;
        }

        public Map<String, LocalVideoSectionEntity> getData() {
            return data;
        }

        public int getEditType() {
            return editType;
        }
    }

    public static class OnDownLoadCourseEvent extends LocalCourseEvent {
        private ArrayList<VideoSectionEntity> data;
        private int editType;
        private View view;
        /**
         * Carries a list of views alongside the single view, so a receiver can update several
         * views from one event.
         */
        private List<View> viewLst;

        public OnDownLoadCourseEvent(ArrayList<VideoSectionEntity> data, int editType, View view, List<View> viewLst) {
            this.data = data;
            this.editType = editType;
            this.view = view;
            this.viewLst = viewLst;
        }

        public View getView() {
            return view;
        }

        public List<View> getViewLst() {
            return viewLst;
        }

        public ArrayList<VideoSectionEntity> getData() {
            return data;
        }

        public int getEditType() {
            return editType;
        }
    }

    /**
     * A payload-free marker whose class alone reports the outcome.
     */
    public static class OnGetM3u8Success extends LocalCourseEvent {
    }

    public static class OnGetDownLoadCourseEvent extends LocalCourseEvent {
        private List<VideoCourseEntity.ShowVideoCourseList> data;
        private String courseId;
        /**
         * This field and courseId are filled only by their setters, so both read as null until the
         * sender sets them.
         */
        private VideoCourseEntity mVideoCourseEntity;
        /**
         * Starts at zero but is always overwritten by the constructor value.
         */
        private int downloadingNum = 0;

        /**
         * Takes only the list and the count. The course id and course entity must be attached
         * afterwards through setCourseId and setVideoCourseEntity.
         */
        public OnGetDownLoadCourseEvent(List<VideoCourseEntity.ShowVideoCourseList> data, int downloadingNum) {
            this.downloadingNum = downloadingNum;
            this.data = data;
        }

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public void setVideoCourseEntity(VideoCourseEntity mVideoCourseEntity) {
            this.mVideoCourseEntity = mVideoCourseEntity;
        }

        public VideoCourseEntity getVideoCourseEntity() {
            return mVideoCourseEntity;
        }

        public List<VideoCourseEntity.ShowVideoCourseList> getData() {
            return data;
        }

        public int getDownloadingNum() {
            return downloadingNum;
        }
    }

    public static class OnGetLocalCourseEvent extends LocalCourseEvent {
        private List<LocalVideoCourseEntity.ShowLocalVideoCourseList> data;
        /**
         * The zero default is replaced by the constructor argument. The class passes the number
         * through without interpreting it.
         */
        private int dataType = 0;

        public OnGetLocalCourseEvent(List<LocalVideoCourseEntity.ShowLocalVideoCourseList> data, int dataType) {
            this.data = data;
            this.dataType = dataType;
        }

        public List<LocalVideoCourseEntity.ShowLocalVideoCourseList> getData() {
            return data;
        }

        public int getDataType() {
            return dataType;
        }
    }

}
