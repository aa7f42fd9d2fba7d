// Stand-in for AlgoGesture: the maker's AI gesture SDK (not served). The native model runner is not part of this build.
package com.garrora.ai.algo.gesture;

import android.content.Context;

import com.garrora.ai.algo.gesture.entity.TalGestureParams;
import com.garrora.ai.algo.gesture.entity.TalGestureResult;
import com.garrora.ai.algo.gesture.entity.TalPixelFormat;
import com.garrora.ai.algo.gesture.entity.TalRotate;
import com.garrora.ai.algo.gesture.interfaces.TalGestureInitCallback;

import java.io.File;

/**
 * Hand gesture recognition. Without the native engine, init fails (after checking the model
 * files the code names) and predict finds no gesture.
 */
public final class AlgoGesture {
    public static final int ERR_MODEL_MISSING = -1;
    public static final int ERR_ENGINE_UNAVAILABLE = -2;
    private static final AlgoGesture INSTANCE = new AlgoGesture();

    private AlgoGesture() {
    }

    public static AlgoGesture getInstance() {
        return INSTANCE;
    }

    public void init(Context context, TalGestureParams params, TalGestureInitCallback callback) {
        if (callback == null) {
            return;
        }
        if (params == null || params.detModelPath == null || !new File(params.detModelPath).exists()
                || params.clsModelPath == null || !new File(params.clsModelPath).exists()) {
            callback.onFail(ERR_MODEL_MISSING, "gesture model files missing");
            return;
        }
        callback.onFail(ERR_ENGINE_UNAVAILABLE, "gesture engine not available in this build");
    }

    /** No engine: the result is always "no gesture" with score 0. */
    public TalGestureResult predict(byte[] data, int width, int height, TalPixelFormat format, TalRotate rotate) {
        return new TalGestureResult();
    }

    public void release() {
    }
}
