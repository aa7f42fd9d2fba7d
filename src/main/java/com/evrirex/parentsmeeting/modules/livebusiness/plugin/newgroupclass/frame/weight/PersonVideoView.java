/*
 * Plays a two-stage avatar transition over a student tile. startOut loads the avatar as a circle
 * and scales it out on a coloured background, then hands off to a HeadOutView whose hole grows to
 * reveal what lies beneath. startIn runs the reverse: it closes the coloured cover and then scales
 * the avatar back in before hiding both. The scale animations and the HeadOutView each hold a
 * single listener, so each start rebinds them for its direction before anything runs. An optional
 * HeadScan overlay is added on demand.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.HeadScan;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveLoggerFactory;
import com.evrirex.parentsmeeting.widget.CornerImageView;

public class PersonVideoView extends RelativeLayout {
    private ScaleAnimation scaleOutAnimation;
    private ScaleAnimation scaleInAnimation;
    public static interface AnimationListener {
        public void onScaleOutStart();

        public void onScaleOutEnd();

        public void onScaleInStart();

        public void onScaleInEnd();
    }

    private HeadOutView headOutView;
    private CornerImageView cornerImageView;
    private Logger logger = LiveLoggerFactory.getLogger("PersonVideoView");
    /**
     * The same colour is given to the HeadOutView, so handing over from the background to the
     * overlay shows no colour change.
     */
    private int backColor = 0xFFFFF1C8;
    private AnimationListener listener;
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
        LayoutInflater.from(getContext()).inflate(R.layout.layout_3v3_three_student_video_new, this);
        cornerImageView = findViewById(R.id.civ_live_3v3three_video_head);
        headOutView = findViewById(R.id.hov_live_3v3three_video_out);
        headOutView.setColor(backColor);
        scaleOutAnimation = (ScaleAnimation) AnimationUtils
                .loadAnimation(getContext(), R.anim.anim_livevido_3v3_head_scale_out);
        scaleOutAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleInAnimation = (ScaleAnimation) AnimationUtils
                .loadAnimation(getContext(), R.anim.anim_livevido_3v3_head_scale_in);
        scaleInAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        headOutView.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /**
     * Adds the overlay only once. It is full size and added last among the children, so it is
     * drawn above the inflated layout.
     */
    public void addHeadScan() {
        if(headScan == null){
            headScan = new HeadScan(getContext());
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(headScan, layoutParams);
        }
    }

    /**
     * Chains the out stages: the scale-out end starts the HeadOutView, and the HeadOutView end
     * reports onScaleOutEnd.
     */
    private void setOutListener() {
        scaleOutAnimation.setAnimationListener(new ScaleAnimation.AnimationListener() {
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
                // After this point the HeadOutView, starting at radius 0, covers the tile with the
                // same colour and then opens its hole.
                cornerImageView.setVisibility(GONE);
                setBackgroundColor(Color.TRANSPARENT);
                headOutView.setVisibility(VISIBLE);
                headOutView.startOut();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        headOutView.setListener(new HeadOutView.AnimationListener() {
            long before;

            @Override
            public void onAnimationStart() {
                before = System.currentTimeMillis();
                logger.d("onAnimationStart2");
            }

            @Override
            public void onAnimationEnd() {
                // Logs the time between the hole's start and end callbacks.
                logger.d("onAnimationEnd:time=" + (System.currentTimeMillis() - before));
                if (listener != null) {
                    listener.onScaleOutEnd();
                }
                headOutView.setVisibility(INVISIBLE);
            }
        });
    }

    /**
     * Replaces the out listeners on the same objects, so the callbacks of a run started earlier
     * now follow the in chain.
     */
    private void setInListener() {
        headOutView.setListener(new HeadOutView.AnimationListener() {

            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {
                // Once the cover is fully closed, the avatar is shown and scales in.
                cornerImageView.setVisibility(VISIBLE);
                cornerImageView.startAnimation(scaleInAnimation);
            }
        });
        scaleInAnimation.setAnimationListener(new ScaleAnimation.AnimationListener() {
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
                // Both layers are hidden, and the avatar is left gone rather than on show.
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

    public void startOut(String uri) {
        setBackgroundColor(backColor);
        // Listeners must be bound before startAnimation so that the start callback reaches this
        // direction's chain.
        setOutListener();
        ImageLoader.with(ContextManager.getContext()).asCircle().load(uri).into(cornerImageView);
        cornerImageView.setVisibility(VISIBLE);
        cornerImageView.startAnimation(scaleOutAnimation);
    }

    public void startIn(String uri) {
        setBackgroundColor(Color.TRANSPARENT);
        setInListener();
        ImageLoader.with(ContextManager.getContext()).asCircle().load(uri).into(cornerImageView);
        // The avatar is loaded now but stays hidden until the cover has closed.
        cornerImageView.setVisibility(INVISIBLE);
        headOutView.setVisibility(VISIBLE);
        headOutView.startIn();
    }

    /**
     * Halts the in scale and the HeadOutView frame loop, and hides the cover.
     */
    public void stop() {
        scaleInAnimation.cancel();
        headOutView.setVisibility(INVISIBLE);
        headOutView.stop();
    }

    public void setListener(AnimationListener listener) {
        this.listener = listener;
    }


    /**
     * Empty implementations let callers override only the callbacks they need.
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
     * Does nothing until addHeadScan has created the overlay.
     */
    public void startScan(boolean isStart) {
        if(headScan == null){
            return;
        }
        if(isStart){
            headScan.startScan();
        } else {
            headScan.stopScan();
        }
    }
}
