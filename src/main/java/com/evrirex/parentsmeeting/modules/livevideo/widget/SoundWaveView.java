package com.evrirex.parentsmeeting.modules.livevideo.widget;

import android.content.Context;
import android.util.AttributeSet;

/** Ripples spreading out while someone speaks, as the live business SoundWaveView. */
public class SoundWaveView extends com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.view.SoundWaveView {

    public SoundWaveView(Context context) {
        super(context);
    }

    public SoundWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
