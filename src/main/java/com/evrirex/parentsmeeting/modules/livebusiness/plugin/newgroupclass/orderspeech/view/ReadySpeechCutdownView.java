/*
 * Plays a Lottie "ready to speak" countdown, sized to the height of the "ppt" anchor area, and
 * reports its start and end to a caller-supplied listener. initViews must run first so the
 * animation view exists. stopCutdown cancels a running countdown without reporting an end.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.orderspeech.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Rect;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class ReadySpeechCutdownView extends BaseLivePluginView {
    /**
     * Provides the anchor rectangle that sizes the countdown.
     */
    ILiveRoomProvider mLiveRoomProvider;

    public ReadySpeechCutdownView(Context context, ILiveRoomProvider liveRoomProvider) {
        super(context);
        this.mLiveRoomProvider = liveRoomProvider;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_order_speech_ready_cutdown;
    }

    LottieAnimationView readySpeechCutdown;

    @Override
    public void initViews() {
        super.initViews();
        readySpeechCutdown = (LottieAnimationView) findViewById(R.id.order_speech_ready_speech_cutdown);
    }

    public void startCutdown(final AnimationEndListener listener) {
        Rect rect = mLiveRoomProvider.getAnchorPointViewRect("ppt");

        // The view is made square only when the anchor has positive height. Example: top 100 and
        // bottom 700 give 600 by 600. Otherwise the layout size is kept. The cast requires a
        // RelativeLayout parent.
        if (rect.bottom > rect.top) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) readySpeechCutdown.getLayoutParams();
            lp.width = rect.bottom - rect.top;
            lp.height = rect.bottom - rect.top;
            readySpeechCutdown.setLayoutParams(lp);
        }

        // Each call replaces the previous listener, so only the latest caller receives this run.
        readySpeechCutdown.removeAllAnimatorListeners();
        readySpeechCutdown.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The listener must be non-null, because both callbacks call it without a check.
                listener.animationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                readySpeechCutdown.clearAnimation();
                listener.animationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled run never calls animationEnd, so a stopped countdown notifies
                // nobody.
                readySpeechCutdown.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        readySpeechCutdown.playAnimation();
    }

    public void stopCutdown() {
        // The null check covers a stop requested before initViews.
        if (readySpeechCutdown != null) {
            readySpeechCutdown.cancelAnimation();
        }
    }

    public interface AnimationEndListener {
        void animationStart();

        void animationEnd();
    }
}
