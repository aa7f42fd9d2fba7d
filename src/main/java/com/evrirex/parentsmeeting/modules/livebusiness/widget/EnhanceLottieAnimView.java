/*
 * Extends LottieAnimationView so that errors from loading JSON and from drawing are logged instead
 * of thrown. A null JSON string is ignored. A draw that throws also cancels the animation, so it
 * stops advancing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.airbnb.lottie.LottieAnimationView;

/**
 * A Lottie view that survives bad animation data and drawing errors: they are logged and the
 * animation stops instead of crashing the room.
 */
public class EnhanceLottieAnimView extends LottieAnimationView {
    private static final String TAG = "EnhanceLottieAnimView";

    public EnhanceLottieAnimView(Context context) {
        super(context);
    }

    public EnhanceLottieAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnhanceLottieAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAnimationFromJson(String jsonString, String cacheKey) {
        // Null is turned away before the parent sees it, and the animation that is currently set
        // is kept.
        if (jsonString == null) {
            Log.w(TAG, "setAnimationFromJson: no data");
            return;
        }
        try {
            super.setAnimationFromJson(jsonString, cacheKey);
        } catch (Exception e) {
            Log.e(TAG, "setAnimationFromJson", e);
        }
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            Log.e(TAG, "onDraw", e);
            // Cancelling stops the animator's frame updates, which would otherwise keep
            // invalidating the view and calling onDraw.
            cancelAnimation();
        }
    }
}
