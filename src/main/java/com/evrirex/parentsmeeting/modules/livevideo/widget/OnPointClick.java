package com.evrirex.parentsmeeting.modules.livevideo.widget;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;

/** A click on a question point of the playback progress bar. */
public interface OnPointClick {

    void onOnPointClick(VideoQuestionEntity videoQuestionEntity, long position);
}
