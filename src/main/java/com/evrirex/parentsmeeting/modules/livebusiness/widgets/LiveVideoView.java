package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.evrirex.parentsmeeting.module.videoplayer.media.VideoView;

/** The video surface of the live-room businesses (video call, course stream). */
public class LiveVideoView extends VideoView {

    public LiveVideoView(Context context) {
        super(context);
    }

    public LiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
