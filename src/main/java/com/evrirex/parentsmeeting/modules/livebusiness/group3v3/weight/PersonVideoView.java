/*
 * Plays an avatar transition using a rounded image view and a HeadOutView from the inflated
 * layout. startOut shows the avatar on a colored background and plays a scale-out; when that ends,
 * the avatar is hidden and the HeadOutView grows a hole through the color. startIn runs that in
 * reverse: the hole closes, then the avatar scales in. Each start method re-registers listeners on
 * the shared animation objects, so only the most recently started direction gets callbacks. A
 * HeadScan overlay can be added on demand and toggled with startScan.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;
import com.evrirex.parentsmeeting.widget.CornerImageView;

public class PersonVideoView extends RelativeLayout {

    private CornerImageView cornerImageView;
    private HeadOutView headOutView;
    private ScaleAnimation scaleOutAnimation;
    private ScaleAnimation scaleInAnimation;
    private Logger logger = LiveLoggerFactory.getLogger("PersonVideoView");
    /**
     * May be null; every call into it is guarded.
     */
    private AnimationListener listener;
    /**
     * The same color fills the view background and the HeadOutView, so handing over from one to
     * the other shows no seam.
     */
    private int backColor = 0xfffff1c8;
    private HeadScan headScan;

    public PersonVideoView(Context context) {
        super(context);
        init();
    }

    public PersonVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PersonVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_3v3_three_student_video, this);
        cornerImageView = findViewById(R.id.civ_live_3v3three_video_head);
        headOutView = findViewById(R.id.hov_live_3v3three_video_out);
        headOutView.setColor(backColor);
        this.scaleOutAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.anim_livevido_3v3_head_scale_out);
        // One interpolator instance drives both scale animations and the HeadOutView's radius.
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        scaleOutAnimation.setInterpolator(interpolator);
        this.scaleInAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.anim_livevido_3v3_head_scale_in);
        scaleInAnimation.setInterpolator(interpolator);
        headOutView.setInterpolator(interpolator);
    }

    /**
     * Adds the overlay only once. As the last child it draws above the others, and startScan does
     * nothing until this has been called.
     */
    public void addHeadScan() {
        if (headScan == null) {
            headScan = new HeadScan(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(headScan, layoutParams);
        }
    }

    /**
     * Replaces any listeners set by setInListener, since the animation objects and the HeadOutView
     * are shared.
     */
    private void setOutListener() {
        scaleOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                logger.d("onOutAnimationStart1");
                if (listener != null) {
                    listener.onScaleOutStart();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                logger.d("onOutAnimationEnd1");
                // The avatar is hidden and the background cleared because the HeadOutView,
                // starting at radius 0, now supplies the full colored fill. The growing hole then
                // reveals what is underneath.
                cornerImageView.setVisibility(GONE);
                setBackgroundColor(0);
                headOutView.setVisibility(VISIBLE);
                headOutView.startOut();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        headOutView.setListener(new HeadOutView.AnimationListener() {

            // Start timestamp, used only to log how long the reveal took.
            long before;

            @Override
            public void onAnimationStart() {
                before = System.currentTimeMillis();
                logger.d("onAnimationStart2");
            }

            @Override
            public void onAnimationEnd() {
                logger.d("onAnimationEnd:time=" + (System.currentTimeMillis() - before));
                if (listener != null) {
                    listener.onScaleOutEnd();
                }
                headOutView.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void setInListener() {
        // The start callback is left empty; in this direction onScaleInStart is reported from the
        // scale-in animation instead.
        headOutView.setListener(new HeadOutView.AnimationListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {
                // The avatar reappears only after the hole has fully closed.
                cornerImageView.setVisibility(VISIBLE);
                cornerImageView.startAnimation(scaleInAnimation);
            }
        });
        scaleInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (listener != null) {
                    listener.onScaleInStart();
                }
                logger.d("onInAnimationStart1");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                logger.d("onInAnimationEnd1");
                // When the scale-in ends, both the avatar and the HeadOutView are set to GONE
                // before onScaleInEnd is reported.
                cornerImageView.setVisibility(GONE);
                headOutView.setVisibility(GONE);
                if (listener != null) {
                    listener.onScaleInEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Listeners are registered before the animation starts so the start callback is not missed;
     * headUrl is passed to the loader unchanged.
     */
    public void startOut(String headUrl) {
        setBackgroundColor(backColor);
        setOutListener();
        String urlWithParam = headUrl;
        ImageLoader.with(ContextManager.getContext()).asCircle().load(urlWithParam).into(cornerImageView);
        cornerImageView.setVisibility(VISIBLE);
        cornerImageView.startAnimation(scaleOutAnimation);
    }

    public void startIn(String headUrl) {
        // The background is cleared because the HeadOutView draws the colored cover as its hole
        // shrinks.
        setBackgroundColor(0);
        setInListener();
        String urlWithParam = headUrl;
        ImageLoader.with(ContextManager.getContext()).asCircle().load(urlWithParam).into(cornerImageView);
        // INVISIBLE keeps the avatar's layout space until the scale-in shows it.
        cornerImageView.setVisibility(INVISIBLE);
        headOutView.setVisibility(VISIBLE);
        headOutView.startIn();
    }

    /**
     * Cancels the scale-in animation and halts the HeadOutView's draw loop, hiding it.
     */
    public void stop() {
        scaleInAnimation.cancel();
        headOutView.setVisibility(View.INVISIBLE);
        headOutView.stop();
    }

    public void setListener(AnimationListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing unless addHeadScan has been called first.
     */
    public void startScan(boolean startScan) {
        if (headScan != null) {
            if (startScan) {
                headScan.startScan();
            } else {
                headScan.stopScan();
            }
        }
    }

    /**
     * Empty implementations so callers can override only the callbacks they need.
     */
    public static class AnimationListenerAdapter implements AnimationListener {

        @Override
        public void onScaleOutStart() {

        }

        @Override
        public void onScaleOutEnd() {

        }

        @Override
        public void onScaleInStart() {

        }

        @Override
        public void onScaleInEnd() {

        }
    }

    /**
     * In the out direction onScaleOutStart comes before onScaleOutEnd, and in the in direction
     * onScaleInStart comes before onScaleInEnd.
     */
    public interface AnimationListener {
        void onScaleOutStart();

        void onScaleOutEnd();

        void onScaleInStart();

        void onScaleInEnd();
    }
}
