/*
 * Builds the two mode states through static methods; the video mode state also receives the
 * teacher video layout and a RecyclerView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.state;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter.VideoManyPeopleAdapter;

public class ModeStateFactory {
    public static CoursewareModeState createCoursewareModeState(Context context, VideoManyPeopleAdapter adapter) {
        return new CoursewareModeState(context, adapter);
    }

    public static  VideoModeState createVideoModeState(Context context, VideoManyPeopleAdapter adapter, View teacherVideoLayout, RecyclerView mConsultationRV) {
        return new VideoModeState(context, adapter, teacherVideoLayout, mConsultationRV);
    }
}
