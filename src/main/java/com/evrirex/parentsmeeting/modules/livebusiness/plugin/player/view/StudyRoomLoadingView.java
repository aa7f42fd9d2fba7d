/*
 * Study-room loading view that builds a teacher head area and a study-room courseware area and
 * drives both from one teacher state; its loading and error hooks do nothing. setTeacherHeadState
 * passes the state to the courseware view, then picks the head-area image and cover.
 * setCountdownTime passes straight through to the courseware timer.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.interfaces.ITeacherHeadState;

/**
 * 自习室直播loadingview
 */

public class StudyRoomLoadingView extends BaseLiveLoadingView implements ITeacherHeadState {

    public StudyRoomLoadingView(Context context, int skinType) {
        super(context, skinType);
        // Both areas are created in the constructor, after super, so state calls are valid only
        // once construction has finished.
        mIvTeacherArea = new TeacherHeadAreaView(getContext());
        llLoading = findViewById(R.id.live_business_root_view);
        // Must stay a StudyRoomCourseWareAreaView, because getCoursewareView casts to that type.
        mIvCoursewareArea = new StudyRoomCourseWareAreaView(getContext());
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_frame_layout;
    }
    @Override
    public void showLoading(boolean isShow) {
    }

    @Override
    public void showError(String errorInfo) {
    }

    /**
     * 自习室设置老师头像布局
     *
     * @param state 0-老师不在，1-loading，2-展示视频画面，3-摄像头关闭，4-课前
     */
    @Override
    public void setTeacherHeadState(int state){
        // The cover is shown first, so only state 2 hides it; states outside 0 to 4 leave the
        // cover shown and the previous image in place.
        showTeacherAreaCover(true);
        getCoursewareView().setTeacherCoursewareState(state);
        if (state == 0) {
            showTeacherAreaCover(true);
            mIvTeacherArea.setAreaImageResource(R.drawable.live_business_state_not_in);
        } else if (state == 1) {
            showTeacherAreaCover(true);
            mIvTeacherArea.setAreaImageResource(R.drawable.live_business_state_loading);
        } else if (state == 2){
            showTeacherAreaCover(false);
        } else if (state == 3) {
            showTeacherAreaCover(true);
            mIvTeacherArea.setAreaImageResource(R.drawable.live_business_state_close_camera);
        } else if (state == 4) {
            showTeacherAreaCover(true);
            mIvTeacherArea.setAreaImageResource(R.drawable.ic_live_business_video_many_people_state_before_class);
        }
    }
    /**
     * 课前，课间，课后 自习计时
     */
    public void setCountdownTime(String time) {
        // Follows the same format rules as the courseware view: "m:ss" or "mm:ss" with a colon.
        getCoursewareView().setCountdownTime(time);
    }

    private StudyRoomCourseWareAreaView getCoursewareView(){
        return (StudyRoomCourseWareAreaView) mIvCoursewareArea;
    }
}
