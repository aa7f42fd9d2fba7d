/*
 * Builds one full-size ImageView per entity in prepare, stacked in list order, and in start gives
 * each layer its own endlessly reversing alpha animator that also reports every value to the
 * listener with the layer's index. The three lists are parallel, index i of each belonging to the
 * same layer, and prepare must run before start, since start only animates layers already built.
 */
package com.evrirex.parentsmeeting.modules.personals.widget.classroom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.BgAlphaAnimEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Layers of background pictures that fade in and out endlessly, one after the other (the
 * "breathing" nebula of the space-flight skin).
 */
public class BgAlphaAnimView extends FrameLayout {

    public interface OnAlphaEventListener {
        void onAlphaEvent(int position, float alpha);
    }

    /**
     * Kept in step by prepare and emptied together by release.
     */
    private final List<ImageView> layers = new ArrayList<>();
    private final List<ValueAnimator> animators = new ArrayList<>();
    private final List<BgAlphaAnimEntity> entities = new ArrayList<>();
    private OnAlphaEventListener onAlphaEventListener;

    public BgAlphaAnimView(Context context) {
        this(context, null);
    }

    public BgAlphaAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAlphaEventListener(OnAlphaEventListener listener) {
        this.onAlphaEventListener = listener;
    }

    /** Loads the pictures; layers whose picture cannot be read stay empty. */
    public void prepare(List<BgAlphaAnimEntity> list) {
        // Clearing first makes a second prepare replace the layers instead of stacking more.
        release();
        if (list == null) {
            return;
        }
        for (BgAlphaAnimEntity entity : list) {
            ImageView layer = new ImageView(getContext());
            layer.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A missing path or an undecodable file leaves the layer without a picture, but it
            // still takes part in the animation.
            Bitmap bitmap = entity.getPicturePath() == null ? null : BitmapFactory.decodeFile(entity.getPicturePath());
            if (bitmap != null) {
                layer.setImageBitmap(bitmap);
            }
            layer.setAlpha(entity.getFromAlpha());
            addView(layer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            layers.add(layer);
            entities.add(entity);
        }
    }

    public void start() {
        // Cancels earlier animators so that calling start twice does not run two animators on one
        // layer.
        stopAnimators();
        for (int i = 0; i < layers.size(); i++) {
            final int position = i;
            final ImageView layer = layers.get(i);
            BgAlphaAnimEntity entity = entities.get(i);
            ValueAnimator animator = ValueAnimator.ofFloat(entity.getFromAlpha(), entity.getToAlpha());
            // Clamped so a zero or negative duration or delay from the entity still gives a valid
            // animator; with REVERSE, each layer goes from fromAlpha to toAlpha and back, forever.
            animator.setDuration(Math.max(1, entity.getDuration()));
            animator.setStartDelay(Math.max(0, entity.getStartDelay()));
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue();
                    layer.setAlpha(alpha);
                    if (onAlphaEventListener != null) {
                        onAlphaEventListener.onAlphaEvent(position, alpha);
                    }
                }
            });
            animator.start();
            animators.add(animator);
        }
    }

    private void stopAnimators() {
        for (ValueAnimator animator : animators) {
            animator.cancel();
        }
        animators.clear();
    }

    /** Stops the animation and frees the pictures. */
    public void release() {
        stopAnimators();
        for (ImageView layer : layers) {
            layer.setImageDrawable(null);
        }
        removeAllViews();
        layers.clear();
        entities.clear();
    }

    /**
     * Only the animators stop here; the layers and entities are kept, so start can run them again
     * after the view is attached again.
     */
    @Override
    protected void onDetachedFromWindow() {
        stopAnimators();
        super.onDetachedFromWindow();
    }
}
