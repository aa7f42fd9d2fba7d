package com.evrirex.parentsmeeting.modules.livebusiness.core;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;

import java.util.List;

/** A playback business that wants the points (questions) of the canvas courseware of the lesson. */
public interface CanvasCourseWarePointAction {
    void onCourseWarePoint(List<VideoQuestionEntity> points);
}
