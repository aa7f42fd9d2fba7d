package com.evrirex.parentsmeeting.module.play.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The volume indicator shown while the user slides on the right of the player.
 */
public class VideoVoiceLayout extends VideoLevelLayout {

    public VideoVoiceLayout(Context context) {
        this(context, null);
    }

    public VideoVoiceLayout(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.drawable.ic_lock_silent_mode_off, "音量");
    }

    @Override
    protected int iconFor(float progress) {
        return progress <= 0 ? android.R.drawable.ic_lock_silent_mode : super.iconFor(progress);
    }
}
