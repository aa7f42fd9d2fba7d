package com.evrirex.parentsmeeting.modules.livebusiness.utils;

import android.content.Context;
import android.graphics.PointF;
import android.provider.Settings;
import android.util.Log;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.airbnb.lottie.model.animatable.AnimatableTransform;
import com.airbnb.lottie.model.layer.Layer;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Finds where an image of a Lottie animation is drawn, in the animation's coordinates, so that
 * views can be placed next to it.
 */
public class LottieUtil {
    private static final String TAG = "LottieUtil";

    /** Top-left corner and size of an image in the animation. */
    public static class BitmapInfo {
        public PointF pointF = new PointF();
        public int width;
        public int height;
    }

    public interface OnGetInfo {
        void onGet(BitmapInfo bitmapInfo);
    }

    /**
     * Locates the image once the composition is loaded and tells the listener.
     *
     * @param imageId    id of the image asset (image_N)
     * @param layerIndex 1-based index of its layer, used when no layer refers to the id
     */
    public static void getBitMapLoc(final LottieAnimationView view, final String imageId, final int layerIndex,
                                    final OnGetInfo listener) {
        if (view == null || listener == null) {
            return;
        }
        LottieComposition composition = view.getComposition();
        if (composition != null) {
            locate(composition, imageId, layerIndex, listener);
        } else {
            view.addLottieOnCompositionLoadedListener(new LottieOnCompositionLoadedListener() {
                private boolean done;

                @Override
                public void onCompositionLoaded(LottieComposition c) {
                    if (done) {
                        return;
                    }
                    done = true;
                    // Removed after the view has finished notifying its listeners.
                    view.post(() -> view.removeLottieOnCompositionLoadedListener(this));
                    locate(c, imageId, layerIndex, listener);
                }
            });
        }
    }

    private static void locate(LottieComposition composition, String imageId, int layerIndex, OnGetInfo listener) {
        BitmapInfo info = new BitmapInfo();
        LottieImageAsset asset = composition.getImages().get(imageId);
        if (asset != null) {
            info.width = asset.getWidth();
            info.height = asset.getHeight();
        }
        try {
            List<Layer> layers = composition.getLayers();
            Method getRefId = Layer.class.getDeclaredMethod("getRefId");
            Method getTransform = Layer.class.getDeclaredMethod("getTransform");
            getRefId.setAccessible(true);
            getTransform.setAccessible(true);
            Layer found = null;
            for (Layer layer : layers) {
                if (imageId != null && imageId.equals(getRefId.invoke(layer))) {
                    found = layer;
                    break;
                }
            }
            if (found == null && layerIndex >= 1 && layerIndex <= layers.size()) {
                found = layers.get(layerIndex - 1);
            }
            if (found != null) {
                AnimatableTransform transform = (AnimatableTransform) getTransform.invoke(found);
                PointF position = transform.getPosition() == null ? new PointF()
                        : transform.getPosition().createAnimation().getValue();
                PointF anchor = transform.getAnchorPoint() == null ? new PointF()
                        : transform.getAnchorPoint().createAnimation().getValue();
                info.pointF.set(position.x - anchor.x, position.y - anchor.y);
            }
        } catch (Exception e) {
            Log.w(TAG, "getBitMapLoc " + imageId + ": " + e);
        }
        listener.onGet(info);
    }

    /**
     * Plays the animation kept in the assets folder of this name: its data.json, with its images in
     * its images/ folder (what the maker's Lottie build does for setCompatName).
     */
    public static void setCompatName(LottieAnimationView view, String name) {
        view.setImageAssetsFolder(name + "/images");
        view.setAnimation(name + "/data.json");
    }

    /** The system's animator duration scale (1 when unset; 0 when animations are off). */
    public static float getAnimationScale(Context context) {
        return Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f);
    }
}
