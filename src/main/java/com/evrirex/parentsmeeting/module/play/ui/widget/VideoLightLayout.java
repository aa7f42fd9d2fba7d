package com.evrirex.parentsmeeting.module.play.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The brightness indicator shown while the user slides on the left of the player.
 */
public class VideoLightLayout extends VideoLevelLayout {

    public VideoLightLayout(Context context) {
        this(context, null);
    }

    public VideoLightLayout(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.drawable.ic_menu_day, "亮度");
    }
}
