package com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view;

import com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.view.SoundWaveView;

import android.content.Context;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.presenter.CollectiveSpeechPresenter;

import java.util.List;

/**
 * The collective-speech (集体发言) page that the collective-speech business drives: it starts and
 * stops with the interaction, shows whether the student's voice is heard (the sound waves of the
 * volume, the tips when there is or is no voice), the stars and the lottie of the result, and the
 * tip when the microphone is not allowed. Each room type lays out its own page.
 */
public abstract class CollectiveSpeechView extends BaseLivePluginView {

    public CollectiveSpeechView(Context context) {
        super(context);
    }

    /** The interaction starts: the page shows and listens. */
    public abstract void start();

    /** The microphone is not allowed: the page says so. */
    public abstract void onDeny();

    public abstract void setSpeechCollecPresenter(CollectiveSpeechPresenter speechCollecPresenter);

    public abstract void showLottieView();

    public abstract boolean isLottieViewShowing();

    /** Starts (after delay ms) or stops the star animation of a voice heard. */
    public abstract void startOrStopStarAnimation(long delay, boolean stop);

    /** The ripples of the sound wave on show. */
    public abstract List<SoundWaveView.Circle> getRipples();

    /** A ripple for a volume level. */
    public abstract void addRipple(int level);

    /** The student's voice is heard: the "no voice" tip goes (onTipHide is told when it has). */
    public abstract void onHaveVolume(OnTipHide onTipHide);

    /** No voice is heard: the tip with the given text shows (onTipHide is told when it goes). */
    public abstract void onNoVolume(OnTipHide onTipHide, String layoutText);

    /** The student's voice is heard again (the "no voice" sign goes). */
    public abstract void onHaveVolume();

    /** The radius of the sound-wave ripples. */
    public abstract void setRippleRadius(int rippleRadius);

    /** Whether the sound wave draws (the evaluation runs). */
    public abstract void setStart(boolean start);

    /** Told when a tip of the page has gone. */
    public interface OnTipHide {
        void hide();
    }
}
