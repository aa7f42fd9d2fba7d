package com.evrirex.parentsmeeting.modules.livevideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/** The course video's texture view, laid over the video; the mark driver hands it the room's player. */
public class LiveTextureView extends TextureView {
    public com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService vPlayer;

    public LiveTextureView(Context context) {
        super(context);
    }

    public LiveTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
